package com.quarorex.duckduck.shanka

import android.content.Context
import java.net.URI

private const val PRE_LOGIN_TIMEOUT_MS = 3_000
private const val SDK_TIMEOUT_MS = 15_000
private const val YOUTH_PROTECTION_REVISION = "2026-08-04"
private const val PREPARED_TTL_MS = 120_000L
private const val SESSION_TIMEOUT_MS = 120_000L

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

internal fun isValidSDKInfo(value: String): Boolean {
    // The limit counts UTF-8 bytes, not characters: 6,000 three-byte characters make 18,000 bytes
    // and fail.
    return value.isNotEmpty() && value.toByteArray(Charsets.UTF_8).size <= 16 * 1_024
}

fun isEnvironmentAvailableCode(code: String?): Boolean = code == "600024"

private fun isSafeLegalUrl(value: String): Boolean {
    // Surrounding whitespace rejects the URL rather than being trimmed.
    if (value.isEmpty() || value.length > 2_048 || value != value.trim()) return false
    val uri = runCatching { URI(value) }.getOrNull() ?: return false
    // The scheme match ignores case, and URIs without a host are rejected.
    return uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrBlank()
}

internal fun Context.dp(value: Int): Int =
    (value * resources.displayMetrics.density + 0.5f).toInt()
