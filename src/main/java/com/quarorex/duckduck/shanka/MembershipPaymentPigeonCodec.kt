/*
 * Encodes and decodes the payment channel's own enums and records, and hands every other value to
 * Flutter's StandardMessageCodec. writeValue puts a one-byte tag from 129 to 135 before the
 * payload. readValueOfType picks the type back out by that same tag, so each tag must map to the
 * same type in both methods. Enums travel as their raw number sent as a Long. Records travel as a
 * positional list built by toList and rebuilt by fromList.
 */
package com.quarorex.duckduck.shanka

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal class MembershipPaymentPigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (129).toByte() -> {
                // The nested readValue decodes the payload with this same codec, and a null
                // payload yields null rather than an enum.
                return (readValue(buffer) as Long?)?.let {
                    NativeMembershipPaymentStatus.ofRaw(it.toInt())
                }
            }
            (130).toByte() -> {
                return (readValue(buffer) as Long?)?.let {
                    NativeAppleProductType.ofRaw(it.toInt())
                }
            }
            (131).toByte() -> {
                return (readValue(buffer) as Long?)?.let {
                    NativeAppleSyncStatus.ofRaw(it.toInt())
                }
            }
            (132).toByte() -> {
                // The safe cast turns a payload that is not a list into null instead of throwing;
                // fromList then reads the fields by position.
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativeAppleProductDetails.fromList(it)
                }
            }
            (133).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativeApplePurchaseRequest.fromList(it)
                }
            }
            (134).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativeMembershipPaymentResponse.fromList(it)
                }
            }
            (135).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    NativeAppleTransactionSyncResponse.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        // Any value not matched here, such as a String or a plain List, falls through to the base
        // codec with its standard tags.
        when (value) {
            is NativeMembershipPaymentStatus -> {
                stream.write(129)
                // The raw enum value is widened to Long, which is why the read side casts to Long?
                // before calling ofRaw.
                writeValue(stream, value.raw.toLong())
            }
            is NativeAppleProductType -> {
                stream.write(130)
                writeValue(stream, value.raw.toLong())
            }
            is NativeAppleSyncStatus -> {
                stream.write(131)
                writeValue(stream, value.raw.toLong())
            }
            is NativeAppleProductDetails -> {
                stream.write(132)
                // The list is written recursively, so nested custom values inside it get their own
                // tags; for example, the productType inside product details is written with tag
                // 130.
                writeValue(stream, value.toList())
            }
            is NativeApplePurchaseRequest -> {
                stream.write(133)
                writeValue(stream, value.toList())
            }
            is NativeMembershipPaymentResponse -> {
                stream.write(134)
                writeValue(stream, value.toList())
            }
            is NativeAppleTransactionSyncResponse -> {
                stream.write(135)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
