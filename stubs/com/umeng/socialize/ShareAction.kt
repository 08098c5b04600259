// Stand-in for Umeng share (served by no registry): builds the share and hands it to WeChat by Intent.
package com.umeng.socialize

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {
    private var platform = SHARE_MEDIA.WEIXIN
    private var image: UMImage? = null
    private var web: UMWeb? = null
    private var listener: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }
    fun withMedia(image: UMImage) = apply { this.image = image }
    fun withMedia(web: UMWeb) = apply { this.web = web }
    fun setCallback(listener: UMShareListener) = apply { this.listener = listener }

    /**
     * This stub sends an ACTION_SEND Intent with its own extras straight to the WeChat package,
     * while Umeng's ShareAction goes through the WeChat open SDK.
     */
    fun share() {
        val scene = if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) SCENE_TIMELINE else SCENE_SESSION
        val intent = Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
            .putExtra(EXTRA_SCENE, scene)
            .putExtra(EXTRA_APP_ID, PlatformConfig.weixinAppId)
        web?.let {
            intent.putExtra(EXTRA_URL, it.url).putExtra(EXTRA_TITLE, it.title)
                .putExtra(EXTRA_DESCRIPTION, it.description).putExtra(EXTRA_THUMB, it.thumb?.bytes)
        }
        image?.let { intent.putExtra(EXTRA_IMAGE, it.bytes) }
        val l = listener
        val p = platform
        l?.onStart(p)
        // Waits here until WXCallbackActivity gets WeChat's answer.
        waiting = l?.let { p to it }
        try {
            // The context is an Activity, so no FLAG_ACTIVITY_NEW_TASK.
            activity.startActivity(intent)
        } catch (e: Exception) {
            if (waiting?.second === l) waiting = null
            l?.onError(p, e)
        }
    }

    companion object {
        const val WECHAT_PACKAGE = "com.tencent.mm"
        const val EXTRA_APP_ID = "appId"
        const val EXTRA_SCENE = "scene"
        const val SCENE_SESSION = "session"
        const val SCENE_TIMELINE = "timeline"
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_DESCRIPTION = "description"
        const val EXTRA_THUMB = "thumb"
        const val EXTRA_IMAGE = "image"

        // The listener (with its platform) waiting for WeChat's answer.
        internal var waiting: Pair<SHARE_MEDIA, UMShareListener>? = null
    }
}
