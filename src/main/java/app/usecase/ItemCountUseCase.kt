package app.usecase

import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import app.password.PasswordChangeResult
import vr.e_2

class ItemCountUseCase(
    private val sessionRepository: UserSettingsStore
) : UseCase<Int>() {

    fun unitCountFlow(): e_2<UseCaseResult<PasswordChangeResult, Int>> {
        // The emitted Int comes from getSortMode, not from counting items.
        return wrap { sessionRepository.getSortMode() }
    }
}
