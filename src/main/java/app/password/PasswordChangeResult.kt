/*
 * Sealed set of password-change outcomes: every case is a singleton object except
 * CouldNotChangePassword, which carries a reason string, so a when over it can be exhaustive.
 */
package app.password

sealed class PasswordChangeResult {
    object Idle : PasswordChangeResult()
    object Loading : PasswordChangeResult()
    object Success : PasswordChangeResult()
    data class CouldNotChangePassword(val reason: String) : PasswordChangeResult()
    object Unauthorized : PasswordChangeResult()
    object Timeout : PasswordChangeResult()
    object NotLoggedIn : PasswordChangeResult()

    object EmptyPassword : PasswordChangeResult()
    object WeakPassword : PasswordChangeResult()
    object Mismatch : PasswordChangeResult()

    object Changed : PasswordChangeResult()
}
