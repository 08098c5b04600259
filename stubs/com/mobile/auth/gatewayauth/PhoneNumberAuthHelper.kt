// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
@file:Suppress("UNUSED_PARAMETER")

package com.mobile.auth.gatewayauth

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.mobile.auth.gatewayauth.model.TokenRet
import java.util.UUID

/**
 * SDK entry point. Every answer is posted to the main looper and goes to the listener set at
 * delivery time (none drops it). The environment is available when SDK info is set and the SIM
 * is ready. Codes: 600024 environment ready, 600007 unavailable, 600001 page shown, 600000 token,
 * 700001 switch tapped, 600002 page could not be shown.
 */
class PhoneNumberAuthHelper private constructor(private var context: Context) {
    /** Keeps only the logger flag. */
    class Reporter {
        var loggerEnabled = true
            private set
        fun setLoggerEnable(enable: Boolean) { loggerEnabled = enable }
    }

    val reporter: Reporter? = Reporter()
    private var listener: TokenResultListener? = null
    private var sdkInfo = ""
    private var ui: AuthUIConfig? = null
    private var page: FrameLayout? = null
    private val extras = LinkedHashMap<String, View>()

    fun setAuthListener(listener: TokenResultListener?) { this.listener = listener }
    fun prohibitUseUtdid() {}
    fun setAuthSDKInfo(info: String) { sdkInfo = info }
    fun setAuthPageUseDayLight(b: Boolean) {}
    fun expandAuthPageCheckedScope(b: Boolean) {}
    fun hideLoginLoading() {}
    fun clearPreInfo() {}
    fun setAuthUIConfig(config: AuthUIConfig) { ui = config }

    /**
     * The type is ignored here, while the SDK checks the environment for the service type it is
     * given.
     */
    fun checkEnvAvailable(type: Int) = if (available()) answer(true, "600024") else answer(false, UNAVAILABLE)

    fun accelerateLoginPage(timeout: Int, listener: PreLoginResultListener) {
        val ok = available()
        val vendor = telephony()?.simOperatorName ?: ""
        post { if (ok) listener.onTokenSuccess(vendor) else listener.onTokenFailed(vendor, UNAVAILABLE) }
    }

    /** Shows the auth page over [context], which must be an Activity. */
    fun getLoginToken(context: Context, timeout: Int) {
        // The timeout is ignored, and the page is plain views added to the calling activity; the
        // SDK opens its own auth activity and stops waiting for the token after the timeout.
        val activity = context as? Activity ?: return answer(false, "600002")
        quitLoginPage()
        val p = FrameLayout(activity)
        p.addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(button(activity, ui?.logBtnText) { answer(true, "600000", UUID.randomUUID().toString()) })
            addView(button(activity, ui?.switchAccText) { answer(false, "700001") })
        })
        page = p
        extras.values.forEach(::attach)
        activity.addContentView(p, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        answer(true, "600001")
    }

    /** Draws [config]'s view over the auth page, now if it is shown, else when it is shown. */
    fun addAuthRegistViewConfig(id: String, config: AuthRegisterViewConfig) {
        extras.put(id, config.view)?.let { page?.removeView(it) }
        attach(config.view)
    }

    fun removeAuthRegisterViewConfig() {
        extras.values.forEach { page?.removeView(it) }
        extras.clear()
    }

    fun quitLoginPage() {
        page?.let { (it.parent as? ViewGroup)?.removeView(it) }
        page = null
    }

    private fun attach(v: View) {
        val p = page ?: return
        (v.parent as? ViewGroup)?.removeView(v)
        p.addView(v)
    }

    private fun button(c: Context, label: String?, onClick: () -> Unit) =
        Button(c).apply { text = label ?: ""; setOnClickListener { onClick() } }

    private fun telephony() = context.getSystemService(TelephonyManager::class.java)

    private fun available() =
        sdkInfo.isNotEmpty() && telephony()?.simState == TelephonyManager.SIM_STATE_READY

    private fun post(block: () -> Unit) { Handler(Looper.getMainLooper()).post { block() } }

    private fun answer(ok: Boolean, code: String, token: String? = null) = post {
        val json = TokenRet(code, token).toJson()
        listener?.let { if (ok) it.onTokenSuccess(json) else it.onTokenFailed(json) }
    }

    companion object {
        private const val UNAVAILABLE = "600007"
        private var instance: PhoneNumberAuthHelper? = null

        /** The one helper of the process; takes [context]'s application context and [listener]. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, listener: TokenResultListener?): PhoneNumberAuthHelper =
            (instance ?: PhoneNumberAuthHelper(context.applicationContext).also { instance = it }).apply {
                this.context = context.applicationContext
                setAuthListener(listener)
            }
    }
}
