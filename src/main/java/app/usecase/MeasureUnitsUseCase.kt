/*
 * Writes the info sections back to the user settings store, putting the default sections in place
 * when the stored list is empty, and reports success with no value.
 */
package app.usecase

import app.password.PasswordChangeResult
import app.repository.UserSettingsStore
import com.jalberix.bravaro.data.model.InfoSectionType
import id.UseCase
import id.UseCaseResult
import id.success

/** The section settings hint was seen: the sections shown are saved as the user's choice. */
class MeasureUnitsUseCase(private val sessionStore: UserSettingsStore) : UseCase<Unit>() {
    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Unit> =
        success(sessionStore.setInfoSections(sessionStore.getInfoSections().ifEmpty { InfoSectionType.defaultSections() }))
}
