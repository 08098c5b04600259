// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
package com.mobile.auth.gatewayauth

/** Answers accelerateLoginPage with the SIM operator name; a failure also carries a plain code. */
interface PreLoginResultListener {
    fun onTokenSuccess(vendor: String)
    fun onTokenFailed(vendor: String, ret: String)
}
