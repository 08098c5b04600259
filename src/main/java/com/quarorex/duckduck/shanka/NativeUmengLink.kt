/*
 * Holds a deeplink path and its parameter map, converted to and from a two-element positional list
 * in the same order.
 */
package com.quarorex.duckduck.shanka

/** Deeplink payload: a path and its parameters. */
data class NativeUmengLink (
  val path: String,
  val parameters: Map<String, String>
)
 {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeUmengLink {
      val path = pigeonVar_list[0] as String
      // Generic types are erased at runtime, so this cast only checks that the element is a Map;
      // non-String keys or values surface later, when entries are read.
      val parameters = pigeonVar_list[1] as Map<String, String>
      return NativeUmengLink(path, parameters)
    }
  }
  fun toList(): List<Any> {
    return listOf(
      path,
      parameters,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is NativeUmengLink) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(path, other.path) &&
      MembershipPaymentPigeonUtils.deepEquals(parameters, other.parameters)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(path)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(parameters)
    return result
  }
}
