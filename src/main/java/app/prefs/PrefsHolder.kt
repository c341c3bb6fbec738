package app.prefs

/**
 * Implements PrefsContract by delegating storage to the given PreferenceStore.
 */
class PrefsHolder(private val prefs: PreferenceStore) : PrefsContract
