/*
 * Checks that ThemeInitializer turns the night-mode string saved under SettingsViewModel's
 * preference keys into AppCompat's default night mode, with each value written just before init
 * runs.
 */
package app.startup

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.settings.screen.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** At start the night mode chosen in the settings is applied; with none chosen, the system's. */
@RunWith(RobolectricTestRunner::class)
class ThemeInitializerTest {
    private val application = RuntimeEnvironment.getApplication()

    private fun appliedFor(saved: String?): Int {
        // commit writes synchronously, so init reads the value just stored; a null string removes
        // the key, which leaves no choice saved.
        application.getSharedPreferences(SettingsViewModel.PREFS, Context.MODE_PRIVATE).edit()
            .putString(SettingsViewModel.KEY_NIGHT_MODE, saved).commit()
        ThemeInitializer().init(application)
        return AppCompatDelegate.getDefaultNightMode()
    }

    @Test
    fun appliesTheSavedNightMode() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, appliedFor("DARK"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, appliedFor("LIGHT"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, appliedFor(null))
    }
}
