/*
 * Routes three Dart calls about content input to a ContentInputHostApi implementation over Flutter
 * basic message channels. setUp registers one handler per method, each on a channel named after
 * the API and method plus an optional suffix. All three handlers share one lazily built
 * ContentInputPigeonCodec, which turns custom tags into the Native* types. Each handler unpacks
 * the argument list, calls the implementation and answers once its callback fires, so a reply may
 * come long after the message. Passing a null api removes all three handlers.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * 内容输入生成接口。
 *
 * 职责：暴露按内容来源申请权限、申请麦克风权限、选取内容三项原生能力
 * 参数要求：入参使用强类型 Pigeon DTO，返回值回传权限状态或已准备好的内容
 */
interface ContentInputHostApi {
  /** 按内容来源申请权限。 */
  fun requestContentPermission(source: NativeContentSource, callback: (Result<NativeContentPermissionStatus>) -> Unit)
  /** 申请麦克风权限。 */
  fun requestMicrophonePermission(callback: (Result<NativeMicrophonePermissionStatus>) -> Unit)
  /** 从指定来源选取内容；取消时回传 null。 */
  fun pickContent(source: NativeContentSource, callback: (Result<NativePreparedContent?>) -> Unit)

  companion object {
    /** The codec used by ContentInputHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      // Built once on first access and shared by every channel setUp creates, so the same tag
      // mapping decodes requests and encodes replies.
      ContentInputPigeonCodec()
    }
    /** Sets up an instance of `ContentInputHostApi` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: ContentInputHostApi?, messageChannelSuffix: String = "") {
      // A suffix lets several instances run side by side: "main" makes the channel
      // "...requestContentPermission.main", while an empty suffix leaves the base name with no
      // trailing dot.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.ContentInputHostApi.requestContentPermission$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The codec has already turned tag 129 into a NativeContentSource, so the first
            // argument is cast directly.
            val sourceArg = args[0] as NativeContentSource
            api.requestContentPermission(sourceArg) { result: Result<NativeContentPermissionStatus> ->
              val error = result.exceptionOrNull()
              // The reply waits until the implementation calls back. Flutter accepts only one
              // reply per message, so each callback should fire exactly once: a failed Result goes
              // back as an error envelope and a success as a result envelope.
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.ContentInputHostApi.requestMicrophonePermission$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            api.requestMicrophonePermission { result: Result<NativeMicrophonePermissionStatus> ->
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
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.ContentInputHostApi.pickContent$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val sourceArg = args[0] as NativeContentSource
            // A null success value is a cancelled pick and travels back as a null result, not as
            // an error.
            api.pickContent(sourceArg) { result: Result<NativePreparedContent?> ->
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
