// Stand-in for the Aliyun phone-number sign-in SDK, which no registry serves.
@file:Suppress("UNUSED_PARAMETER")

package com.mobile.auth.gatewayauth

import android.graphics.Typeface
import android.graphics.drawable.Drawable

/** Auth page look. The stand-in keeps only the two button labels; other setters change nothing. */
class AuthUIConfig private constructor(val logBtnText: String, val switchAccText: String) {
    class Builder {
        private var log = ""
        private var switch = ""
        fun setLogBtnText(v: String) = apply { log = v }
        fun setSwitchAccText(v: String) = apply { switch = v }
        fun create() = AuthUIConfig(log, switch)

        /**
         * Unlike the SDK's builder, whose settings style the auth page and its privacy text, these
         * return the builder untouched, so no look or privacy setting reaches
         * PhoneNumberAuthHelper's page.
         */
        fun setScreenOrientation(v: Int) = this
        fun setPageBackgroundDrawable(v: Drawable) = this
        fun setStatusBarColor(v: Int) = this
        fun setBottomNavColor(v: Int) = this
        fun setLightColor(v: Boolean) = this
        fun setNavColor(v: Int) = this
        fun setNavText(v: String) = this
        fun setLogoHidden(v: Boolean) = this
        fun setLogoWidth(v: Int) = this
        fun setLogoHeight(v: Int) = this
        fun setLogoOffsetY(v: Int) = this
        fun setLogoImgDrawable(v: Drawable) = this
        fun setSloganHidden(v: Boolean) = this
        fun setNumberColor(v: Int) = this
        fun setNumberSizeDp(v: Int) = this
        fun setLogBtnTextColor(v: Int) = this
        fun setLogBtnTextSizeDp(v: Int) = this
        fun setLogBtnTypeface(v: Typeface) = this
        fun setLogBtnBackgroundDrawable(v: Drawable) = this
        fun setLogBtnWidth(v: Int) = this
        fun setLogBtnHeight(v: Int) = this
        fun setLogBtnOffsetY(v: Int) = this
        fun setSwitchAccHidden(v: Boolean) = this
        fun setSwitchAccTextColor(v: Int) = this
        fun setSwitchAccTextSizeDp(v: Int) = this
        fun setAppPrivacyOne(name: String, url: String) = this
        fun setAppPrivacyTwo(name: String, url: String) = this
        fun setAppPrivacyThree(name: String, url: String) = this
        fun setAppPrivacyColor(base: Int, link: Int) = this
        fun setPrivacyConectTexts(v: Array<String>) = this
        fun setPrivacyOperatorIndex(v: Int) = this
        fun setCheckboxHidden(v: Boolean) = this
        fun setUncheckedImgDrawable(v: Drawable?) = this
        fun setCheckedImgDrawable(v: Drawable?) = this
        fun setCheckBoxWidth(v: Int) = this
        fun setCheckBoxHeight(v: Int) = this
        fun setPrivacyBefore(v: String) = this
        fun setPrivacyEnd(v: String) = this
        fun setPrivacyState(v: Boolean) = this
        fun setProtocolGravity(v: Int) = this
        fun setPrivacyAlertIsNeedShow(v: Boolean) = this
        fun setPrivacyAlertIsNeedAutoLogin(v: Boolean) = this
        fun setTapPrivacyAlertMaskCloseAlert(v: Boolean) = this
        fun setPrivacyAlertTitleContent(v: String) = this
        fun setPrivacyAlertBtnContent(v: String) = this
        fun setPrivacyAlertBtnBackgroundImgDrawable(v: Drawable) = this
        fun setPrivacyAlertBtnTextColor(v: Int) = this
        fun setPrivacyAlertBtnTextSize(v: Int) = this
        fun setPrivacyAlertBtnTypeface(v: Typeface) = this
        fun setPrivacyAlertCloseBtnShow(v: Boolean) = this
        fun setPrivacyAlertAlignment(v: Int) = this
        fun setPrivacyAlertWidth(v: Int) = this
        fun setPrivacyAlertHeight(v: Int) = this
        fun setPrivacyAlertOffsetY(v: Int) = this
        fun setPrivacyAlertBtnWidth(v: Int) = this
        fun setPrivacyAlertBtnHeigth(v: Int) = this
        fun setPrivacyAlertBtnOffsetY(v: Int) = this
    }
}
