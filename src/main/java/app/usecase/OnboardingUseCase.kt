/*
 * Reads the first-launch flag from the preference store and clears it by writing false; this class
 * never sets it back to true.
 */
package app.usecase

import app.repository.PreferenceStore

/** What the app asks on its first launch: the first launch lasts until [finishFirstLaunch]. */
class OnboardingUseCase(private val preferenceStore: PreferenceStore) {
    fun isFirstLaunch(): Boolean = preferenceStore.isFirstLaunch()

    fun finishFirstLaunch() = preferenceStore.setFirstLaunch(false)
}
