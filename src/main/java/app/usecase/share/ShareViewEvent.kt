/*
 * Keeps a settings store and a preference store; it has no methods.
 */
package app.usecase.share

import app.repository.PreferenceStore
import app.repository.UserSettingsStore

class ShareViewEvent(
    private val sessionStore: UserSettingsStore,
    private val preferenceStore: PreferenceStore
)
