// Stand-in for Umeng share (served by no registry): receives WeChat's answer and tells the waiting listener.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.umeng.socialize.ShareAction

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        // Cleared before reporting, so each share is answered once.
        ShareAction.waiting?.let { (platform, listener) ->
            ShareAction.waiting = null
            when (val code = intent?.getIntExtra(EXTRA_ERR_CODE, -1) ?: -1) {
                ERR_OK -> listener.onResult(platform)
                ERR_USER_CANCEL -> listener.onCancel(platform)
                else -> listener.onError(platform, Exception("WeChat error code $code"))
            }
        }
        finish()
    }

    companion object {
        const val EXTRA_ERR_CODE = "errCode"
        const val ERR_OK = 0
        const val ERR_USER_CANCEL = -2
    }
}
