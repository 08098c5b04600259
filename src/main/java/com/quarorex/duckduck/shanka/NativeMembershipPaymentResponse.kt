/*
 * Describes one payment outcome as a required status plus an optional transaction id and signed
 * transaction, round-tripped through a positional list.
 */
package com.quarorex.duckduck.shanka

data class NativeMembershipPaymentResponse (
  val status: NativeMembershipPaymentStatus,
  val transactionId: String? = null,
  val signedTransaction: String? = null
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeMembershipPaymentResponse {
      val status = pigeonVar_list[0] as NativeMembershipPaymentStatus
      // The nullable cast lets a null element pass, so an absent id survives a round trip; a
      // non-String value still throws.
      val transactionId = pigeonVar_list[1] as String?
      val signedTransaction = pigeonVar_list[2] as String?
      return NativeMembershipPaymentResponse(status, transactionId, signedTransaction)
    }
  }
  /**
   * Nulls stay in place, so the optional fields keep indices 1 and 2 for fromList.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      status,
      transactionId,
      signedTransaction,
    )
  }
  /**
   * The type check runs first, so null or another class returns false before the identity
   * shortcut.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is NativeMembershipPaymentResponse) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(status, other.status) && MembershipPaymentPigeonUtils.deepEquals(transactionId, other.transactionId) && MembershipPaymentPigeonUtils.deepEquals(signedTransaction, other.signedTransaction)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(status)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(transactionId)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(signedTransaction)
    return result
  }
}
