/*
 * Runs the one-tap login host API against PhoneNumberAuthHelper, which posts its answers to the
 * main looper and reads the SIM from the application's TelephonyManager. A launch checks the
 * environment and shows the auth page. Tests idle to let that happen, tap the page's buttons to
 * make it answer, and idle again to deliver the reply. Only one session runs at a time, a prepare
 * call spares the next launch its environment check, and a session left unanswered for 120 seconds
 * fails.
 */
package com.quarorex.duckduck.shanka

import android.os.Looper.getMainLooper
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.SIM_STATE_ABSENT
import android.telephony.TelephonyManager.SIM_STATE_READY
import com.quarorex.duckduck.shanka.NativeOneTapStatus.*
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A valid request; the revision "2026-08-04" keeps the youth gate away. */
internal fun oneTapRequest(revision: String? = "2026-08-04", sdkInfo: String = "sdk-info", privacyUrl: String = "https://a.cn/p") =
    NativeOneTapRequest(sdkInfo, privacyUrl, "https://a.cn/u", "https://a.cn/c", "儿童隐私", revision)

internal fun DartSide.launchOneTap(request: NativeOneTapRequest = oneTapRequest()) =
    call("OneTapAuthHostApi.launch", OneTapAuthHostApi.codec, request)

/** Puts the device's SIM in [state]. */
internal fun setSim(state: Int) =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setSimState(state)

internal fun idleFor(d: Duration) = shadowOf(getMainLooper()).idleFor(d)

/** One-tap login over the host API, against the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class OneTapAuthTest : DartSide() {
    private fun r(s: NativeOneTapStatus, t: String? = null, d: String? = null) = NativeOneTapResponse(s, t, d)

    @Before
    fun start() {
        setSim(SIM_STATE_READY)
        launch()
    }

    @Test
    fun loginTapAnswersSuccessWithTokenWhileASecondLaunchIsBusy() {
        val a = launchOneTap()
        idle()
        // Read without idling: the second launch is refused at once with BUSY while the first
        // session waits on the page.
        assertEquals(r(BUSY, d = "session-in-flight"), launchOneTap().value)
        assertFalse(a.done)
        tap("一键登录")
        idle()
        val v = a.value as NativeOneTapResponse
        // PhoneNumberAuthHelper hands out a random UUID as the token, so it is taken from the
        // answer itself and only checked for not being blank.
        assertEquals(r(SUCCESS, v.loginToken), v)
        assertFalse(v.loginToken.isNullOrBlank())
        assertNull(find("一键登录"))
    }

    @Test
    fun preparedLaunchSkipsTheEnvironmentCheckOnce() {
        val p = call("OneTapAuthHostApi.prepare", OneTapAuthHostApi.codec, "sdk-info")
        idle()
        assertEquals(r(SUCCESS), p.value)
        // With no SIM the environment check would fail, so the success below shows that the
        // prepared launch skipped it.
        setSim(SIM_STATE_ABSENT)
        val a = launchOneTap()
        idle()
        tap("一键登录")
        idle()
        assertEquals(SUCCESS, (a.value as NativeOneTapResponse).status)
        // The preparation is spent: the next launch checks and finds no SIM.
        val b = launchOneTap()
        idle()
        // PhoneNumberAuthHelper's unavailable code 600007 passes through as the detail.
        assertEquals(r(SWITCH_TO_PHONE, d = "600007"), b.value)
        assertNull(find("一键登录"))
    }

    @Test
    fun invalidRequestAnswersUnavailableAtOnce() {
        for (q in listOf(oneTapRequest(sdkInfo = ""), oneTapRequest(privacyUrl = "http://a.cn/p")))
            // Each invalid request, empty SDK info or a privacy URL over http, is answered without
            // idling, before any page is shown.
            assertEquals(r(UNAVAILABLE, d = "invalid-native-request"), launchOneTap(q).value)
    }

    @Test
    fun switchButtonAnswersSwitchToPhone() {
        val a = launchOneTap()
        idle()
        tap("切换其他方式")
        idle()
        assertEquals(r(SWITCH_TO_PHONE, d = "700001"), a.value)
    }

    @Test
    fun sessionTimesOutAfter120Seconds() {
        val a = launchOneTap()
        idleFor(Duration.ofSeconds(119))
        assertFalse(a.done)
        // 119 s plus 2 s puts the clock at 121 s, past the 120 s limit counted from the launch; no
        // earlier idle was needed.
        idleFor(Duration.ofSeconds(2))
        assertEquals(r(SDK_FAILURE, d = "session-timeout"), a.value)
        assertNull(find("一键登录"))
    }

    @Test
    fun resultMapperCodeRules() {
        val m = AliyunOneTapResultMapper
        fun t(e: AliyunOneTapEvent) = (e as AliyunOneTapEvent.Terminal).response
        // The token is trimmed, a blank one turns into SWITCH_TO_PHONE, and an intermediate code
        // ends nothing; t would throw on Intermediate.
        assertEquals(r(SUCCESS, "tok"), t(m.success("600000", " tok ")))
        assertEquals(r(SWITCH_TO_PHONE, d = "empty-login-token"), t(m.success("600000", " ")))
        assertEquals(AliyunOneTapEvent.Intermediate, m.success("600001", null))
        assertEquals(r(SWITCH_TO_PHONE, d = "600002"), t(m.success("600002", "x")))
        assertEquals(r(SWITCH_TO_PHONE, d = "unknown-code"), t(m.success(null, "x")))
        for (c in listOf("700000", "700010", "700011")) assertEquals(r(CANCELLED, d = c), m.failure(c).response)
        assertEquals(r(SWITCH_TO_PHONE, d = "700001"), m.failure("700001").response)
        // A short code, one with a letter, and null all give unknown-code.
        for (c in listOf("60000", "60000a", null))
            assertEquals(r(SWITCH_TO_PHONE, d = "unknown-code"), m.failure(c).response)
    }
}
