// Stand-in for the Flutter engine's BinaryMessenger (the engine is a host program, not rebuilt here).
package io.flutter.plugin.common

import java.nio.ByteBuffer

/** Carries binary messages between the Dart side and the host, one handler per channel name. */
interface BinaryMessenger {
    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }
}
