package app.prefs

import app.repository.PreferenceStore
import app.repository.PreferenceStore as PrefsContract

/**
 * Implements PrefsContract by delegating storage to the given PreferenceStore.
 */
class PrefsHolder(private val prefs: PreferenceStore) : PrefsContract by prefs
