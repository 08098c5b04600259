/*
 * Exercises MembershipPaymentHostApi on Android. Alipay orders go through the payment SDK with one
 * payment at a time, a blank order fails at once, result codes map onto statuses through
 * nativeAlipayStatus, and every Apple method answers unavailable. The Alipay answer comes from
 * work off the main looper, so the first test waits on the wall clock while idling the looper.
 */
package com.quarorex.duckduck.shanka

import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class MembershipPaymentTest : DartSide() {
    private fun pay(order: String) = call("MembershipPaymentHostApi.launchAlipay", MembershipPaymentHostApi.codec, order)

    /**
     * Only for success replies; an error reply makes value throw before the cast.
     */
    private fun status(answer: Answer) = (answer.value as NativeMembershipPaymentResponse).status

    @Test
    fun alipayPaysThroughTheSdkAndOnePaymentRunsAtATime() {
        launch()
        // A device's clock is well past zero; the SDK refuses requests it sees near boot.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
        val first = pay("app_id=2021000000000000&biz_content=%7B%7D&sign=abc")
        val second = pay("app_id=2021000000000000&biz_content=%7B%7D&sign=abc")
        // Read without idling: while the first payment is in flight, a second is answered at once
        // with PROCESSING.
        assertEquals(NativeMembershipPaymentStatus.PROCESSING, status(second))
        // Waits at most 60 s of real time, idling every 50 ms so a reply posted to the main looper
        // is delivered; if none comes, status(first) throws.
        val deadline = System.currentTimeMillis() + 60_000
        while (!first.done && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        // No Alipay app and no network: the SDK answers an unpaid status.
        assertEquals(NativeMembershipPaymentStatus.FAILED, status(first))
    }

    @Test
    fun blankOrderFailsAtOnce() {
        launch()
        val answer = pay("  ")
        assertTrue(answer.done)
        assertEquals(NativeMembershipPaymentStatus.FAILED, status(answer))
    }

    @Test
    fun alipayResultStatusRules() {
        // The code is passed as the assertion message, so a failure names its row.
        mapOf(
            "9000" to NativeMembershipPaymentStatus.COMPLETED,
            "8000" to NativeMembershipPaymentStatus.PROCESSING,
            "6004" to NativeMembershipPaymentStatus.PROCESSING,
            "6001" to NativeMembershipPaymentStatus.CANCELLED,
            "4000" to NativeMembershipPaymentStatus.FAILED,
            null to NativeMembershipPaymentStatus.FAILED,
        ).forEach { (code, status) -> assertEquals(code, status, nativeAlipayStatus(code)) }
    }

    @Test
    fun appleMethodsAnswerUnavailableOnAndroid() {
        launch()
        val codec = MembershipPaymentHostApi.codec
        val purchase = call("MembershipPaymentHostApi.purchaseApple", codec, NativeApplePurchaseRequest("vip.month", "token"))
        val sync = call("MembershipPaymentHostApi.syncAppleTransactions", codec)
        val recover = call("MembershipPaymentHostApi.recoverAppleTransactions", codec)
        val finish = call("MembershipPaymentHostApi.finishAppleTransaction", codec, "1000000001")
        assertEquals(NativeMembershipPaymentStatus.UNAVAILABLE, status(purchase))
        assertEquals(NativeAppleTransactionSyncResponse(NativeAppleSyncStatus.UNAVAILABLE, emptyList()), sync.value)
        assertEquals(emptyList<Any>(), recover.value)
        // finishAppleTransaction answers with a three-item error reply whose code is UNAVAILABLE,
        // not with a status value.
        assertEquals("UNAVAILABLE", finish.reply!![0])
        assertEquals(3, finish.reply!!.size)
    }
}
