package com.quarorex.duckduck.shanka

/** One-tap result code, carried as its raw integer value. */
enum class NativeOneTapStatus(val raw: Int) {
  SUCCESS(0),
  UNAVAILABLE(1),
  CANCELLED(2),
  SWITCH_TO_PHONE(3),
  SDK_FAILURE(4),
  BUSY(5);

  companion object {
    /**
     * Returns null for an unknown raw value. Raw values must stay unique.
     */
    fun ofRaw(raw: Int): NativeOneTapStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
