/*
 * Three settings enums, each entry carrying the string resource of its label; the declaration
 * order is what values() and ordinal give.
 */
package model

import androidx.annotation.StringRes
import com.fleetlogix.quantum.R

/** The app's theme setting. */
enum class NightMode(@StringRes val labelRes: Int) {
    SYSTEM(R.string.night_mode_system),
    LIGHT(R.string.night_mode_light),
    DARK(R.string.night_mode_dark)
}

/** How long the app waits in the background before it locks. */
enum class AutoLock(@StringRes val labelRes: Int) {
    NEVER(R.string.auto_lock_never),
    ONE_MINUTE(R.string.auto_lock_one_minute),
    FIVE_MINUTES(R.string.auto_lock_five_minutes),
    THIRTY_MINUTES(R.string.auto_lock_thirty_minutes)
}

/** The sound of push notifications. */
enum class Ringtone(@StringRes val labelRes: Int) {
    DEFAULT(R.string.ringtone_default),
    SILENT(R.string.ringtone_silent)
}
