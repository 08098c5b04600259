/*
 * Links Dart and the native link reader in both directions. UmengServicesHostApi lets Dart ask for
 * the launch link over one channel, while UmengServicesFlutterApi pushes later links to Dart
 * through onLink. Both use UmengServicesPigeonCodec, so a NativeUmengLink travels as tag 129 and
 * its field list. Calling setUp with a null api removes the host handler.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * 友盟服务生成接口。
 *
 * 职责：暴露读取启动链接的原生能力
 * 参数要求：无入参，返回启动链接或 null
 */
interface UmengServicesHostApi {
  /** 读取启动 Intent 携带的链接。 */
  fun getInitialLink(callback: (Result<NativeUmengLink?>) -> Unit)

  companion object {
    /** The codec used by UmengServicesHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      UmengServicesPigeonCodec()
    }
    /** Sets up an instance of `UmengServicesHostApi` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: UmengServicesHostApi?, messageChannelSuffix: String = "") {
      // With "main" as suffix the channel becomes "...getInitialLink.main"; an empty suffix leaves
      // the base name.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.UmengServicesHostApi.getInitialLink$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // The call takes no arguments, so the message is ignored. A null link is a success that
          // means there is no link.
          channel.setMessageHandler { _, reply ->
            api.getInitialLink { result: Result<NativeUmengLink?> ->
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

/**
 * 友盟服务推送到 Dart 的生成接口：新 Intent 携带的链接经 onLink 送达。
 */
class UmengServicesFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by UmengServicesFlutterApi. */
    val codec: MessageCodec<Any?> by lazy {
      UmengServicesPigeonCodec()
    }
  }
  /**
   * The channel is built on every call from the stored messenger and suffix, so the object keeps
   * no channel state. The suffix must match the one Dart used when it registered its handler.
   */
  fun onLink(linkArg: NativeUmengLink, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.shanka.UmengServicesFlutterApi.onLink$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(linkArg)) {
      // A one-element list is success, three elements an error; anything else means no Dart
      // handler answered on the channel.
      if (it is List<*>) {
        if (it.size > 1) {
          // An error reply is read as code, message and details at positions 0, 1 and 2.
          callback(Result.failure(MembershipPaymentPigeonError(it[0] as String, it[1] as String, it[2])))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(MembershipPaymentPigeonError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")))
      }
    }
  }
}
