/*
 * Stores the given preference store as its only constructor property, kept private.
 */
package app.usecase

import app.repository.PreferenceStore

class NotificationsUseCase(private val preferenceStore: PreferenceStore)
