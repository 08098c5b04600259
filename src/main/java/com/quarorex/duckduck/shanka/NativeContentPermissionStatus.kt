/*
 * Assigns each permission state a fixed integer code; ofRaw returns the matching constant, or null
 * for unknown codes.
 */
package com.quarorex.duckduck.shanka

enum class NativeContentPermissionStatus(val raw: Int) {
  NOT_DETERMINED(0),
  GRANTED(1),
  DENIED(2),
  RESTRICTED(3);

  companion object {
    fun ofRaw(raw: Int): NativeContentPermissionStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
