/*
 * Encodes and decodes the content-input types for ContentInputHostApi's channels. The four enums
 * travel as a tag byte followed by their raw value written as a Long, and NativePreparedContent as
 * a tag followed by its toList fields. Reading reverses this by tag. Any other tag or value falls
 * through to StandardMessageCodec, so the tags only need to be unique within this codec.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Custom tags 129 to 133 sit above the tags StandardMessageCodec uses itself.
 */
internal class ContentInputPigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (129).toByte() -> {
                // A null payload stays null; otherwise the Long is narrowed to Int for ofRaw.
                return (readValue(buffer) as Long?)?.let {
                    NativeContentSource.ofRaw(it.toInt())
                }
            }
            (130).toByte() -> {
                return (readValue(buffer) as Long?)?.let {
                    NativeContentKind.ofRaw(it.toInt())
                }
            }
            (131).toByte() -> {
                return (readValue(buffer) as Long?)?.let {
                    NativeContentPermissionStatus.ofRaw(it.toInt())
                }
            }
            (132).toByte() -> {
                return (readValue(buffer) as Long?)?.let {
                    NativeMicrophonePermissionStatus.ofRaw(it.toInt())
                }
            }
            (133).toByte() -> {
                // The safe cast means a payload that is not a list decodes to null rather than
                // throwing.
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativePreparedContent.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is NativeContentSource -> {
                stream.write(129)
                // The raw value is written as a Long because the read side casts the payload to
                // Long.
                writeValue(stream, value.raw.toLong())
            }
            is NativeContentKind -> {
                stream.write(130)
                writeValue(stream, value.raw.toLong())
            }
            is NativeContentPermissionStatus -> {
                stream.write(131)
                writeValue(stream, value.raw.toLong())
            }
            is NativeMicrophonePermissionStatus -> {
                stream.write(132)
                writeValue(stream, value.raw.toLong())
            }
            is NativePreparedContent -> {
                stream.write(133)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
