/*
 * Routes Dart's one-tap login calls, prepare and launch, to a OneTapAuthHostApi implementation
 * over two Flutter message channels that share a lazily built OneTapAuthPigeonCodec. prepare
 * receives a plain string and launch a NativeOneTapRequest. Both answer with a
 * NativeOneTapResponse through a callback, so the reply waits until the implementation calls back.
 * A null api removes both handlers.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * 一键登录生成接口。
 *
 * 职责：暴露环境预检与预热、拉起授权页两项原生能力
 * 参数要求：入参使用强类型 Pigeon DTO，返回值统一回传一键登录结果
 */
interface OneTapAuthHostApi {
  /** 预检环境并预热授权页。 */
  fun prepare(sdkInfo: String, callback: (Result<NativeOneTapResponse>) -> Unit)
  /** 拉起授权页并取回登录凭证。 */
  fun launch(request: NativeOneTapRequest, callback: (Result<NativeOneTapResponse>) -> Unit)

  companion object {
    /** The codec used by OneTapAuthHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      OneTapAuthPigeonCodec()
    }
    /** Sets up an instance of `OneTapAuthHostApi` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: OneTapAuthHostApi?, messageChannelSuffix: String = "") {
      // A suffix such as "main" gives channel names ending in ".main"; with an empty suffix they
      // end at the method name.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.OneTapAuthHostApi.prepare$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The string uses StandardMessageCodec's own string type, so no custom tag is
            // involved.
            val sdkInfoArg = args[0] as String
            api.prepare(sdkInfoArg) { result: Result<NativeOneTapResponse> ->
              val error = result.exceptionOrNull()
              // Only one reply may be sent per message, so each callback should fire exactly once.
              // A failure becomes an error envelope and a success a result envelope.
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
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.OneTapAuthHostApi.launch$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val requestArg = args[0] as NativeOneTapRequest
            api.launch(requestArg) { result: Result<NativeOneTapResponse> ->
              val error = result.exceptionOrNull()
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
