/*
 * Reads the server time from the settings store inside a call run, with nothing cached here.
 */
package app.usecase

import app.repository.UserSettingsStore
import id.call

/** What the session knows of the server: its time and time zone (null before a session). */
class SessionInfoUseCase(private val sessionStore: UserSettingsStore) {
    fun serverTime() = call { sessionStore.getServerTime() }
}
