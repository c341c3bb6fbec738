/*
 * A single shared instance answers capability checks from the running device's SDK level, which is
 * read on every access.
 */
package config

import android.os.Build

/** What the device supports. */
class FeatureFlags private constructor() {

    /** Notifications need the POST_NOTIFICATIONS permission from Android 13 on. */
    val isPostNotificationsSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    companion object {
        val instance = FeatureFlags()
    }
}
