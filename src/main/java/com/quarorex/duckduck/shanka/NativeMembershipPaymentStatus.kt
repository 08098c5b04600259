/*
 * Gives each payment outcome a fixed integer code from 0 to 4; ofRaw returns null for any other
 * code.
 */
package com.quarorex.duckduck.shanka

enum class NativeMembershipPaymentStatus(val raw: Int) {
  COMPLETED(0),
  CANCELLED(1),
  PROCESSING(2),
  FAILED(3),
  UNAVAILABLE(4);

  companion object {
    fun ofRaw(raw: Int): NativeMembershipPaymentStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
