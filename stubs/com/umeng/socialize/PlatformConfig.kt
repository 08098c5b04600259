// Stand-in for Umeng share (served by no registry): keeps the WeChat app id and file-provider authority.
package com.umeng.socialize

object PlatformConfig {
    var weixinAppId: String? = null
        private set
    var wxFileProvider: String? = null
        private set

    /**
     * The secret is dropped in this stub, while Umeng's PlatformConfig stores it alongside the app
     * id.
     */
    @JvmStatic
    fun setWeixin(appId: String, secret: String) {
        weixinAppId = appId
    }

    @JvmStatic
    fun setWXFileProvider(authority: String) {
        wxFileProvider = authority
    }
}
