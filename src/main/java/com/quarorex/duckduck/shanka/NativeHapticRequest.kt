/*
 * Carries a haptic duration, intensity and sharpness, converts them to and from a three-element
 * positional list, and compares them by value.
 */
package com.quarorex.duckduck.shanka

data class NativeHapticRequest (
  val durationMillis: Long,
  val intensity: Double,
  val sharpness: Double
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeHapticRequest {
      // Index 0 must hold a boxed Long; an Int element fails this cast even when the number fits.
      val durationMillis = pigeonVar_list[0] as Long
      val intensity = pigeonVar_list[1] as Double
      val sharpness = pigeonVar_list[2] as Double
      return NativeHapticRequest(durationMillis, intensity, sharpness)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      durationMillis,
      intensity,
      sharpness,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is NativeHapticRequest) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(durationMillis, other.durationMillis) && MembershipPaymentPigeonUtils.deepEquals(intensity, other.intensity) && MembershipPaymentPigeonUtils.deepEquals(sharpness, other.sharpness)
  }

  /**
   * Starts from the class hash and folds in each field as 31 * result plus its hash, so class hash
   * h with field hashes a, b, c gives 31*(31*(31h+a)+b)+c, wrapping on Int overflow.
   */
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(durationMillis)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(intensity)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(sharpness)
    return result
  }
}
