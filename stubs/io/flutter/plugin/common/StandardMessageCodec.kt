// Stand-in for the Flutter engine's StandardMessageCodec (the engine is a host program, not rebuilt
// here). Its own byte layout: a type byte below 128, then the value; sizes are 4-byte ints.
package io.flutter.plugin.common

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class StandardMessageCodec : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = ByteArrayOutputStream()
        writeValue(stream, message)
        val bytes = stream.toByteArray()
        return ByteBuffer.allocateDirect(bytes.size).put(bytes).also { it.flip() }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        message.rewind()
        val value = readValue(message)
        require(!message.hasRemaining()) { "Message corrupted" }
        return value
    }

    /**
     * Only these types are written here, while Flutter's codec also takes Short, Byte, Float,
     * BigInteger and typed int, long, float and double arrays.
     */
    protected open fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            null -> stream.write(NULL)
            true -> stream.write(TRUE)
            false -> stream.write(FALSE)
            is Int -> { stream.write(INT); writeInt(stream, value) }
            is Long -> { stream.write(LONG); stream.write(ByteBuffer.allocate(8).putLong(value).array()) }
            is Double -> { stream.write(DOUBLE); stream.write(ByteBuffer.allocate(8).putDouble(value).array()) }
            is String -> { stream.write(STRING); writeBytes(stream, value.toByteArray(Charsets.UTF_8)) }
            is ByteArray -> { stream.write(BYTES); writeBytes(stream, value) }
            is List<*> -> {
                stream.write(LIST)
                writeInt(stream, value.size)
                value.forEach { writeValue(stream, it) }
            }
            is Map<*, *> -> {
                stream.write(MAP)
                writeInt(stream, value.size)
                value.forEach { (k, v) -> writeValue(stream, k); writeValue(stream, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    protected fun readValue(buffer: ByteBuffer): Any? {
        require(buffer.hasRemaining()) { "Message corrupted" }
        return readValueOfType(buffer.get(), buffer)
    }

    protected open fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type.toInt()) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.getInt()
        LONG -> buffer.getLong()
        DOUBLE -> buffer.getDouble()
        STRING -> String(readBytes(buffer), Charsets.UTF_8)
        BYTES -> readBytes(buffer)
        LIST -> MutableList(buffer.getInt()) { readValue(buffer) }
        MAP -> buildMap { repeat(buffer.getInt()) { put(readValue(buffer), readValue(buffer)) } }
        else -> throw IllegalArgumentException("Message corrupted")
    }

    /**
     * Writes big-endian, ByteBuffer's default, while Flutter's codec uses the device's native
     * order; this stub also adds no padding before longs and doubles, which Flutter aligns to
     * eight bytes.
     */
    private fun writeInt(stream: ByteArrayOutputStream, value: Int) =
        stream.write(ByteBuffer.allocate(4).putInt(value).array())

    private fun writeBytes(stream: ByteArrayOutputStream, bytes: ByteArray) {
        writeInt(stream, bytes.size)
        stream.write(bytes)
    }

    private fun readBytes(buffer: ByteBuffer) = ByteArray(buffer.getInt()).also { buffer.get(it) }

    private companion object {
        const val NULL = 0
        const val TRUE = 1
        const val FALSE = 2
        const val INT = 3
        const val LONG = 4
        const val DOUBLE = 6
        const val STRING = 7
        const val BYTES = 8
        const val LIST = 12
        const val MAP = 13
    }
}
