/*
 * Pairs a sync status with its payment responses, converts the pair to and from a two-element
 * positional list, and compares and hashes by both fields.
 */
package com.quarorex.duckduck.shanka

data class NativeAppleTransactionSyncResponse (
  val status: NativeAppleSyncStatus,
  val transactions: List<NativeMembershipPaymentResponse>
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeAppleTransactionSyncResponse {
      // Element 0 must already be a NativeAppleSyncStatus instance, so a raw Int code fails this
      // cast.
      val status = pigeonVar_list[0] as NativeAppleSyncStatus
      // Type erasure leaves this list cast unchecked, so wrong element types only surface when the
      // items are read.
      val transactions = pigeonVar_list[1] as List<NativeMembershipPaymentResponse>
      return NativeAppleTransactionSyncResponse(status, transactions)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      status,
      transactions,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is NativeAppleTransactionSyncResponse) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(status, other.status) && MembershipPaymentPigeonUtils.deepEquals(transactions, other.transactions)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(status)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(transactions)
    return result
  }
}
