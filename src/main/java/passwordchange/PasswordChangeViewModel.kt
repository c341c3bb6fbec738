/*
 * Turns UI events into one StateFlow of PasswordChangeUiState. Edits update fields and clear
 * errors. Change runs the guards and then the server call. Success or leaving the screen resets
 * the form to blank.
 */
package passwordchange

import androidx.lifecycle.ViewModel
import app.password.PasswordChangeResult
import app.usecase.account.AccountInfoUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The password form: each edit checks the six rules and the confirmation; Change sends the new
 * password to the server once both hold and it differs from the current one.
 */
class PasswordChangeViewModel(private val accountInfoUseCase: AccountInfoUseCase) : ViewModel() {

    private val _uiState = MutableStateFlow(PasswordChangeUiState())
    val uiState: StateFlow<PasswordChangeUiState> = _uiState.asStateFlow()

    fun handleUiEvent(event: PasswordChangeUiEvent) {
        when (event) {
            is PasswordChangeUiEvent.CurrentPasswordChanged -> _uiState.update {
                // Editing the current password clears both errors, because the same-password error
                // on the new field depends on it.
                it.copy(currentPassword = event.value, isCurrentPasswordError = false, isNewPasswordError = false)
            }
            is PasswordChangeUiEvent.NewPasswordChanged -> _uiState.update {
                it.copy(
                    newPassword = event.value,
                    rules = PasswordRules.of(event.value, accountInfoUseCase.userName()),
                    isNewPasswordError = false
                )
            }
            is PasswordChangeUiEvent.ConfirmPasswordChanged -> _uiState.update { it.copy(confirmPassword = event.value) }
            PasswordChangeUiEvent.ChangePasswordClick -> change()
            PasswordChangeUiEvent.SameAsCurrentPasswordShown -> _uiState.update { it.copy(isSameAsCurrentPassword = false) }
            PasswordChangeUiEvent.PasswordChangeSucceeded,
            PasswordChangeUiEvent.ScreenDisposed -> _uiState.value = PasswordChangeUiState()
        }
    }

    private fun change() {
        val state = _uiState.value
        // A silent no-op while a request is running, or while a rule is unmet or the confirmation
        // differs.
        if (state.isLoading || !state.rules.areAllMet || !state.isPasswordsMatch) {
            return
        }
        // Checked only after the rules pass, so a reused password gets its own message instead of
        // a rule failure.
        if (state.newPassword == state.currentPassword) {
            _uiState.update { it.copy(isSameAsCurrentPassword = true, isNewPasswordError = true) }
            return
        }
        _uiState.update { it.copy(isLoading = true) }
        accountInfoUseCase.changePassword(state.currentPassword, state.newPassword).subscribe { result ->
            val outcome = result.fold({ it }, { it })
            _uiState.update {
                // Unauthorized only marks the current password field and sets no result, so the
                // user can correct it and retry. Any other outcome is stored as the result.
                if (outcome == PasswordChangeResult.Unauthorized) {
                    it.copy(isLoading = false, isCurrentPasswordError = true)
                } else {
                    it.copy(isLoading = false, passwordChangeResult = outcome)
                }
            }
        }
    }
}
