/*
 * Carries one WeChat share request across the channel as a six-element list. fromList and toList
 * use the same fixed positions, appId through imageData, and these must match the Dart side, so
 * reordering or adding a field means changing all of them. equals and hashCode are written out so
 * that imageData, a ByteArray, is compared through deepEquals and deepHash. A plain data class
 * would compare the array by identity.
 */
package com.quarorex.duckduck.shanka

/** A web page, or an image when imageData is set, to share to a WeChat chat or the timeline. */
data class NativeWechatShareRequest (
  val appId: String,
  val url: String,
  val title: String,
  val messageDescription: String,
  val timeline: Boolean,
  val imageData: ByteArray? = null
)
 {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeWechatShareRequest {
      val appId = pigeonVar_list[0] as String
      val url = pigeonVar_list[1] as String
      val title = pigeonVar_list[2] as String
      val messageDescription = pigeonVar_list[3] as String
      val timeline = pigeonVar_list[4] as Boolean
      // Only imageData may be null; every other position is cast to a non-null type.
      val imageData = pigeonVar_list[5] as ByteArray?
      return NativeWechatShareRequest(appId, url, title, messageDescription, timeline, imageData)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      appId,
      url,
      title,
      messageDescription,
      timeline,
      imageData,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is NativeWechatShareRequest) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(appId, other.appId) &&
      MembershipPaymentPigeonUtils.deepEquals(url, other.url) &&
      MembershipPaymentPigeonUtils.deepEquals(title, other.title) &&
      MembershipPaymentPigeonUtils.deepEquals(messageDescription, other.messageDescription) &&
      MembershipPaymentPigeonUtils.deepEquals(timeline, other.timeline) &&
      MembershipPaymentPigeonUtils.deepEquals(imageData, other.imageData)
  }

  /**
   * Seeded with the class hash and folded with 31 over the same six fields that equals compares. A
   * field added to one must be added to the other.
   */
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(appId)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(url)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(title)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(messageDescription)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(timeline)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(imageData)
    return result
  }
}
