/*
 * Assigns each microphone permission state an integer code; ofRaw(4), or any other unlisted code,
 * returns null.
 */
package com.quarorex.duckduck.shanka

enum class NativeMicrophonePermissionStatus(val raw: Int) {
  NOT_DETERMINED(0),
  GRANTED(1),
  DENIED(2),
  RESTRICTED(3);

  companion object {
    fun ofRaw(raw: Int): NativeMicrophonePermissionStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
