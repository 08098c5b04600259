// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
package com.mobile.auth.gatewayauth

/** Receives SDK answers as JSON that [com.mobile.auth.gatewayauth.model.TokenRet.fromJson] reads. */
interface TokenResultListener {
    fun onTokenSuccess(ret: String)
    fun onTokenFailed(ret: String)
}
