/*
 * Declares the native side of the membership payment channel: an interface of six asynchronous
 * methods, each answering through a callback that carries a Kotlin Result, and a companion whose
 * setUp registers one BasicMessageChannel per method on a binary messenger. Each handler reads its
 * arguments by position from the incoming list and calls the matching interface method. It then
 * replies with a value or an error, both wrapped by MembershipPaymentPigeonUtils. Passing null as
 * the api clears all six handlers. Channel names are built from a fixed prefix, the method name
 * and an optional suffix, and must match the names used on the Dart side.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * 会员卡支付相关能力生成接口。
 *
 * 职责：暴露支付宝购买和 Apple 内购查询、购买、同步、完成交易等会员卡支付原生能力
 * 参数要求：入参使用强类型 Pigeon DTO，返回值统一回传支付结果、交易列表或错误
 */
interface MembershipPaymentHostApi {
  /** 完成 Apple 交易收口。 */
  fun finishAppleTransaction(transactionId: String, callback: (Result<Unit>) -> Unit)
  /** 发起支付宝 App 支付。 */
  fun launchAlipay(orderString: String, callback: (Result<NativeMembershipPaymentResponse>) -> Unit)
  /** 查询 Apple 商品。 */
  fun loadAppleProducts(externalProductIds: List<String>, callback: (Result<List<NativeAppleProductDetails>>) -> Unit)
  /** 发起 Apple 购买。 */
  fun purchaseApple(request: NativeApplePurchaseRequest, callback: (Result<NativeMembershipPaymentResponse>) -> Unit)
  /** 恢复 Apple 购买记录。 */
  fun recoverAppleTransactions(callback: (Result<List<NativeMembershipPaymentResponse>>) -> Unit)
  /** 同步 Apple 会员权益。 */
  fun syncAppleTransactions(callback: (Result<NativeAppleTransactionSyncResponse>) -> Unit)

  /**
   * setUp builds one channel per interface method, six in all, so adding a method to the interface
   * also needs a matching run block here.
   */
  companion object {
    /** The codec used by MembershipPaymentHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      MembershipPaymentPigeonCodec()
    }
    /** Sets up an instance of `MembershipPaymentHostApi` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: MembershipPaymentHostApi?, messageChannelSuffix: String = "") {
      // A suffix of "beta" gives ".beta", so the first channel name ends in
      // loadAppleProducts.beta. The default empty suffix adds nothing, so several instances can
      // only be registered side by side if each is given a distinct suffix.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.MembershipPaymentHostApi.loadAppleProducts$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val productIdsArg = args[0] as List<String>
            // The reply is sent only when the implementation invokes this callback, so it can
            // arrive long after the handler returns. An implementation that never calls it leaves
            // the Dart call unanswered.
            api.loadAppleProducts(productIdsArg) { result: Result<List<NativeAppleProductDetails>> ->
              val error = result.exceptionOrNull()
              // A failed Result is sent through wrapError. A successful one sends its value,
              // possibly an empty list, through wrapResult.
              if (error != null) {
                reply.reply(MembershipPaymentPigeonUtils.wrapError(error))
              } else {
                val data = result.getOrNull()
                reply.reply(MembershipPaymentPigeonUtils.wrapResult(data))
              }
            }
          }
        } else {
          // With a null api the channel's handler is removed, which is how engine cleanup detaches
          // the plugin before the engine goes away.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.MembershipPaymentHostApi.launchAlipay$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val orderStringArg = args[0] as String
            api.launchAlipay(orderStringArg) { result: Result<NativeMembershipPaymentResponse> ->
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.MembershipPaymentHostApi.purchaseApple$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val requestArg = args[0] as NativeApplePurchaseRequest
            api.purchaseApple(requestArg) { result: Result<NativeMembershipPaymentResponse> ->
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.MembershipPaymentHostApi.recoverAppleTransactions$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // This method takes no arguments, so the incoming message is ignored;
          // syncAppleTransactions below does the same.
          channel.setMessageHandler { _, reply ->
            api.recoverAppleTransactions { result: Result<List<NativeMembershipPaymentResponse>> ->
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.MembershipPaymentHostApi.syncAppleTransactions$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            api.syncAppleTransactions { result: Result<NativeAppleTransactionSyncResponse> ->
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.shanka.MembershipPaymentHostApi.finishAppleTransaction$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val transactionIdArg = args[0] as String
            api.finishAppleTransaction(transactionIdArg) { result: Result<Unit> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(MembershipPaymentPigeonUtils.wrapError(error))
              } else {
                // The Unit result carries no value, so success is answered with wrapResult(null)
                // instead of reading getOrNull.
                reply.reply(MembershipPaymentPigeonUtils.wrapResult(null))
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
