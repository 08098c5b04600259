/*
 * Serves UmengServicesHostApi on Android by passing intent data URIs to
 * MobclickLink.handleUMLinkURI and wrapping the path and query it reports in a NativeUmengLink.
 * The launch intent answers getInitialLink. Each intent forwarded to onNewIntent is pushed to Dart
 * through UmengServicesFlutterApi until close is called.
 */
package com.quarorex.duckduck.shanka

import android.app.Activity
import android.content.Intent
import com.umeng.umlink.MobclickLink
import io.flutter.plugin.common.BinaryMessenger

/**
 * Reads links through Umeng's link SDK: the launch intent's link on request, and each new
 * intent's link pushed to Dart until close.
 */
internal class UmengServicesPlugin(
    private val activity: Activity,
    binaryMessenger: BinaryMessenger) : UmengServicesHostApi {
    private val flutterApi = UmengServicesFlutterApi(binaryMessenger)
    @Volatile private var closed = false

    override fun getInitialLink(callback: (Result<NativeUmengLink?>) -> Unit) {
        val uri = activity.intent?.data
        // Without a data URI the answer is a null link, given at once.
        if (uri == null) {
            callback(Result.success(null))
            return
        }
        MobclickLink.handleUMLinkURI(activity, uri) { path, query ->
            callback(Result.success(NativeUmengLink(path, query)))
        }
    }

    fun onNewIntent(intent: Intent) {
        val uri = intent.data ?: return
        if (closed) return
        // closed is checked again inside the listener, because close may run while the link is
        // still being resolved. Dart's reply to onLink is ignored.
        MobclickLink.handleUMLinkURI(activity, uri) { path, query ->
            if (!closed) flutterApi.onLink(NativeUmengLink(path, query)) {}
        }
    }

    fun close() {
        closed = true
    }
}
