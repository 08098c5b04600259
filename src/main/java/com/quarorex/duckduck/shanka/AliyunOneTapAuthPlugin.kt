/*
 * Connects a host-side one-tap phone login API to the gateway auth SDK through two entry points
 * that share one SDK and never run at the same time. prepare runs an environment check and
 * pre-warms the login page, then keeps a SHA-256 fingerprint of the SDK info for up to two
 * minutes. launch uses that fingerprint to skip its own environment check, or runs the check when
 * there is no match. It then shows a customised authorization page and maps SDK callbacks to a
 * NativeOneTapResponse. A per-instance preparation ID and a process-wide session ID are both
 * claimed by compare-and-set, which keeps preparation and login apart and lets stale callbacks be
 * dropped. SDK work runs on the main thread, and close detaches everything and stops in-flight
 * results from being delivered.
 */
package com.quarorex.duckduck.shanka

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

import java.net.URI
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * PRE_LOGIN_TIMEOUT_MS is passed to accelerateLoginPage during prepare, and SDK_TIMEOUT_MS is
 * passed to getLoginToken when the page opens.
 */
private const val PRE_LOGIN_TIMEOUT_MS = 3_000
private const val SDK_TIMEOUT_MS = 15_000
/**
 * Compared by plain string equality with request.startupComplianceRevision in
 * launchAuthorizationPage.
 */
private const val YOUTH_PROTECTION_REVISION = "2026-08-04"
/**
 * A prewarm is trusted for at most 120 s after it succeeds, and each launched session is forced to
 * finish 120 s after scheduleTimeout.
 */
private const val PREPARED_TTL_MS = 120_000L
private const val SESSION_TIMEOUT_MS = 120_000L

/**
 * A launch is accepted only when the SDK info passes isValidSDKInfo and all three legal URLs pass
 * isSafeLegalUrl, so any single failure rejects the whole request.
 */
fun isValidOneTapRequest(
    sdkInfo: String,
    privacyPolicyUrl: String,
    userAgreementUrl: String,
    childrenPrivacyUrl: String,
): Boolean {
    return isValidSDKInfo(sdkInfo) &&
        isSafeLegalUrl(privacyPolicyUrl) &&
        isSafeLegalUrl(userAgreementUrl) &&
        isSafeLegalUrl(childrenPrivacyUrl)
}

/**
 * The limit counts UTF-8 bytes, not characters: 16 * 1024 = 16384 bytes, so 6000 three-byte
 * characters (18000 bytes) fail even though the string length is 6000.
 */
internal fun isValidSDKInfo(value: String): Boolean {
    return value.isNotEmpty() && value.toByteArray(Charsets.UTF_8).size <= 16 * 1_024
}

/**
 * True only for the exact string "600024"; null or any other code counts as an unavailable
 * environment.
 */
fun isEnvironmentAvailableCode(code: String?): Boolean = code == "600024"

/**
 * Rejects empty values, anything over 2048 characters, values with leading or trailing whitespace,
 * text java.net.URI cannot parse, schemes other than https (compared case-insensitively) and URIs
 * with no host.
 */
private fun isSafeLegalUrl(value: String): Boolean {
    if (value.isEmpty() || value.length > 2_048 || value != value.trim()) return false
    val uri = runCatching { URI(value) }.getOrNull() ?: return false
    return uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrBlank()
}

/**
 * Converts dp to pixels and rounds by adding 0.5 before truncating: 12 dp at density 2.75 gives
 * 33.0 + 0.5 = 33.5, which becomes 33 px.
 */
internal fun Context.dp(value: Int): Int =
    (value * resources.displayMetrics.density + 0.5f).toInt()

class AliyunOneTapAuthPlugin(private val activity: Activity) : OneTapAuthHostApi {
    companion object {
        /**
         * Kept in the companion, so at most one session is active across all plugin instances in
         * the process; prepare also reads it to refuse prewarming while any session runs.
         */
        private val activeSessionID = AtomicReference<String?>(null)
    }

    // Owner of this instance's in-flight preparation; null means idle, and finishPreparation acts
    // only for the ID that still holds it.
    private val preparationID = AtomicReference<String?>(null)

    // Volatile so that a close seen on one thread is also seen by main-thread callbacks. Only
    // close sets it, always to true, and from then on results from in-flight work are not
    // delivered.
    @Volatile private var closed = false

    // Kept so that close can cancel the session on screen; OneTapSession.finish clears it.
    private var activeSession: OneTapSession? = null

    // The helper used by the running preparation, which finishPreparation or close detaches and
    // clears.
    private var preparationHelper: PhoneNumberAuthHelper? = null

    // Together with the elapsedRealtime timestamp below, this forms the single-use prepared state.
    // It is set only after a prewarm succeeds.
    private var preparedSDKInfoFingerprint: ByteArray? = null

    private var preparedAtElapsedRealtime: Long = 0L

    // Checks run in order and each answers at once: closed, invalid info, a session in flight
    // anywhere, already prepared for the same info, then a preparation already claimed on this
    // instance. Only the caller that wins the compare-and-set on preparationID moves on to the
    // main thread. If that work throws, the claim is still released through finishPreparation.
    override fun prepare(sdkInfo: String, callback: (Result<NativeOneTapResponse>) -> Unit) {
        // Trimmed before validation and fingerprinting, so info with stray whitespace still
        // matches the prepared state that launch checks later.
        val normalizedInfo = sdkInfo.trim()
        if (closed) {
            callback(Result.success(unavailable("bridge-detached")))
            return
        }
        if (!isValidSDKInfo(normalizedInfo)) {
            callback(Result.success(unavailable("invalid-sdk-info")))
            return
        }
        // Never prewarm while an interactive pass or another preparation owns the SDK.
        if (activeSessionID.get() != null) {
            callback(Result.success(
                NativeOneTapResponse(
                    status = NativeOneTapStatus.BUSY,
                    detail = "session-in-flight",
                ),
            ))
            return
        }
        // A cached prewarm for identical SDK info within the TTL answers SUCCESS without touching
        // the SDK, and this check does not consume it.
        if (isPrepared(normalizedInfo)) {
            callback(Result.success(NativeOneTapResponse(status = NativeOneTapStatus.SUCCESS)))
            return
        }
        val newPreparationID = UUID.randomUUID().toString()
        if (!preparationID.compareAndSet(null, newPreparationID)) {
            callback(Result.success(
                NativeOneTapResponse(
                    status = NativeOneTapStatus.BUSY,
                    detail = "preparation-in-flight",
                ),
            ))
            return
        }

        activity.runOnUiThread {
            runCatching {
                prepareOnMainThread(normalizedInfo, newPreparationID, callback)
            }.onFailure {
                finishPreparation(
                    newPreparationID,
                    sdkFailure("sdk-preparation-failed"),
                    callback,
                )
            }
        }
    }

    // Gives up if the bridge or activity is gone. Otherwise it configures the helper and starts an
    // environment check, and that check's result decides whether the login page is pre-warmed.
    private fun prepareOnMainThread(
        sdkInfo: String,
        preparationId: String,
        callback: (Result<NativeOneTapResponse>) -> Unit,
    ) {
        if (closed || activity.isFinishing || activity.isDestroyed) {
            finishPreparation(preparationId, unavailable("activity-unavailable"), callback)
            return
        }

        // lateinit because the listener calls accelerateLoginPage on the helper, which exists only
        // after getInstance has been given that same listener.
        lateinit var helper: PhoneNumberAuthHelper
        val listener = object : TokenResultListener {
            override fun onTokenSuccess(cloudauthinfo: String) {
                activity.runOnUiThread {
                    // Drops results from a preparation that has already finished or been replaced,
                    // or from a closed bridge.
                    if (!acceptsPreparationCallback(preparationId)) return@runOnUiThread
                    // Unparsable JSON gives a null code, which isEnvironmentAvailableCode treats
                    // as unavailable.
                    val envCode = runCatching {
                        TokenRet.fromJson(cloudauthinfo)?.code
                    }.getOrNull()
                    if (!isEnvironmentAvailableCode(envCode)) {
                        finishPreparation(
                            preparationId,
                            AliyunOneTapResultMapper.failure(envCode).response,
                            callback,
                        )
                        return@runOnUiThread
                    }

                    // Local pre-initialisation does not consume the device one-shot phone token.
                    helper.accelerateLoginPage(
                        PRE_LOGIN_TIMEOUT_MS,
                        object : PreLoginResultListener {
                            override fun onTokenSuccess(ignoredVendor: String) {
                                activity.runOnUiThread {
                                    if (!acceptsPreparationCallback(preparationId)) return@runOnUiThread
                                    // The prepared state is recorded only here, so a failed
                                    // prewarm leaves launch to run its own environment check.
                                    preparedSDKInfoFingerprint = fingerprint(sdkInfo)
                                    preparedAtElapsedRealtime = SystemClock.elapsedRealtime()
                                    // keepPreLoginCache leaves the SDK's pre-login data in place
                                    // for the launch that will consume the fingerprint.
                                    finishPreparation(
                                        preparationId,
                                        NativeOneTapResponse(NativeOneTapStatus.SUCCESS),
                                        callback,
                                        keepPreLoginCache = true,
                                    )
                                }
                            }

                            override fun onTokenFailed(
                                ignoredVendor: String,
                                error: String,
                            ) {
                                // There is no ownership check here; the compare-and-set in
                                // finishPreparation ignores this call if the preparation has
                                // already ended. The raw error string goes to the mapper, which
                                // turns anything that is not six digits into unknown-code.
                                activity.runOnUiThread {
                                    finishPreparation(
                                        preparationId,
                                        AliyunOneTapResultMapper.failure(error).response,
                                        callback,
                                    )
                                }
                            }
                        },
                    )
                }
            }

            override fun onTokenFailed(error: String) {
                activity.runOnUiThread {
                    // The failure payload is parsed as TokenRet JSON, and a parse failure becomes
                    // unknown-code through the mapper.
                    val code = runCatching { TokenRet.fromJson(error)?.code }.getOrNull()
                    finishPreparation(
                        preparationId,
                        AliyunOneTapResultMapper.failure(code).response,
                        callback,
                    )
                }
            }
        }

        // The listener, logging switch and SDK info are all set before checkEnvAvailable starts
        // the check whose result reaches the listener above. The helper is stored so that
        // finishPreparation or close can detach it.
        helper = PhoneNumberAuthHelper.getInstance(activity.applicationContext, listener)
        preparationHelper = helper
        helper.setAuthListener(listener)
        helper.reporter?.setLoggerEnable(false)
        helper.prohibitUseUtdid()
        helper.setAuthSDKInfo(sdkInfo)
        helper.checkEnvAvailable(2)
    }

    // The single exit for a preparation. It moves to the main thread if needed, then releases
    // preparationID only if it still matches, so duplicate or stale calls return with no side
    // effects. Otherwise it detaches the listener and clears the SDK's pre-login info unless the
    // prewarm succeeded. It then drops the helper and answers, unless the bridge is closed.
    private fun finishPreparation(
        preparationId: String,
        response: NativeOneTapResponse,
        callback: (Result<NativeOneTapResponse>) -> Unit,
        keepPreLoginCache: Boolean = false,
    ) {
        // all callers already run on the main thread; retain a UI fallback for defensive edge cases
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread {
                finishPreparation(preparationId, response, callback, keepPreLoginCache)
            }
            return
        }
        // Losing this compare-and-set means another finish, or close, already released the claim.
        if (!preparationID.compareAndSet(preparationId, null)) return
        preparationHelper?.let { helper ->
            runCatching { helper.setAuthListener(null) }
            // Keep the dual-flow pre-login cache only when a session can consume it.
            if (!keepPreLoginCache) runCatching { helper.clearPreInfo() }
        }
        preparationHelper = null
        // A closed bridge gets no answer, although the claim and helper are still released above.
        if (!closed) callback(Result.success(response))
    }

    /** True when this preparation still owns the bridge and has not been detached. */
    private fun acceptsPreparationCallback(preparationId: String): Boolean {
        return !closed && preparationID.get() == preparationId
    }

    // Uses the same guards as prepare plus full request validation, and refuses while this
    // instance is preparing. It then claims the process-wide session ID before moving to the main
    // thread. If launchOnMainThread throws, SDK_FAILURE is reported only when the ID still
    // belonged to this launch and the bridge is open.
    override fun launch(request: NativeOneTapRequest, callback: (Result<NativeOneTapResponse>) -> Unit) {
        val normalizedInfo = request.sdkInfo.trim()
        if (closed) {
            callback(Result.success(unavailable("bridge-detached")))
            return
        }
        if (!isValidOneTapRequest(
                sdkInfo = normalizedInfo,
                privacyPolicyUrl = request.privacyPolicyUrl,
                userAgreementUrl = request.userAgreementUrl,
                childrenPrivacyUrl = request.childrenPrivacyUrl,
            )
        ) {
            callback(Result.success(unavailable("invalid-native-request")))
            return
        }
        // Refuse to launch while a preparation is still running.
        if (preparationID.get() != null) {
            callback(Result.success(
                NativeOneTapResponse(
                    status = NativeOneTapStatus.BUSY,
                    detail = "preparation-in-flight",
                ),
            ))
            return
        }

        val newSessionID = UUID.randomUUID().toString()
        if (!activeSessionID.compareAndSet(null, newSessionID)) {
            callback(Result.success(
                NativeOneTapResponse(
                    status = NativeOneTapStatus.BUSY,
                    detail = "session-in-flight",
                ),
            ))
            return
        }

        activity.runOnUiThread {
            runCatching {
                launchOnMainThread(request, normalizedInfo, newSessionID, callback)
            }.onFailure {
                if (activeSessionID.compareAndSet(newSessionID, null) && !closed) {
                    callback(Result.success(sdkFailure("sdk-launch-failed")))
                }
            }
        }
    }

    // Creates the session and wires a listener that reads callbacks according to the session
    // phase, then schedules the timeout. If a matching prepared state exists it goes straight to
    // the authorization page; otherwise it runs the environment check first.
    private fun launchOnMainThread(
        request: NativeOneTapRequest,
        sdkInfo: String,
        sessionID: String,
        callback: (Result<NativeOneTapResponse>) -> Unit,
    ) {
        if (closed || activity.isFinishing || activity.isDestroyed) {
            // Releases the claim taken in launch so that later launches are not blocked.
            activeSessionID.compareAndSet(sessionID, null)
            if (!closed) callback(Result.success(unavailable("activity-unavailable")))
            return
        }
        val session = OneTapSession(sessionID, callback)
        activeSession = session

        val listener = object : TokenResultListener {
            override fun onTokenSuccess(cloudauthinfo: String) {
                activity.runOnUiThread {
                    val ret = runCatching { TokenRet.fromJson(cloudauthinfo) }.getOrNull()
                    // In ENVIRONMENT_CHECK the success callback carries the environment result.
                    // Once the phase moves to AUTHORIZATION, success callbacks come from the login
                    // page and go through the mapper.
                    val isEnvironmentCheck = session.phase == Phase.ENVIRONMENT_CHECK
                    if (isEnvironmentCheck) {
                        if (isEnvironmentAvailableCode(ret?.code)) {
                            session.phase = Phase.AUTHORIZATION
                            launchAuthorizationPage(session, request)
                        } else {
                            session.finish(AliyunOneTapResultMapper.failure(ret?.code).response)
                        }
                        return@runOnUiThread
                    }
                    when (
                        val event = AliyunOneTapResultMapper.success(
                            code = ret?.code,
                            token = ret?.token,
                        )
                    ) {
                        // Intermediate codes leave the session open and the timeout still running.
                        AliyunOneTapEvent.Intermediate -> Unit
                        is AliyunOneTapEvent.Terminal -> session.finish(event.response)
                    }
                }
            }

            override fun onTokenFailed(error: String) {
                activity.runOnUiThread {
                    val code = runCatching { TokenRet.fromJson(error)?.code }.getOrNull()
                    // Any failure callback ends the session, whatever the phase.
                    session.finish(AliyunOneTapResultMapper.failure(code).response)
                }
            }
        }

        // Stored on the session so that finish can tear down this helper's page and listener.
        val helper = PhoneNumberAuthHelper.getInstance(activity.applicationContext, listener)
        session.helper = helper
        helper.setAuthListener(listener)
        helper.reporter?.setLoggerEnable(false)
        // Disable SDK UTDID collection.
        helper.prohibitUseUtdid()
        helper.setAuthSDKInfo(sdkInfo)
        helper.setAuthPageUseDayLight(false)
        helper.expandAuthPageCheckedScope(true)
        // Scheduled before either branch, so an environment check that never answers still ends
        // the session after 120 s.
        session.scheduleTimeout()
        // Consuming clears the cached prewarm whether or not it matched, so each prewarm helps at
        // most one launch. For example, after preparing info A, launching with info B compares
        // different digests, returns false, clears the cache and falls back to checkEnvAvailable.
        val hasPreparedState = consumePreparedState(sdkInfo)
        if (hasPreparedState) {
            session.phase = Phase.AUTHORIZATION
            launchAuthorizationPage(session, request)
        } else {
            helper.checkEnvAvailable(2)
        }
    }

    // Opens the page only if the bridge is open, the session is unfinished and it still owns the
    // process-wide ID. Every failure after that ends the session with SDK_FAILURE and a detail
    // naming the step that failed.
    private fun launchAuthorizationPage(session: OneTapSession, request: NativeOneTapRequest) {
        if (closed || session.completed.get() || activeSessionID.get() != session.id) return
        val helper = session.helper
        if (helper != null) {
            // The logo is read from the bundled Flutter assets, and without it the page is not
            // shown.
            val authLogoDrawable = authLogoDrawable()
            if (authLogoDrawable == null) {
                session.finish(sdkFailure("missing-auth-logo"))
                return
            }
            runCatching {
                // Clears any custom views registered earlier before applying the UI config, so the
                // youth gate added below is present only when this request needs it.
                helper.removeAuthRegisterViewConfig()
                helper.setAuthUIConfig(buildAuthUi(request, authLogoDrawable))
            }.getOrElse {
                session.finish(sdkFailure("sdk-ui-configuration-failed"))
                return
            }
            // The gate is shown only when the request's revision differs from
            // YOUTH_PROTECTION_REVISION and the preference is unresolved.
            if (
                request.startupComplianceRevision != YOUTH_PROTECTION_REVISION &&
                !YouthProtectionPreference(activity).isResolved
            ) {
                // Resolving the gate removes the registered view, while declining ends the session
                // as CANCELLED with youth-guardian-declined.
                val overlay = YouthProtectionGateView(
                    context = activity,
                    onResolved = { helper.removeAuthRegisterViewConfig() },
                    onCancelAuthentication = {
                        session.finish(
                            NativeOneTapResponse(
                                NativeOneTapStatus.CANCELLED,
                                detail = "youth-guardian-declined",
                            ),
                        )
                    },
                )
                helper.addAuthRegistViewConfig(
                    "youth-protection-gate",
                    AuthRegisterViewConfig.Builder()
                        .setView(overlay)
                        .setRootViewId(0)
                        .build(),
                )
            }
            // getLoginToken opens the page with a 15 s SDK timeout. Its results arrive through the
            // session listener, and only an exception thrown here is handled on this line.
            val opened = runCatching { helper.getLoginToken(activity, SDK_TIMEOUT_MS) }.isSuccess
            if (!opened) session.finish(sdkFailure("sdk-launch-failed"))
        } else {
            session.finish(sdkFailure("missing-sdk-helper"))
        }
    }

    // Marks the bridge closed at once, so entry points answer bridge-detached and in-flight work
    // stops delivering. On the main thread it then drops the preparation claim and helper, clears
    // the prepared state and finishes the active session without delivering. The session ID is
    // still released by the post made in OneTapSession.finish.
    fun close() {
        closed = true
        activity.runOnUiThread {
            preparationID.set(null)
            preparationHelper?.let { helper ->
                runCatching { helper.setAuthListener(null) }
                runCatching { helper.clearPreInfo() }
            }
            preparationHelper = null
            clearPreparedState()
            activeSession?.finish(
                NativeOneTapResponse(NativeOneTapStatus.CANCELLED, detail = "bridge-detached"),
                deliver = false,
            )
        }
    }

    // Builds a white, portrait login page with the bundled logo, three legal links and a privacy
    // alert. Button and alert widths follow the screen width but are clamped: a 360 dp screen
    // gives a 297 dp button and a 328 dp alert, while a 411 dp screen caps them at 312 and 360 dp.
    private fun buildAuthUi(request: NativeOneTapRequest, logo: Drawable): AuthUIConfig {
        val screenWidthDp = activity.resources.configuration.screenWidthDp
        val buttonWidthDp = (screenWidthDp - 63).coerceAtLeast(240).coerceAtMost(312)
        val alertWidthDp = (screenWidthDp - 32).coerceAtLeast(280).coerceAtMost(360)
        return AuthUIConfig.Builder()
            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setPageBackgroundDrawable(ColorDrawable(Color.WHITE))
            .setStatusBarColor(Color.WHITE)
            .setBottomNavColor(Color.WHITE)
            .setLightColor(true)
            .setNavColor(Color.WHITE)
            .setNavText("")
            .setLogoHidden(false)
            .setLogoWidth(160)
            .setLogoHeight(181)
            .setLogoOffsetY(24)
            .setLogoImgDrawable(logo)
            .setSloganHidden(true)
            .setNumberColor(Color.BLACK)
            .setNumberSizeDp(32)
            .setLogBtnText("一键登录")
            .setLogBtnTextColor(Color.WHITE)
            .setLogBtnTextSizeDp(17)
            .setLogBtnTypeface(Typeface.DEFAULT_BOLD)
            .setLogBtnBackgroundDrawable(roundedButtonBackground())
            .setLogBtnWidth(buttonWidthDp)
            .setLogBtnHeight(48)
            .setLogBtnOffsetY(382)
            .setSwitchAccHidden(false)
            .setSwitchAccText("切换其他方式")
            .setSwitchAccTextColor(Color.DKGRAY)
            .setSwitchAccTextSizeDp(14)
            .setAppPrivacyOne("隐私协议", request.privacyPolicyUrl)
            .setAppPrivacyTwo("用户协议", request.userAgreementUrl)
            .setAppPrivacyThree(request.childrenPrivacyTitle, request.childrenPrivacyUrl)
            .setAppPrivacyColor(Color.rgb(146, 146, 146), Color.rgb(69, 69, 69))
            .setPrivacyConectTexts(arrayOf("与", "、", "与"))
            .setPrivacyOperatorIndex(2)
            .setCheckboxHidden(false)
            .setUncheckedImgDrawable(activity.getDrawable(R.drawable.one_tap_checkbox_unchecked))
            .setCheckedImgDrawable(activity.getDrawable(R.drawable.one_tap_checkbox_checked))
            .setCheckBoxWidth(18)
            .setCheckBoxHeight(18)
            .setPrivacyBefore("已阅读并同意")
            .setPrivacyEnd("")
            .setPrivacyState(false)
            // Left-align the legal rows.
            .setProtocolGravity(Gravity.START)
            .setPrivacyAlertIsNeedShow(true)
            .setPrivacyAlertIsNeedAutoLogin(true)
            .setTapPrivacyAlertMaskCloseAlert(false)
            .setPrivacyAlertTitleContent("请先阅读并同意协议")
            .setPrivacyAlertBtnContent("同意并继续")
            .setPrivacyAlertBtnBackgroundImgDrawable(roundedButtonBackground())
            .setPrivacyAlertBtnTextColor(Color.WHITE)
            .setPrivacyAlertBtnTextSize(17)
            .setPrivacyAlertBtnTypeface(Typeface.DEFAULT_BOLD)
            .setPrivacyAlertCloseBtnShow(true)
            .setPrivacyAlertAlignment(Gravity.TOP)
            .setPrivacyAlertWidth(alertWidthDp)
            .setPrivacyAlertHeight(236)
            .setPrivacyAlertOffsetY(180)
            .setPrivacyAlertBtnWidth(buttonWidthDp)
            .setPrivacyAlertBtnHeigth(48)
            .setPrivacyAlertBtnOffsetY(170)
            .create()
    }

    // The 12 dp corner radius is converted to pixels through Context.dp.
    private fun roundedBackground(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            cornerRadius = activity.dp(12).toFloat()
        }
    }

    // StateListDrawable uses the first state set that matches, so disabled wins over pressed, and
    // the empty set added last is the default look.
    private fun roundedButtonBackground(): Drawable {
        return StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                roundedBackground(Color.rgb(153, 153, 153)),
            )
            addState(
                intArrayOf(android.R.attr.state_pressed),
                roundedBackground(Color.rgb(51, 51, 51)),
            )
            addState(intArrayOf(), roundedBackground(Color.rgb(17, 17, 17)))
        }
    }


    // Returns null instead of throwing when the asset is missing or cannot be decoded, and
    // launchAuthorizationPage turns that into missing-auth-logo.
    private fun authLogoDrawable(): Drawable? = runCatching {
        activity.assets.open("flutter_assets/assets/auth/auth_phone_duck.png").use { input ->
            Drawable.createFromStream(input, "auth_login_duck")
        }
    }.getOrNull()

    private fun unavailable(detail: String) = NativeOneTapResponse(
        status = NativeOneTapStatus.UNAVAILABLE,
        detail = detail,
    )

    private fun sdkFailure(detail: String) = NativeOneTapResponse(
        status = NativeOneTapStatus.SDK_FAILURE,
        detail = detail,
    )

    // Expired state is cleared as a side effect. For example, state prepared at 10,000 ms and
    // checked at 135,000 ms gives an elapsed time of 125,000, which is outside 0..120,000, so the
    // result is false.
    private fun isPrepared(sdkInfo: String): Boolean {
        val storedFingerprint = preparedSDKInfoFingerprint ?: return false
        val elapsed = SystemClock.elapsedRealtime() - preparedAtElapsedRealtime
        if (elapsed !in 0L..PREPARED_TTL_MS) {
            clearPreparedState()
            return false
        }
        // MessageDigest.isEqual compares the digest bytes, whereas == on a ByteArray would compare
        // references.
        return MessageDigest.isEqual(storedFingerprint, fingerprint(sdkInfo))
    }

    // A single-use read: it reports whether the cache matched and clears it either way.
    private fun consumePreparedState(sdkInfo: String): Boolean {
        val prepared = isPrepared(sdkInfo)
        clearPreparedState()
        return prepared
    }

    private fun clearPreparedState() {
        preparedSDKInfoFingerprint = null
        preparedAtElapsedRealtime = 0L
    }

    private fun fingerprint(value: String): ByteArray {
        // SHA-256 of the SDK info, held only in memory.
        return MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
    }

    // A session starts in ENVIRONMENT_CHECK and moves to AUTHORIZATION once the environment is
    // confirmed or a prepared state is consumed.
    enum class Phase { ENVIRONMENT_CHECK, AUTHORIZATION }

    // One launch attempt, holding the caller's callback, its helper, a once-only completion flag
    // and the main-thread handler that carries both the timeout and the final answer.
    private inner class OneTapSession(
        val id: String,
        private val callback: (Result<NativeOneTapResponse>) -> Unit,
    ) {
        var helper: PhoneNumberAuthHelper? = null
        val completed = AtomicBoolean(false)
        val mainHandler = Handler(Looper.getMainLooper())
        var phase = Phase.ENVIRONMENT_CHECK

        /**
         * uptimeMillis does not advance during deep sleep, so the 120 s deadline can stretch if
         * the device sleeps.
         */
        fun scheduleTimeout() {
            // The session itself is the token, so removeCallbacksAndMessages(this) in finish
            // cancels this timeout. The timeout delivers SDK_FAILURE, so the Dart call returns.
            mainHandler.postAtTime(
                { finish(NativeOneTapResponse(NativeOneTapStatus.SDK_FAILURE, detail = "session-timeout")) },
                this,
                SystemClock.uptimeMillis() + SESSION_TIMEOUT_MS,
            )
        }

        /**
         * The idempotent final step. It reposts itself to the main thread if needed and lets only
         * the first call through. It then cancels the timeout, tears down the helper's custom
         * views, loading indicator, listener and page, and detaches the session. The callback runs
         * in a later post, and only if the ID still belongs to this session, delivery is wanted
         * and the bridge is open.
         */
        fun finish(response: NativeOneTapResponse, deliver: Boolean = true) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post { finish(response, deliver) }
                return
            }
            if (!completed.compareAndSet(false, true)) return
            mainHandler.removeCallbacksAndMessages(this)
            helper?.also {
                // No listener or authorization page may survive terminal completion.
                runCatching { it.removeAuthRegisterViewConfig() }
                runCatching { it.hideLoginLoading() }
                runCatching { it.setAuthListener(null) }
                runCatching { it.quitLoginPage() }
            }
            // Detach the session now; its id is released on the next main-loop turn.
            if (activeSession === this) activeSession = null
            // Because the ID is released only inside this post, a launch that arrives before the
            // post runs still gets BUSY.
            mainHandler.post {
                if (activeSessionID.compareAndSet(id, null) && deliver && !closed) {
                    callback(Result.success(response))
                }
            }
        }
    }
}
