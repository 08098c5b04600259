/*
 * Bundles a byte payload with its file name, MIME type, extension and kind for transfer as a
 * five-element positional list. fromList and toList agree on that order, and equals and hashCode
 * are written out by hand.
 */
package com.quarorex.duckduck.shanka

/** Prepared content with its bytes, file name, MIME type, extension and kind. */
data class NativePreparedContent (
  val bytes: ByteArray,
  val fileName: String,
  val mime: String,
  val fileExtension: String,
  val kind: NativeContentKind
)
 {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativePreparedContent {
      // No element may be null; a null or wrongly typed entry throws ClassCastException, and kind
      // must already be a NativeContentKind instance.
      val bytes = pigeonVar_list[0] as ByteArray
      val fileName = pigeonVar_list[1] as String
      val mime = pigeonVar_list[2] as String
      val fileExtension = pigeonVar_list[3] as String
      val kind = pigeonVar_list[4] as NativeContentKind
      return NativePreparedContent(bytes, fileName, mime, fileExtension, kind)
    }
  }
  /**
   * Returns List<Any> because no field is nullable.
   */
  fun toList(): List<Any> {
    return listOf(
      bytes,
      fileName,
      mime,
      fileExtension,
      kind,
    )
  }
  /**
   * ByteArray.equals compares references, so equality of the bytes rests on
   * MembershipPaymentPigeonUtils.deepEquals rather than the data-class default.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is NativePreparedContent) {
      return false
    }
    if (this === other) {
      return true
    }
    return MembershipPaymentPigeonUtils.deepEquals(bytes, other.bytes) &&
      MembershipPaymentPigeonUtils.deepEquals(fileName, other.fileName) &&
      MembershipPaymentPigeonUtils.deepEquals(mime, other.mime) &&
      MembershipPaymentPigeonUtils.deepEquals(fileExtension, other.fileExtension) &&
      MembershipPaymentPigeonUtils.deepEquals(kind, other.kind)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    // Bytes that deepEquals treats as equal must hash alike here, or hash-based collections will
    // lose entries.
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(bytes)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(fileName)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(mime)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(fileExtension)
    result = 31 * result + MembershipPaymentPigeonUtils.deepHash(kind)
    return result
  }
}
