/*
 * Maps each content source to an integer code; ofRaw yields null when no constant matches.
 */
package com.quarorex.duckduck.shanka

enum class NativeContentSource(val raw: Int) {
  CAMERA(0),
  PHOTO_LIBRARY(1),
  DOCUMENT(2),
  FEEDBACK_ATTACHMENT(3);

  companion object {
    fun ofRaw(raw: Int): NativeContentSource? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
