/*
 * Immutable state of the password change screen, plus the events its UI sends. The rule flags all
 * come from one PasswordRules value, which is recomputed when the new password changes, so they
 * always agree with each other.
 */
package passwordchange

import app.password.PasswordChangeResult

/**
 * The password form: the three fields, the rules the new password meets, and the outcome.
 * [passwordChangeResult] is set once the change is over (Success or why it failed); a wrong
 * current password only marks that field.
 */
data class PasswordChangeUiState(
    val currentPassword: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val rules: PasswordRules = PasswordRules.of("", ""),
    val isCurrentPasswordError: Boolean = false,
    val isNewPasswordError: Boolean = false,
    val isSameAsCurrentPassword: Boolean = false,
    val isLoading: Boolean = false,
    val passwordChangeResult: PasswordChangeResult? = null
) {
    /**
     * These forward to rules, so the UI reads each flag straight from the state.
     */
    val hasMinLength: Boolean get() = rules.hasMinLength
    val hasSpecialCharacter: Boolean get() = rules.hasSpecialCharacter
    val hasDigit: Boolean get() = rules.hasDigit
    val hasUppercase: Boolean get() = rules.hasUppercase
    val hasLowercase: Boolean get() = rules.hasLowercase
    val isDifferentFromUsername: Boolean get() = rules.isDifferentFromUsername
    /**
     * An exact comparison, so two empty fields count as matching; change still needs every rule to
     * be met.
     */
    val isPasswordsMatch: Boolean get() = confirmPassword == newPassword
}

/** What the password form tells its view model. */
sealed class PasswordChangeUiEvent {
    data class CurrentPasswordChanged(val value: String) : PasswordChangeUiEvent()
    data class NewPasswordChanged(val value: String) : PasswordChangeUiEvent()
    data class ConfirmPasswordChanged(val value: String) : PasswordChangeUiEvent()
    object ChangePasswordClick : PasswordChangeUiEvent()
    /**
     * Sent once the same-password message has been shown, to clear that flag.
     */
    object SameAsCurrentPasswordShown : PasswordChangeUiEvent()
    object PasswordChangeSucceeded : PasswordChangeUiEvent()
    object ScreenDisposed : PasswordChangeUiEvent()
}
