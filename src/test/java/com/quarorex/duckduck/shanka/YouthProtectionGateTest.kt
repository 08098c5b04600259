/*
 * Puts a youth gate in front of the auth page when a one-tap launch carries no revision, and
 * follows its three ways out. Stating 14 or older, or a guardian's consent, stores the resolution
 * in YouthProtectionPreference, so later launches skip the gate. The guardian's exit cancels the
 * login and leaves the gate in place. The gate's buttons are found by tag.
 */
package com.quarorex.duckduck.shanka

import android.telephony.TelephonyManager.SIM_STATE_READY
import com.quarorex.duckduck.shanka.NativeOneTapStatus.*
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The youth gate over the auth page, for launches from before the "2026-08-04" revision. */
@RunWith(RobolectricTestRunner::class)
class YouthProtectionGateTest : DartSide() {
    /**
     * Builds a fresh preference on each read, so it always shows the stored state.
     */
    private val resolved get() = YouthProtectionPreference(activity).isResolved
    private val older = "btn-youth-age-14-or-older"
    private val confirm = "btn-youth-guardian-confirm"

    @Before
    fun start() {
        setSim(SIM_STATE_READY)
        launch()
        assertFalse(resolved)
    }

    private fun gated() = launchOneTap(oneTapRequest(null)).also { idle() }

    private fun guardianPage() {
        tap("btn-youth-age-under-14")
        assertFalse(find(confirm)!!.isShown)
        // The confirm button exists but stays hidden until 120 ms of main-looper time pass; tap
        // asserts that it is shown.
        idleFor(Duration.ofMillis(120))
    }

    @Test
    fun age14OrOlderResolvesTheGateForGood() {
        val a = gated()
        tap(older)
        // Checked without idling: the choice is stored at the tap.
        assertTrue(resolved)
        assertNull(find(older))
        tap("一键登录")
        idle()
        assertEquals(SUCCESS, (a.value as NativeOneTapResponse).status)
        gated()
        assertNotNull(find("一键登录"))
        assertNull(find(older))
    }

    @Test
    fun guardianConsentResolvesTheGate() {
        val a = gated()
        guardianPage()
        tap(confirm)
        assertTrue(resolved)
        assertNull(find(confirm))
        // Consent resolves the gate but does not end the login session.
        assertFalse(a.done)
    }

    @Test
    fun guardianExitCancelsAndTheGateReturns() {
        val a = gated()
        guardianPage()
        tap("btn-youth-exit-app")
        idle()
        assertEquals(NativeOneTapResponse(CANCELLED, detail = "youth-guardian-declined"), a.value)
        assertFalse(resolved)
        assertNull(find("一键登录"))
        gated()
        tap(older)
    }

    @Test
    fun currentRevisionShowsNoGate() {
        launchOneTap()
        idle()
        assertNotNull(find("一键登录"))
        assertNull(find(older))
    }
}
