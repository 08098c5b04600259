// Stand-in for the Flutter engine's BasicMessageChannel (the engine is a host program, not rebuilt here).
package io.flutter.plugin.common

/** A named channel that encodes values with [codec] and passes them through [messenger]. */
class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>,
) {
    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    fun send(message: T?, callback: Reply<T>?) {
        messenger.send(name, codec.encodeMessage(message), callback?.let { reply ->
            BinaryMessenger.BinaryReply { reply.reply(codec.decodeMessage(it)) }
        })
    }

    fun setMessageHandler(handler: MessageHandler<T>?) {
        messenger.setMessageHandler(name, handler?.let {
            // Exceptions from the handler propagate here, while Flutter's channel logs them and
            // replies null.
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                it.onMessage(codec.decodeMessage(message)) { value -> reply.reply(codec.encodeMessage(value)) }
            }
        })
    }
}
