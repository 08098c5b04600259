/*
 * Hosts the Flutter UI and connects six native plugin objects to their Pigeon host API channels on
 * the engine's binary messenger once the engine is configured. The plugins are kept in nullable
 * fields so that Android callbacks for activity results, new intents and permission results can be
 * forwarded to the plugins that handle them. The content input plugin can consume a result and
 * skip the default handling. On engine cleanup every channel handler is cleared by passing null
 * and four plugins are closed, and only then does the superclass cleanup run.
 */
package com.quarorex.duckduck.shanka

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    /**
     * Stays null until configureFlutterEngine runs, so every forwarding callback uses safe calls
     * and falls through to the default behaviour before then.
     */
    private var umengServicesPlugin: UmengServicesPlugin? = null
    private var wechatSharePlugin: WechatSharePlugin? = null
    private var oneTapAuthPlugin: AliyunOneTapAuthPlugin? = null
    private var membershipPaymentPlugin: MembershipPaymentPlugin? = null
    private var contentInputPlugin: ContentInputPlugin? = null
    private var hapticsPlugin: HapticsPlugin? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        umengServicesPlugin = UmengServicesPlugin(this, flutterEngine.dartExecutor.binaryMessenger)
        UmengServicesHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, umengServicesPlugin!!)

        wechatSharePlugin = WechatSharePlugin(this)
        WechatShareHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, wechatSharePlugin!!)

        oneTapAuthPlugin = AliyunOneTapAuthPlugin(this)
        OneTapAuthHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, oneTapAuthPlugin!!)

        membershipPaymentPlugin = MembershipPaymentPlugin(this)
        MembershipPaymentHostApi.setUp(
            flutterEngine.dartExecutor.binaryMessenger,
            membershipPaymentPlugin!!,
        )

        contentInputPlugin = ContentInputPlugin(this)
        ContentInputHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, contentInputPlugin!!)

        hapticsPlugin = HapticsPlugin(this)
        HapticsHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, hapticsPlugin!!)
    }

    @Deprecated("Android platform callback")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The WeChat plugin sees every result first, and its answer is not checked, so it never
        // stops the content input plugin or the superclass from also receiving the result.
        wechatSharePlugin?.onActivityResult(requestCode, resultCode, data)
        // Comparing with true treats a missing plugin (null) like an unhandled result, so the
        // superclass still receives it.
        if (contentInputPlugin?.onActivityResult(requestCode, resultCode, data) == true) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls return it rather than the launch intent.
        setIntent(intent)
        umengServicesPlugin?.onNewIntent(intent)
    }

    // Reason: Android 的权限回调需要在 Activity 生命周期内分发给插件。
    // When: 主 Activity 收到动态权限申请结果。
    // How to use: 仅由 Android 框架调用。
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (contentInputPlugin?.onRequestPermissionsResult(requestCode, grantResults) == true) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        umengServicesPlugin?.close()
        UmengServicesHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, null)
        wechatSharePlugin?.close()
        WechatShareHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, null)
        OneTapAuthHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, null)
        oneTapAuthPlugin?.close()
        MembershipPaymentHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, null)
        membershipPaymentPlugin?.close()
        ContentInputHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, null)
        HapticsHostApi.setUp(flutterEngine.dartExecutor.binaryMessenger, null)
        super.cleanUpFlutterEngine(flutterEngine)
    }
}
