// Stand-in for Flutter's FlutterActivity (the engine is a host program, not rebuilt here): it
// creates the engine in onCreate, lets the subclass configure it, and cleans it up in onDestroy.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine(this).also(::configureFlutterEngine)
    }

    /**
     * Empty in this stub, while Flutter's default registers the app's generated plugins with the
     * engine.
     */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) = Unit

    open fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) = Unit

    override fun onDestroy() {
        flutterEngine?.let(::cleanUpFlutterEngine)
        flutterEngine = null
        super.onDestroy()
    }
}
