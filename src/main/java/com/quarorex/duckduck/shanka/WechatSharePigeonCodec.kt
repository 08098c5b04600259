/*
 * Encodes the WeChat share types for WechatShareHostApi's channels. NativeWechatShareResult is
 * written as tag 129 plus its raw value as a Long, and NativeWechatShareRequest as tag 130 plus
 * its toList fields. Reading reverses this by tag, and other values use StandardMessageCodec.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Custom tags 129 and 130 sit above the tags StandardMessageCodec uses itself.
 */
internal class WechatSharePigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (129).toByte() -> {
                // ofRaw gives null for a raw value with no matching result, so an unknown value
                // decodes to null.
                return (readValue(buffer) as Long?)?.let {
                    NativeWechatShareResult.ofRaw(it.toInt())
                }
            }
            (130).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativeWechatShareRequest.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is NativeWechatShareResult -> {
                stream.write(129)
                writeValue(stream, value.raw.toLong())
            }
            is NativeWechatShareRequest -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
