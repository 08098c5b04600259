/*
 * Base for the host API tests. launch builds MainActivity under Robolectric and keeps the engine's
 * messenger, and call sends one Pigeon message on it and returns an Answer that the reply callback
 * fills in. idle runs what the main looper has queued, and find and tap walk the activity's view
 * tree. Tests must call launch before call, find or tap.
 */
package com.quarorex.duckduck.shanka

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What Dart got back on a channel: the Pigeon reply list, or null where no handler answered. */
class Answer {
    var done = false
    var reply: List<Any?>? = null
    /**
     * Only for success replies: reply!! throws while nothing has answered, and single throws on an
     * error reply, which carries code, message and details.
     */
    val value: Any? get() = reply!!.single()
}

/** Launches MainActivity under Robolectric and plays the Dart side over the engine's messenger. */
abstract class DartSide {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    /** Kept from the launch, so calls after destroy still reach the engine's messenger. */
    lateinit var messenger: BinaryMessenger

    fun launch(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        return activity
    }

    /** Sends `args` on `dev.flutter.pigeon.shanka.<method>`, as Dart's generated code does. */
    fun call(method: String, codec: MessageCodec<Any?>, vararg args: Any?): Answer {
        val answer = Answer()
        messenger.send(
            "dev.flutter.pigeon.shanka.$method", codec.encodeMessage(args.toList())) {
            // A null buffer, as when no handler is registered, decodes to null.
            answer.reply = codec.decodeMessage(it) as List<Any?>?
            answer.done = true
        }
        return answer
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The view in the activity's window whose text or tag is [key], shown or not; null if none. */
    fun find(key: String, v: View = activity.window.decorView): View? =
        if ((v as? TextView)?.text?.toString() == key || v.tag == key) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(key, g.getChildAt(it)) } }

    /** Taps the view [find] gives for [key], as the user would: it must be on screen. */
    fun tap(key: String) = find(key)!!.run { assertTrue(key, isShown); performClick() }

    /**
     * Skips the teardown when the test never launched, as in the pure mapping tests, or already
     * destroyed the activity itself, as StartTest does; the looper is idled either way.
     */
    @After
    fun destroy() {
        // Sessions released on the main loop must not leak into the next test.
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        idle()
    }
}
