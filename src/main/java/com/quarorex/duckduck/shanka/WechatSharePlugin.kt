/*
 * Shares a web link or an image to a WeChat chat or the WeChat timeline through the Umeng share
 * SDK, and answers each accepted request through one stored callback. share checks the request,
 * stores the callback as pending and moves a generation counter forward, then starts the share.
 * The share listener, a 60-second watchdog and the exception handler all report through finish.
 * finish delivers a result only when its token matches the current generation and a callback is
 * still pending. close moves the generation forward, so late listener or watchdog calls are
 * dropped, and answers any pending caller with CANCELLED.
 */
package com.quarorex.duckduck.shanka

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

internal class WechatSharePlugin(
    private val activity: Activity) : WechatShareHostApi {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Callback of the share in flight; non-null means busy. Both finish and close clear it before
     * invoking it, so a request is answered at most once.
     */
    private var pending: ((Result<NativeWechatShareResult>) -> Unit)? = null
    private var timeout: Runnable? = null
    /**
     * Incremented by each accepted share and by each close; a share captures its value as a token,
     * so callbacks from an earlier share, or arriving after close, fail the check in finish.
     */
    private var generation = 0

    override fun isSupported(): Boolean = true

    override fun share(
        request: NativeWechatShareRequest,
        callback: (Result<NativeWechatShareResult>) -> Unit) {
        // Only one share at a time: a second caller fails at once with wechat_busy, and the first
        // request stays pending.
        if (pending != null) {
            callback(
                Result.failure(
                    MembershipPaymentPigeonError("wechat_busy", "Share already pending", null)))
            return
        }
        // The app ID must be "wx" followed by exactly 16 hex digits, so "wx" plus 15 digits is
        // rejected. A web share, where imageData is null, also needs an https URL; image shares
        // skip the URL check.
        if (!request.appId.matches(Regex("^wx[0-9a-fA-F]{16}$")) ||
            (request.imageData == null && !request.url.startsWith("https://"))) {
            callback(
                Result.failure(
                    MembershipPaymentPigeonError(
                        "wechat_configuration",
                        "Invalid share configuration",
                        null)))
            return
        }

        pending = callback
        // Example: with generation at 3 the token becomes 4, and any finish call still carrying 3
        // is ignored from now on.
        val token = generation + 1
        generation = token
        try {
            PlatformConfig.setWeixin(request.appId, "")
            PlatformConfig.setWXFileProvider("${activity.packageName}.fileprovider")
            val target =
                if (request.timeline) SHARE_MEDIA.WEIXIN_CIRCLE else SHARE_MEDIA.WEIXIN
            // Reported through finish so pending is cleared; no watchdog has been posted yet.
            if (!UMShareAPI.get(activity).isInstall(activity, target)) {
                finish(
                    token,
                    Result.failure(
                        MembershipPaymentPigeonError(
                            "wechat_not_installed",
                            "WeChat is not installed",
                            null)))
                return
            }

            val appIcon = activity.packageManager.getApplicationIcon(activity.applicationInfo)
            // A 96x96 thumbnail drawn from the app icon; only web shares use it.
            val thumbnail = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
            appIcon.setBounds(0, 0, 96, 96)
            appIcon.draw(Canvas(thumbnail))

            val action = ShareAction(activity).setPlatform(target)
            if (request.imageData != null) {
                action.withMedia(UMImage(activity, request.imageData))
            } else {
                val web = UMWeb(request.url)
                web.setTitle(request.title)
                web.setDescription(request.messageDescription)
                web.setThumb(UMImage(activity, thumbnail))
                action.withMedia(web)
            }
            // Fails the request with wechat_timeout if no listener callback has arrived within 60
            // seconds; if finish already ran, the token or the null pending makes this a no-op.
            val watchdog = Runnable {
                finish(
                    token,
                    Result.failure(
                        MembershipPaymentPigeonError(
                            "wechat_timeout",
                            "No share callback received",
                            null)))
            }
            timeout = watchdog
            // Posted before share() is called, so a listener callback that fires during share()
            // still finds timeout set and removes it.
            handler.postDelayed(watchdog, 60_000L)
            action.setCallback(object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA) = Unit
                override fun onResult(platform: SHARE_MEDIA) {
                    finish(token, Result.success(NativeWechatShareResult.COMPLETED))
                }

                override fun onError(platform: SHARE_MEDIA, error: Throwable) {
                    finish(
                        token,
                        Result.failure(
                            MembershipPaymentPigeonError(
                                "wechat_failed",
                                "WeChat share failed",
                                null)))
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                    finish(token, Result.success(NativeWechatShareResult.CANCELLED))
                }
            }).share()
        } catch (_: Exception) {
            finish(
                token,
                Result.failure(
                    MembershipPaymentPigeonError("wechat_failed", "WeChat share failed", null)))
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded to the SDK only while a share is waiting.
        if (pending != null) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        }
    }

    fun close() {
        // Bumping the generation first makes every outstanding token stale; the pending caller
        // then gets CANCELLED instead of a failure.
        generation += 1
        timeout?.let(handler::removeCallbacks)
        timeout = null
        val waiter = pending
        pending = null
        waiter?.invoke(Result.success(NativeWechatShareResult.CANCELLED))
    }

    private fun finish(token: Int, result: Result<NativeWechatShareResult>) {
        // State is cleared before the callback runs, so a callback that starts a new share sees
        // the plugin idle.
        if (token != generation) {
            return
        }
        val waiter = pending ?: return
        pending = null
        timeout?.let(handler::removeCallbacks)
        timeout = null
        waiter.invoke(result)
    }
}
