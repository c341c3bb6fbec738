/*
 * Applies the stored night mode at start, reading the same file and key that SettingsViewModel
 * writes; a missing or unknown name follows the system.
 */
package app.startup

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.settings.screen.SettingsViewModel
import model.NightMode

/** Applies the night mode saved in the settings (the system's when none is saved). */
class ThemeInitializer : AppInitializer {
    override fun init(application: Application) {
        val saved = application.getSharedPreferences(SettingsViewModel.PREFS, Context.MODE_PRIVATE)
            .getString(SettingsViewModel.KEY_NIGHT_MODE, null)
        AppCompatDelegate.setDefaultNightMode(
            when (NightMode.entries.find { it.name == saved }) {
                NightMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                NightMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
