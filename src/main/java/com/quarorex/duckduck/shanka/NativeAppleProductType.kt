/*
 * Gives each product type a fixed integer code; ofRaw maps a code back, or returns null if none
 * matches.
 */
package com.quarorex.duckduck.shanka

enum class NativeAppleProductType(val raw: Int) {
  NON_RENEWING(0),
  AUTO_RENEWING(1),
  CONSUMABLE(2),
  NON_CONSUMABLE(3),
  UNKNOWN(4);

  companion object {
    fun ofRaw(raw: Int): NativeAppleProductType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
