package app.usecase

import app.password.PasswordChangeResult
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.Settings
import id.UseCase
import id.UseCaseResult
import id.success

/** The map settings as they are saved. */
class TimeZoneService(private val sessionStore: UserSettingsStore) : UseCase<Settings>() {
    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Settings> =
        success(sessionStore.getMapSettings())
}
