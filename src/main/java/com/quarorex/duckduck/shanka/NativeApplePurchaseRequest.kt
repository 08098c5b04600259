/*
 * Holds a product id and an account token, converts them to and from a positional list, and
 * compares and hashes by both fields.
 */
package com.quarorex.duckduck.shanka

data class NativeApplePurchaseRequest (
  val externalProductId: String,
  val appAccountToken: String
) {
  companion object {
    /**
     * Reads index 0 as the product id and index 1 as the token; a shorter list or a non-String
     * element throws.
     */
    fun fromList(pigeonVar_list: List<Any?>): NativeApplePurchaseRequest {
      val externalProductId = pigeonVar_list[0] as String
      val appAccountToken = pigeonVar_list[1] as String
      return NativeApplePurchaseRequest(externalProductId, appAccountToken)
    }
  }
  /**
   * The order must match the indices in fromList so that a round trip restores the same values.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      externalProductId,
      appAccountToken,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is NativeApplePurchaseRequest) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(externalProductId, other.externalProductId) && MembershipPaymentPigeonUtils.deepEquals(appAccountToken, other.appAccountToken)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(externalProductId)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(appAccountToken)
    return result
  }
}
