/*
 * Sends one call to each host API through a freshly launched MainActivity and checks that each
 * gets a one-item success reply. It then destroys the activity and checks that the same calls get
 * no reply at all, so every handler goes away with the engine. The second test rotates the screen
 * mid-login and checks that the engine object and the pending one-tap session survive.
 */
package com.quarorex.duckduck.shanka

import android.content.res.Configuration
import android.telephony.TelephonyManager.SIM_STATE_READY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: MainActivity with the stand-in engine; each host API answers until the engine is cleaned up. */
@RunWith(RobolectricTestRunner::class)
class StartTest : DartSide() {
    /**
     * The calls go out as the map is built, in order; linkedMapOf keeps that order for the
     * printout.
     */
    private fun callEach() = linkedMapOf(
        "UmengServicesHostApi.getInitialLink" to call("UmengServicesHostApi.getInitialLink", UmengServicesHostApi.codec),
        "WechatShareHostApi.isSupported" to call("WechatShareHostApi.isSupported", WechatShareHostApi.codec),
        "OneTapAuthHostApi.prepare" to call("OneTapAuthHostApi.prepare", OneTapAuthHostApi.codec, ""),
        "MembershipPaymentHostApi.loadAppleProducts" to
            call("MembershipPaymentHostApi.loadAppleProducts", MembershipPaymentHostApi.codec, listOf("vip.month")),
        "ContentInputHostApi.requestContentPermission" to
            call("ContentInputHostApi.requestContentPermission", ContentInputHostApi.codec, NativeContentSource.DOCUMENT),
        "HapticsHostApi.play" to call("HapticsHostApi.play", HapticsHostApi.codec, NativeHapticRequest(0L, 0.0, 0.0)),
    )

    @Test
    fun eachHostApiAnswersWhileTheEngineLives() {
        launch()
        val answers = callEach()
        idle()
        answers.forEach { (method, answer) -> println("$method -> ${answer.reply}") }
        assertTrue(answers.values.all { it.done && it.reply?.size == 1 })
        assertEquals(true, answers.getValue("WechatShareHostApi.isSupported").value)
        assertEquals(NativeOneTapResponse(NativeOneTapStatus.UNAVAILABLE, detail = "invalid-sdk-info"),
            answers.getValue("OneTapAuthHostApi.prepare").value)
        // A document source is granted with no dialog answered, unlike the camera in
        // ContentInputTest.
        assertEquals(NativeContentPermissionStatus.GRANTED, answers.getValue("ContentInputHostApi.requestContentPermission").value)

        // Destroying here leaves the teardown nothing to do, since it checks isDestroyed.
        controller.pause().stop().destroy()
        // done with a null reply means the callback ran but no handler answered.
        assertTrue(callEach().values.all { it.done && it.reply == null })
    }

    @Test
    fun turningThePhoneKeepsTheEngineAndAPendingLogin() {
        setSim(SIM_STATE_READY)
        val engine = launch().flutterEngine
        val login = launchOneTap()
        idle()
        // activity is read through the controller, so after the change it names the current
        // instance, whose window the tap below searches.
        controller.configurationChange(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        assertSame(engine, activity.flutterEngine)
        tap("一键登录")
        idle()
        assertEquals(NativeOneTapStatus.SUCCESS, (login.value as NativeOneTapResponse).status)
    }
}
