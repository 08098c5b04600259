/*
 * Plays both sides of link delivery. A link in the launch intent is fetched by getInitialLink as a
 * path and query parameters, and a link in a later intent is pushed to the handler that listen
 * installs. Intents without data give a null initial link and push nothing.
 */
package com.quarorex.duckduck.shanka

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UmengLinksTest : DartSide() {
    private val pushed = mutableListOf<Any?>()

    private fun link(uri: String?) = Intent(Intent.ACTION_VIEW, uri?.let(Uri::parse))

    /** Plays Dart's UmengServicesFlutterApi handler, which records each pushed link. */
    private fun listen() {
        val codec = UmengServicesFlutterApi.codec
        // Answers each push with a one-null list, the success reply of a void method.
        messenger.setMessageHandler("dev.flutter.pigeon.shanka.UmengServicesFlutterApi.onLink") { message, reply ->
            pushed += (codec.decodeMessage(message) as List<*>).single()
            reply.reply(codec.encodeMessage(listOf(null)))
        }
    }

    private fun initialLink() = call("UmengServicesHostApi.getInitialLink", UmengServicesHostApi.codec).value

    @Test
    fun launchLinkIsAnsweredAndNewLinksArePushed() {
        launch(link("https://duck.example.cn/course/detail?id=42&from=share"))
        listen()
        // The host is dropped: the path and each query pair come through, id to 42 and from to
        // share.
        assertEquals(NativeUmengLink("/course/detail", mapOf("id" to "42", "from" to "share")), initialLink())
        controller.newIntent(link("https://duck.example.cn/vip/center?plan=year"))
        // Checked without idling, so the push reaches the handler during newIntent.
        assertEquals(listOf(NativeUmengLink("/vip/center", mapOf("plan" to "year"))), pushed)
    }

    @Test
    fun intentWithoutLinkAnswersNullAndPushesNothing() {
        launch(link(null))
        listen()
        assertEquals(null, initialLink())
        controller.newIntent(link(null))
        assertTrue(pushed.isEmpty())
    }
}
