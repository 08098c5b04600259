// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
@file:Suppress("UNUSED_PARAMETER")
package com.mobile.auth.gatewayauth

import android.view.View

/** One extra view drawn over the auth page. */
class AuthRegisterViewConfig private constructor(val view: View) {
    class Builder {
        private var view: View? = null
        fun setView(v: View) = apply { view = v }
        /**
         * The root view id is ignored here; the SDK uses it to choose which part of the auth page
         * holds the view.
         */
        fun setRootViewId(id: Int) = this
        fun build() = AuthRegisterViewConfig(checkNotNull(view) { "setView not called" })
    }
}
