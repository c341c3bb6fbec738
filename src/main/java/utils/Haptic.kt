/*
 * Plays a predefined tick only on Android 10 or later and only when a vibrator exists; otherwise
 * it goes straight to the action, which always runs.
 */
package utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** A short tick of the vibrator (where there is one), then [action]. */
fun haptic(context: Context, action: () -> Unit) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    if (vibrator?.hasVibrator() == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
    }
    action()
}
