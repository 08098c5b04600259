// Stand-in for the Flutter engine's MessageCodec (the engine is a host program, not rebuilt here).
package io.flutter.plugin.common

import java.nio.ByteBuffer

interface MessageCodec<T> {
    fun encodeMessage(message: T?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): T?
}
