// Stand-in for Umeng share (served by no registry): WeChat install check and result forwarding.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    @Suppress("DEPRECATION")
    fun isInstall(activity: Activity, platform: SHARE_MEDIA): Boolean = try {
        activity.packageManager.getPackageInfo(ShareAction.WECHAT_PACKAGE, 0)
        true
    } catch (_: PackageManager.NameNotFoundException) {
        false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Nothing to do for WeChat: its answer comes through WXEntryActivity.
    }

    companion object {
        @JvmStatic
        fun get(context: Context): UMShareAPI = UMShareAPI()
    }
}
