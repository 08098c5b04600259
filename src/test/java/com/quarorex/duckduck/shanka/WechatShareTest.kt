/*
 * Shares through MainActivity's WeChat host API while the test plays the device and WeChat.
 * install adds a package under WeChat's package name, sent pops the intent the share started, and
 * wechatAnswers opens WXEntryActivity with an error code as WeChat's answer. Only one share runs
 * at a time, and refusals and the timeout come back as error replies whose first item is the code.
 */
package com.quarorex.duckduck.shanka

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import com.quarorex.duckduck.cn.wxapi.WXEntryActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.weixin.view.WXCallbackActivity
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** WeChat sharing (issue 6): Dart shares through MainActivity; the test plays the device and WeChat. */
@RunWith(RobolectricTestRunner::class)
class WechatShareTest : DartSide() {
    private val id = "wx0123456789abcdef"
    private fun web(appId: String = id) = NativeWechatShareRequest(appId, "https://q.example/a", "Duck", "Quack", true)
    private fun share(r: NativeWechatShareRequest) = call("WechatShareHostApi.share", WechatShareHostApi.codec, r)
    private fun install() = shadowOf(activity.packageManager)
        .installPackage(PackageInfo().apply { packageName = ShareAction.WECHAT_PACKAGE })
    private fun wechatAnswers(code: Int) {
        // Only created, not resumed; idle then delivers whatever the answer queued on the main
        // looper.
        Robolectric.buildActivity(WXEntryActivity::class.java, Intent().putExtra(WXCallbackActivity.EXTRA_ERR_CODE, code)).create()
        idle()
    }
    private fun sent() = shadowOf(activity).nextStartedActivity
    private fun passSeconds(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    @Test
    fun webPageToTimelineCompletesAndAnotherShareMeanwhileIsBusy() {
        launch(); install()
        val first = share(web())
        // nextStartedActivity pops, so the intent is read right after the share that started it.
        val intent = sent()
        assertEquals(ShareAction.WECHAT_PACKAGE, intent.`package`)
        assertEquals(ShareAction.SCENE_TIMELINE, intent.getStringExtra(ShareAction.EXTRA_SCENE))
        assertEquals("https://q.example/a", intent.getStringExtra(ShareAction.EXTRA_URL))
        assertEquals("Duck", intent.getStringExtra(ShareAction.EXTRA_TITLE))
        // The second share is refused at once with wechat_busy while the first still waits.
        assertEquals("wechat_busy", share(web()).reply!![0])
        assertFalse(first.done)
        wechatAnswers(0)
        assertEquals(NativeWechatShareResult.COMPLETED, first.value)
    }

    @Test
    fun imageToChatCancelledInWechatIsCancelled() {
        launch(); install()
        val png = byteArrayOf(1, 2, 3)
        val answer = share(NativeWechatShareRequest(id, "", "", "", false, png))
        val intent = sent()
        // false picks the chat scene, where web's true picks the timeline; the image bytes pass
        // through unchanged.
        assertEquals(ShareAction.SCENE_SESSION, intent.getStringExtra(ShareAction.EXTRA_SCENE))
        assertArrayEquals(png, intent.getByteArrayExtra(ShareAction.EXTRA_IMAGE))
        wechatAnswers(-2)
        assertEquals(NativeWechatShareResult.CANCELLED, answer.value)
    }

    @Test
    fun refusedWithoutWechatOrWithABadAppId() {
        launch()
        assertEquals("wechat_not_installed", share(web()).reply!![0])
        install()
        // An app id one character off is refused once the install check passes.
        assertEquals("wechat_configuration", share(web("wx0123456789abcdeg")).reply!![0])
        // Neither refusal started an activity.
        assertNull(sent())
    }

    @Test
    fun noAnswerWithinAMinuteTimesOutAndFreesTheNextShare() {
        launch(); install()
        val first = share(web())
        passSeconds(59)
        assertFalse(first.done)
        passSeconds(2)
        // 59 s plus 2 s is 61 s, past the one-minute limit.
        assertEquals("wechat_timeout", first.reply!![0])
        val next = share(web())
        wechatAnswers(0)
        assertEquals(NativeWechatShareResult.COMPLETED, next.value)
        // WeChat's answer went to the new share only; the timed-out call keeps its error.
        assertEquals("wechat_timeout", first.reply!![0])
    }
}
