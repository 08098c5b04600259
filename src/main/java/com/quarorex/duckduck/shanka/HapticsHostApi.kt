/*
 * Routes Dart's play call to a HapticsHostApi implementation over one Flutter message channel,
 * decoding the request with a lazily built HapticsPigeonCodec. The handler is synchronous: play
 * runs inside it, and the reply is sent before the handler returns. A null api removes the
 * handler.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * 触感反馈生成接口。
 *
 * 职责：暴露按时长、强度播放一次振动的原生能力
 * 参数要求：入参使用强类型 Pigeon DTO，同步返回
 */
interface HapticsHostApi {
  /** 播放一次触感反馈。 */
  fun play(request: NativeHapticRequest)

  companion object {
    /** The codec used by HapticsHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      HapticsPigeonCodec()
    }
    /** Sets up an instance of `HapticsHostApi` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: HapticsHostApi?, messageChannelSuffix: String = "") {
      // With a suffix such as "main" the channel becomes "...HapticsHostApi.play.main"; an empty
      // suffix adds nothing.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.HapticsHostApi.play$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The codec's tag 129 has already rebuilt a NativeHapticRequest from its field list.
            val requestArg = args[0] as NativeHapticRequest
            // A Unit method replies with a null payload; a throw becomes an error reply.
            val wrapped: List<Any?> = try {
              api.play(requestArg)
              listOf(null)
            } catch (exception: Throwable) {
              MembershipPaymentPigeonUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
