// Stand-in for the Flutter engine (a host program, not rebuilt here): it runs no Dart; it only
// offers the messenger through which the host APIs are reached.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
}
