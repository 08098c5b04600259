/*
 * A callback activity taken from the Umeng social SDK, with no behavior of its own added.
 */
package com.quarorex.duckduck.cn.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
