/*
 * Asks the activity's navigation helper to refresh; nothing happens while that helper is null.
 */
package utils

import com.jalberix.bravaro.presentation.MainActivity

/** Puts the shell back as a screen that changed it found it: the system bars shown again. */
fun restoreActivityState(activity: MainActivity) {
    activity.navigationHelper?.refresh()
}
