package app.prefs

import app.repository.PreferenceStore

/**
 * Implements PreferenceStore by delegating storage to the given PreferenceStore.
 */
class PrefsHolder(private val prefs: PreferenceStore) : PreferenceStore by prefs
