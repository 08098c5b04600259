// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
package com.mobile.auth.gatewayauth.model

import org.json.JSONObject

/** An SDK answer: a result code and, after a login, a token. */
class TokenRet(var code: String? = null, var token: String? = null) {
    internal fun toJson(): String = JSONObject().put("code", code).put("token", token).toString()

    companion object {
        /** Reads "code" and "token"; null when [json] is not a JSON object. */
        @JvmStatic
        fun fromJson(json: String): TokenRet? = runCatching {
            val o = JSONObject(json)
            TokenRet(o.optString("code").takeIf { o.has("code") }, o.optString("token").takeIf { o.has("token") })
        }.getOrNull()
    }
}
