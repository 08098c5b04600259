/*
 * Checks that HapticsHostApi.play drives the device vibrator. A 40 ms request reaches the vibrator
 * shadow with the requested length and amplitude, and a zero-length one starts nothing.
 */
package com.quarorex.duckduck.shanka

import android.os.VibrationEffect
import android.os.Vibrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class HapticsTest : DartSide() {
    private fun play(request: NativeHapticRequest) = call("HapticsHostApi.play", HapticsHostApi.codec, request)

    private fun vibrator() = shadowOf(activity.getSystemService(Vibrator::class.java))

    @Test
    fun playVibratesWithTheRequestedDurationAndAmplitude() {
        launch()
        // A void host method answers with a list holding one null.
        assertEquals(listOf(null), play(NativeHapticRequest(40L, 0.5, 0.8)).reply)
        assertEquals(40L, vibrator().milliseconds)
        // Robolectric keeps the played segments in a protected field; 0.5 maps onto amplitude 128.
        val played = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments")
            .apply { isAccessible = true }.get(null)
        // get(null) reads the field as a static one. Comparing segment lists checks length and
        // amplitude together, while the request's third value plays no part here.
        assertEquals((VibrationEffect.createOneShot(40L, 128) as VibrationEffect.Composed).segments, played)
    }

    @Test
    fun zeroDurationPlaysNothing() {
        launch()
        play(NativeHapticRequest(0L, 1.0, 0.5))
        assertFalse(vibrator().isVibrating)
    }
}
