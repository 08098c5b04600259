/*
 * Converts NativeHapticRequest to and from its field list for HapticsHostApi's channel. It writes
 * tag 129 before the list and rebuilds the request when that tag is read; all other values use
 * StandardMessageCodec.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Custom tag 129 sits above the tags StandardMessageCodec uses itself.
 */
internal class HapticsPigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (129).toByte() -> {
                // A payload that is not a list decodes to null instead of throwing.
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativeHapticRequest.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is NativeHapticRequest -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
