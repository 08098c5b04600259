/*
 * Serves HapticsHostApi on Android by turning each request into one vibration through the system
 * Vibrator.
 */
package com.quarorex.duckduck.shanka

import android.app.Activity
import android.os.VibrationEffect
import android.os.Vibrator
import kotlin.math.roundToInt

/**
 * Plays a haptic request as one vibration. Sharpness has no Android counterpart for a one-shot
 * vibration and is left unused.
 */
internal class HapticsPlugin(private val activity: Activity) : HapticsHostApi {
    override fun play(request: NativeHapticRequest) {
        // No duration or no intensity plays nothing.
        if (request.durationMillis <= 0 || request.intensity <= 0.0) return
        // A missing Vibrator service, or a device without a vibrator, also plays nothing,
        // silently.
        val vibrator = activity.getSystemService(Vibrator::class.java) ?: return
        if (!vibrator.hasVibrator()) return
        // Intensity 0..1 maps onto amplitude 1..255.
        val amplitude = 1 + (request.intensity.coerceAtMost(1.0) * 254).roundToInt()
        vibrator.vibrate(VibrationEffect.createOneShot(request.durationMillis, amplitude))
    }
}
