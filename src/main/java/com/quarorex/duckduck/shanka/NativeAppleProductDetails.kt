/*
 * Holds one App Store product as a record that crosses the channel as a three-item list in the
 * order id, price, type. fromList and toList must keep that order. equals and hashCode go through
 * the deep helpers and require the exact same class.
 */
package com.quarorex.duckduck.shanka

/** External App Store product surfaced on the frontend. */
data class NativeAppleProductDetails (
  val externalProductId: String,
  val displayPrice: String,
  val productType: NativeAppleProductType
)
 {
  companion object {
    /**
     * A list that is too short, or that holds a null or wrong-typed item, throws here.
     */
    fun fromList(pigeonVar_list: List<Any?>): NativeAppleProductDetails {
      val externalProductId = pigeonVar_list[0] as String
      val displayPrice = pigeonVar_list[1] as String
      val productType = pigeonVar_list[2] as NativeAppleProductType
      return NativeAppleProductDetails(externalProductId, displayPrice, productType)
    }
  }
  fun toList(): List<Any> {
    return listOf<Any>(
      externalProductId,
      displayPrice,
      productType,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as NativeAppleProductDetails
    return MembershipPaymentPigeonUtils.deepEquals(this.externalProductId, that.externalProductId) &&
      MembershipPaymentPigeonUtils.deepEquals(this.displayPrice, that.displayPrice) &&
      MembershipPaymentPigeonUtils.deepEquals(this.productType, that.productType)
  }

  override fun hashCode(): Int {
    // Seeding with the class hash follows the exact-class check done in equals.
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(this.externalProductId)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(this.displayPrice)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(this.productType)
    return result
  }
}
