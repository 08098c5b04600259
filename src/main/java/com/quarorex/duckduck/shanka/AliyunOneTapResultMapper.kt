/*
 * Translates gateway SDK result codes into either an intermediate event or a final
 * NativeOneTapResponse for the plugin. success handles callbacks that report progress or a token,
 * and failure always ends the flow.
 */
package com.quarorex.duckduck.shanka

object AliyunOneTapResultMapper {
    /**
     * Only "600000" with a trimmed token of 1 to 16384 UTF-8 bytes yields SUCCESS. The listed
     * codes keep the flow open, and any other code, including null, falls back to SWITCH_TO_PHONE.
     */
    fun success(code: String?, token: String?): AliyunOneTapEvent {
        return when (code) {
            "600000" -> {
                val loginToken = token?.trim().orEmpty()
                if (loginToken.isNotEmpty() && loginToken.toByteArray(Charsets.UTF_8).size <= 16 * 1_024) {
                    AliyunOneTapEvent.Terminal(
                        NativeOneTapResponse(
                            NativeOneTapStatus.SUCCESS,
                            loginToken = loginToken,
                        ),
                    )
                } else {
                    terminal(NativeOneTapStatus.SWITCH_TO_PHONE, "empty-login-token")
                }
            }
            "600001",
            "700002",
            "700003",
            "700004",
            "700006",
            "700007",
            "700008",
            "700009",
            -> AliyunOneTapEvent.Intermediate
            else -> terminal(NativeOneTapStatus.SWITCH_TO_PHONE, normalizedCode(code))
        }
    }

    /**
     * Three codes map to CANCELLED; every other code, null included, maps to SWITCH_TO_PHONE.
     */
    fun failure(code: String?): AliyunOneTapEvent.Terminal {
        val normalized = normalizedCode(code)
        return when (code) {
            "700000",
            "700010",
            "700011",
            -> terminal(NativeOneTapStatus.CANCELLED, normalized)
            "700001" -> terminal(NativeOneTapStatus.SWITCH_TO_PHONE, normalized)
            else -> terminal(NativeOneTapStatus.SWITCH_TO_PHONE, normalized)
        }
    }

    private fun terminal(status: NativeOneTapStatus, detail: String?) =
        AliyunOneTapEvent.Terminal(NativeOneTapResponse(status, detail = detail))

    /**
     * Keeps six-digit codes as the detail, while "70000", "abc123" and null all become
     * unknown-code.
     */
    private fun normalizedCode(code: String?): String =
        code?.takeIf { it.length == 6 && it.all(Char::isDigit) } ?: "unknown-code"
}
