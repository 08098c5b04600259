/*
 * Fixes an integer code for each sync outcome; ofRaw returns the matching constant, or null.
 */
package com.quarorex.duckduck.shanka

enum class NativeAppleSyncStatus(val raw: Int) {
  COMPLETED(0),
  CANCELLED(1),
  FAILED(2),
  UNAVAILABLE(3),
  BUSY(4);

  companion object {
    fun ofRaw(raw: Int): NativeAppleSyncStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
