/*
 * Exposes the saved map settings as a successful UseCase result and passes camera position reads
 * and writes straight to the settings store; nothing is cached here, so each get reads the store
 * again.
 */
package app.usecase

import app.password.PasswordChangeResult
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.MapCameraPositionDomain
import com.jalberix.bravaro.domain.entities.Settings
import id.UseCase
import id.UseCaseResult
import id.success

/** The map settings as they are saved. */
class TimeZoneService(val sessionStore: UserSettingsStore) : UseCase<Settings>() {
    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Settings> =
        success(sessionStore.getMapSettings())

    /** Where the units map's camera was left; null while the map fits its units. */
    var cameraPosition: MapCameraPositionDomain?
        get() = sessionStore.getMapCameraPosition()
        set(value) = sessionStore.setMapCameraPosition(value)
}
