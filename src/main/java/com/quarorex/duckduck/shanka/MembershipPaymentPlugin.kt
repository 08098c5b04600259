/*
 * Serves the payment host API on Android: Alipay payments run for real, and the Apple calls answer
 * at once with empty or unavailable results. launchAlipay allows one payment at a time through an
 * atomic flag. It runs the blocking pay call on the executor and posts the status back on the UI
 * thread. After close, the plugin stops sending callbacks and shuts down the executor.
 */
package com.quarorex.duckduck.shanka

import android.app.Activity
import com.alipay.sdk.app.PayTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Any status code not listed here, including null, counts as FAILED.
 */
internal fun nativeAlipayStatus(resultStatus: String?): NativeMembershipPaymentStatus {
  return when (resultStatus) {
    "9000" -> NativeMembershipPaymentStatus.COMPLETED
    "8000", "6004" -> NativeMembershipPaymentStatus.PROCESSING
    "6001" -> NativeMembershipPaymentStatus.CANCELLED
    else -> NativeMembershipPaymentStatus.FAILED
  }
}

internal fun isValidAlipayOrderString(orderString: String): Boolean {
  // Blank strings and strings longer than 32768 characters are rejected.
  return orderString.isNotBlank() && orderString.length <= 32768
}

internal class MembershipPaymentPlugin(
  private val activity: Activity,
  private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
) : MembershipPaymentHostApi {
  private val paymentInFlight = AtomicBoolean(false)
  /**
   * The flag is volatile because it is read on the executor thread and the UI thread, while close
   * may write it from elsewhere.
   */
  @Volatile private var closed = false

  override fun launchAlipay(
    orderString: String,
    callback: (Result<NativeMembershipPaymentResponse>) -> Unit,
  ) {
    if (closed || !isValidAlipayOrderString(orderString)) {
      callback(Result.success(response(NativeMembershipPaymentStatus.FAILED)))
      return
    }
    // A second call made while a payment runs gets PROCESSING and leaves the flag untouched.
    if (!paymentInFlight.compareAndSet(false, true)) {
      callback(Result.success(response(NativeMembershipPaymentStatus.PROCESSING)))
      return
    }
    runCatching {
      executor.execute {
        val status = try {
          // payV2 blocks until Alipay returns, which is why it runs on the executor; any exception
          // becomes FAILED.
          val result = PayTask(activity).payV2(orderString, true)
          nativeAlipayStatus(result["resultStatus"])
        } catch (_: Exception) {
          NativeMembershipPaymentStatus.FAILED
        }
        // The flag is cleared before the result is posted, so a new payment can start before the
        // previous callback runs.
        paymentInFlight.set(false)
        if (!closed) {
          activity.runOnUiThread {
            // The flag is checked again here because close can run between posting the task and
            // running it.
            if (!closed) {
              callback(Result.success(response(status)))
            }
          }
        }
      }
    }.onFailure {
      // execute can throw once the executor is shut down; the flag is reset so later calls do not
      // stay stuck on PROCESSING.
      paymentInFlight.set(false)
      if (!closed) {
        callback(Result.success(response(NativeMembershipPaymentStatus.FAILED)))
      }
    }
  }

  override fun loadAppleProducts(
    externalProductIds: List<String>,
    callback: (Result<List<NativeAppleProductDetails>>) -> Unit,
  ) {
    callback(Result.success(emptyList()))
  }

  override fun purchaseApple(
    request: NativeApplePurchaseRequest,
    callback: (Result<NativeMembershipPaymentResponse>) -> Unit,
  ) {
    callback(Result.success(response(NativeMembershipPaymentStatus.UNAVAILABLE)))
  }

  override fun recoverAppleTransactions(
    callback: (Result<List<NativeMembershipPaymentResponse>>) -> Unit,
  ) {
    callback(Result.success(emptyList()))
  }

  override fun syncAppleTransactions(
    callback: (Result<NativeAppleTransactionSyncResponse>) -> Unit,
  ) {
    callback(
      Result.success(
        NativeAppleTransactionSyncResponse(
          status = NativeAppleSyncStatus.UNAVAILABLE,
          transactions = emptyList(),
        )
      )
    )
  }

  override fun finishAppleTransaction(
    transactionId: String,
    callback: (Result<Unit>) -> Unit,
  ) {
    // This call reports an error with code UNAVAILABLE instead of a status value.
    callback(Result.failure(MembershipPaymentPigeonError("UNAVAILABLE")))
  }

  private fun response(
    status: NativeMembershipPaymentStatus,
  ): NativeMembershipPaymentResponse {
    return NativeMembershipPaymentResponse(
      status = status,
      transactionId = null,
      signedTransaction = null,
    )
  }

  fun close() {
    closed = true
    paymentInFlight.set(false)
    // shutdownNow interrupts a running payment task, and the closed flag suppresses its callback.
    executor.shutdownNow()
  }
}
