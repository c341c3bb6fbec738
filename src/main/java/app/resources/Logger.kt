/*
 * Writes debug-level messages to Android's log with the tag App.
 */
package app.resources

import android.util.Log

/** The app's log. */
object Logger {
    fun log(message: String) {
        Log.d("App", message)
    }
}
