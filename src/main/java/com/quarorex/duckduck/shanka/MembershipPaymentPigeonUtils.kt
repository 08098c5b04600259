/*
 * Helpers for channel replies and for value comparison. wrapResult and wrapError build the list
 * shapes used to answer a call. The equality and hash helpers compare arrays, lists and maps by
 * content. They treat -0.0 as equal to 0.0 and NaN as equal to NaN, and deepHash follows the same
 * rules as deepEquals, so values that compare equal also hash alike.
 */
package com.quarorex.duckduck.shanka

import android.util.Log
import java.util.Arrays

internal object MembershipPaymentPigeonUtils {

  /**
   * A successful reply is a one-element list holding the result, even when the result is null.
   */
  fun wrapResult(result: Any?): List<Any?> {
    return listOf(result)
  }

  /**
   * An error reply is always three elements: code, message and details. Any other Throwable uses
   * its class name as the code and packs its cause and stack trace into the details string.
   */
  fun wrapError(exception: Throwable): List<Any?> {
    return if (exception is MembershipPaymentPigeonError) {
      listOf(exception.code, exception.message, exception.details)
    } else {
      listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
    }
  }
  /**
   * IEEE comparison makes NaN unequal to itself, so the isNaN check is needed; doubleEquals(NaN,
   * NaN) and doubleEquals(-0.0, 0.0) both return true.
   */
  fun doubleEquals(a: Double, b: Double): Boolean {
    val aNorm = if (a == -0.0) 0.0 else a
    val bNorm = if (b == -0.0) 0.0 else b
    return aNorm == bNorm || (aNorm.isNaN() && bNorm.isNaN())
  }
  fun floatEquals(a: Float, b: Float): Boolean {
    val aNorm = if (a == -0.0f) 0.0f else a
    val bNorm = if (b == -0.0f) 0.0f else b
    return aNorm == bNorm || (aNorm.isNaN() && bNorm.isNaN())
  }
  /**
   * Normalizing to 0.0 first keeps -0.0 and 0.0 on one hash, and doubleToLongBits maps every NaN
   * to a single bit pattern. XOR-ing the high 32 bits into the low half folds the 64-bit value
   * into an Int.
   */
  fun doubleHash(d: Double): Int {
    val normalizedD = if (d == -0.0) 0.0 else d
    val bits = java.lang.Double.doubleToLongBits(normalizedD)
    return (bits xor (bits ushr 32)).toInt()
  }
  fun floatHash(f: Float): Int {
    val normalizedF = if (f == -0.0f) 0.0f else f
    return java.lang.Float.floatToIntBits(normalizedF)
  }
  fun deepEquals(a: Any?, b: Any?): Boolean {
    if (a === b) {
      return true
    }
    if (a == null || b == null) {
      return false
    }
    if (a is ByteArray && b is ByteArray) {
      return Arrays.equals(a, b)
    }
    if (a is IntArray && b is IntArray) {
      return Arrays.equals(a, b)
    }
    if (a is LongArray && b is LongArray) {
      return Arrays.equals(a, b)
    }
    if (a is DoubleArray && b is DoubleArray) {
      if (a.size != b.size) return false
      for (i in a.indices) {
        if (!doubleEquals(a[i], b[i])) return false
      }
      return true
    }
    if (a is FloatArray && b is FloatArray) {
      if (a.size != b.size) return false
      for (i in a.indices) {
        if (!floatEquals(a[i], b[i])) return false
      }
      return true
    }
    if (a is Array<*> && b is Array<*>) {
      if (a.size != b.size) return false
      for (i in a.indices) {
        if (!deepEquals(a[i], b[i])) return false
      }
      return true
    }
    if (a is List<*> && b is List<*>) {
      if (a.size != b.size) return false
      // The sizes already match, so both iterators run out together and no trailing element is
      // left unchecked.
      val aIter = a.iterator()
      val bIter = b.iterator()
      while (aIter.hasNext() && bIter.hasNext()) {
        if (!deepEquals(aIter.next(), bIter.next())) return false
      }
      return true
    }
    if (a is Map<*, *> && b is Map<*, *>) {
      if (a.size != b.size) return false
      // For each entry, b is scanned for a deepEquals key, so array keys match by content. The
      // first matching key decides: a differing value returns false at once. The cost grows with
      // the product of both sizes.
      for (entry in a.entries) {
        var found = false
        for (bEntry in b.entries) {
          if (deepEquals(entry.key, bEntry.key)) {
            if (deepEquals(entry.value, bEntry.value)) {
              found = true
              break
            } else {
              return false
            }
          }
        }
        if (!found) return false
      }
      return true
    }
    // Boxed Doubles are routed here because Double.equals treats -0.0 and 0.0 as different.
    if (a is Double && b is Double) {
      return doubleEquals(a, b)
    }
    if (a is Float && b is Float) {
      return floatEquals(a, b)
    }
    // Everything else, including enums and data classes, relies on its own equals.
    return a == b
  }

  fun deepHash(value: Any?): Int {
    if (value == null) return 0
    
    if (value is ByteArray) {
      return Arrays.hashCode(value)
    }
    if (value is IntArray) {
      return Arrays.hashCode(value)
    }
    if (value is LongArray) {
      return Arrays.hashCode(value)
    }
    if (value is DoubleArray) {
      // The fold is 31*result+hash starting at 1; for [1.0], the result is 31 + doubleHash(1.0).
      var result = 1
      for (item in value) {
        result = 31 * result + doubleHash(item)
      }
      return result
    }
    if (value is FloatArray) {
      var result = 1
      for (item in value) {
        result = 31 * result + floatHash(item)
      }
      return result
    }
    if (value is Array<*>) {
      var result = 1
      for (item in value) {
        result = 31 * result + deepHash(item)
      }
      return result
    }
    if (value is List<*>) {
      var result = 1
      for (item in value) {
        result = 31 * result + deepHash(item)
      }
      return result
    }
    if (value is Map<*, *>) {
      // Entry hashes are summed, so maps with the same entries in a different order hash alike.
      var result = 0
      for (entry in value.entries) {
        result += ((deepHash(entry.key) * 31) xor deepHash(entry.value))
      }
      return result
    }
    if (value is Double) {
      return doubleHash(value)
    }
    if (value is Float) {
      return floatHash(value)
    }
    return value.hashCode()
  }
}
