/*
 * Holds a one-tap login outcome as a status plus an optional token and detail, converted to and
 * from a three-element positional list whose order toList and fromList share.
 */
package com.quarorex.duckduck.shanka

data class NativeOneTapResponse (
  val status: NativeOneTapStatus,
  val loginToken: String? = null,
  val detail: String? = null
)
 {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeOneTapResponse {
      // Element 0 must already be a NativeOneTapStatus instance; a raw Int would fail this cast,
      // and ofRaw is not applied here.
      val status = pigeonVar_list[0] as NativeOneTapStatus
      val loginToken = pigeonVar_list[1] as String?
      val detail = pigeonVar_list[2] as String?
      return NativeOneTapResponse(status, loginToken, detail)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      status,
      loginToken,
      detail,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is NativeOneTapResponse) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(status, other.status) &&
      MembershipPaymentPigeonUtils.deepEquals(loginToken, other.loginToken) &&
      MembershipPaymentPigeonUtils.deepEquals(detail, other.detail)
  }

  /**
   * Keep in step with equals: any field added there needs a matching line here.
   */
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(status)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(loginToken)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(detail)
    return result
  }
}
