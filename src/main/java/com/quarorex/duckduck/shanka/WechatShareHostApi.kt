/*
 * Routes Dart's WeChat share calls to a WechatShareHostApi implementation over two Flutter message
 * channels that share a lazily built WechatSharePigeonCodec. isSupported is answered synchronously
 * inside its handler. share replies only when the implementation's callback fires. A null api
 * removes both handlers.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * 微信分享生成接口。
 *
 * 职责：暴露分享网页或图片到微信会话、朋友圈的原生能力
 * 参数要求：入参使用强类型 Pigeon DTO，返回值回传分享结果或错误
 */
interface WechatShareHostApi {
  /** 当前平台是否支持微信分享。 */
  fun isSupported(): Boolean
  /** 分享到微信。 */
  fun share(request: NativeWechatShareRequest, callback: (Result<NativeWechatShareResult>) -> Unit)

  companion object {
    /** The codec used by WechatShareHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      WechatSharePigeonCodec()
    }
    /** Sets up an instance of `WechatShareHostApi` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: WechatShareHostApi?, messageChannelSuffix: String = "") {
      // A suffix such as "main" appends ".main" to each channel name; an empty one adds nothing.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.WechatShareHostApi.isSupported$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            // A synchronous method answers before the handler returns; a throw becomes an error reply.
            val wrapped: List<Any?> = try {
              listOf(api.isSupported())
            } catch (exception: Throwable) {
              MembershipPaymentPigeonUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.WechatShareHostApi.share$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Tag 130 has already rebuilt the request from its six-field list.
            val requestArg = args[0] as NativeWechatShareRequest
            api.share(requestArg) { result: Result<NativeWechatShareResult> ->
              val error = result.exceptionOrNull()
              // Only one reply may be sent per message, so share's callback should fire exactly
              // once. A failure goes back as an error envelope, and a result such as CANCELLED as
              // a result envelope.
              if (error != null) {
                reply.reply(MembershipPaymentPigeonUtils.wrapError(error))
              } else {
                val data = result.getOrNull()
                reply.reply(MembershipPaymentPigeonUtils.wrapResult(data))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
