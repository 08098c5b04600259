package com.quarorex.duckduck.shanka

/**
 * Maps the Alipay resultStatus. A null or unlisted code counts as FAILED.
 */
internal fun nativeAlipayStatus(resultStatus: String?): NativeMembershipPaymentStatus {
  return when (resultStatus) {
    "9000" -> NativeMembershipPaymentStatus.COMPLETED
    "8000", "6004" -> NativeMembershipPaymentStatus.PROCESSING
    "6001" -> NativeMembershipPaymentStatus.CANCELLED
    else -> NativeMembershipPaymentStatus.FAILED
  }
}

/**
 * Caps orders at 32768 characters.
 */
internal fun isValidAlipayOrderString(orderString: String): Boolean {
  return orderString.isNotBlank() && orderString.length <= 32768
}
