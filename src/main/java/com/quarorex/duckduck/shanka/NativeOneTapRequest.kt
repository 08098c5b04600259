/*
 * Carries the one-tap login settings across a platform boundary as a flat positional list: toList
 * writes the six fields in declaration order, fromList reads them back by the same indices, and
 * equals and hashCode compare field by field through MembershipPaymentPigeonUtils. The index order
 * is the wire contract, so both methods must change together.
 */
package com.quarorex.duckduck.shanka

/** Configuration for one-tap login. */
data class NativeOneTapRequest (
  val sdkInfo: String,
  val privacyPolicyUrl: String,
  val userAgreementUrl: String,
  val childrenPrivacyUrl: String,
  val childrenPrivacyTitle: String,
  val startupComplianceRevision: String? = null
)
 {
  companion object {
    /**
     * Expects at least six elements: a shorter list throws IndexOutOfBoundsException, and a
     * wrongly typed element throws ClassCastException. Only index 5 may be null.
     */
    fun fromList(pigeonVar_list: List<Any?>): NativeOneTapRequest {
      val sdkInfo = pigeonVar_list[0] as String
      val privacyPolicyUrl = pigeonVar_list[1] as String
      val userAgreementUrl = pigeonVar_list[2] as String
      val childrenPrivacyUrl = pigeonVar_list[3] as String
      val childrenPrivacyTitle = pigeonVar_list[4] as String
      val startupComplianceRevision = pigeonVar_list[5] as String?
      return NativeOneTapRequest(sdkInfo, privacyPolicyUrl, userAgreementUrl, childrenPrivacyUrl, childrenPrivacyTitle, startupComplianceRevision)
    }
  }
  /**
   * A null revision is still written as the sixth entry, so the list always has six entries.
   */
  fun toList(): List<Any?> {
    return listOf(
      sdkInfo,
      privacyPolicyUrl,
      userAgreementUrl,
      childrenPrivacyUrl,
      childrenPrivacyTitle,
      startupComplianceRevision,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is NativeOneTapRequest) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(sdkInfo, other.sdkInfo) &&
      MembershipPaymentPigeonUtils.deepEquals(privacyPolicyUrl, other.privacyPolicyUrl) &&
      MembershipPaymentPigeonUtils.deepEquals(userAgreementUrl, other.userAgreementUrl) &&
      MembershipPaymentPigeonUtils.deepEquals(childrenPrivacyUrl, other.childrenPrivacyUrl) &&
      MembershipPaymentPigeonUtils.deepEquals(childrenPrivacyTitle, other.childrenPrivacyTitle) &&
      MembershipPaymentPigeonUtils.deepEquals(startupComplianceRevision, other.startupComplianceRevision)
  }

  override fun hashCode(): Int {
    // Each step multiplies by 31 and adds the next field hash. With class hash H and field hashes
    // a and b, two fields give 961H + 31a + b, and Int overflow wraps silently.
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(sdkInfo)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(privacyPolicyUrl)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(userAgreementUrl)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(childrenPrivacyUrl)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(childrenPrivacyTitle)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(startupComplianceRevision)
    return result
  }
}
