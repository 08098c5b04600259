/*
 * Gives each content kind an integer code from 0 to 3; any other code maps to null.
 */
package com.quarorex.duckduck.shanka

enum class NativeContentKind(val raw: Int) {
  IMAGE(0),
  DOCUMENT(1),
  AUDIO(2),
  VIDEO(3);

  companion object {
    fun ofRaw(raw: Int): NativeContentKind? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
