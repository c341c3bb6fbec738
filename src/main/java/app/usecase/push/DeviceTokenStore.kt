/*
 * Keeps the preference store passed to its constructor; it has no methods.
 */
package app.usecase.push

import app.repository.PreferenceStore

class DeviceTokenStore(private val preferenceStore: PreferenceStore)
