/*
 * Encodes the one-tap login types for OneTapAuthHostApi's channels. NativeOneTapStatus is written
 * as tag 129 followed by its raw value as a Long. NativeOneTapRequest and NativeOneTapResponse are
 * written as tags 130 and 131 followed by their toList fields. Reading reverses the mapping by
 * tag, and anything else goes to StandardMessageCodec.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Custom tags 129 to 131 sit above the tags StandardMessageCodec uses itself.
 */
internal class OneTapAuthPigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (129).toByte() -> {
                // A null payload stays null; otherwise the Long is narrowed to Int for ofRaw.
                return (readValue(buffer) as Long?)?.let {
                    NativeOneTapStatus.ofRaw(it.toInt())
                }
            }
            (130).toByte() -> {
                // A payload that is not a list decodes to null instead of throwing.
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativeOneTapRequest.fromList(it)
                }
            }
            (131).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativeOneTapResponse.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is NativeOneTapStatus -> {
                stream.write(129)
                writeValue(stream, value.raw.toLong())
            }
            is NativeOneTapRequest -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            is NativeOneTapResponse -> {
                stream.write(131)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
