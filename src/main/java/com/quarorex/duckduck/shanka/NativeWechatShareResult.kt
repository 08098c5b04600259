/*
 * Outcome of a WeChat share, sent as its raw integer; ofRaw gives null for unknown values such as
 * 2.
 */
package com.quarorex.duckduck.shanka

enum class NativeWechatShareResult(val raw: Int) {
  COMPLETED(0),
  CANCELLED(1);

  companion object {
    fun ofRaw(raw: Int): NativeWechatShareResult? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
