/*
 * Pairs the account repository, for saved accounts and password changes, with the settings store,
 * which owns the session. Every action but the name read runs inside call, and the ones that end a
 * session pass the same reason to logoutUser.
 */
package app.usecase.account

import app.api.ApiException
import app.password.PasswordChangeResult
import app.repository.AccountRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.AppAccount
import id.call

class AccountInfoUseCase(
    private val sessionStore: UserSettingsStore,
    private val accountRepository: AccountRepository
) {
    /** The signed-in user's name, or "" when no one is signed in. */
    fun userName(): String = sessionStore.getCurrentUser()?.name.orEmpty()

    /**
     * Changes the signed-in user's password on the server: Success, or Unauthorized when the
     * server does not take [oldPassword]; other failures come as failures of the run.
     */
    fun changePassword(oldPassword: String, newPassword: String) = call {
        try {
            accountRepository.changePassword(oldPassword, newPassword)
            PasswordChangeResult.Success
        } catch (e: ApiException) {
            // Only WRONG_PASSWORD becomes Unauthorized; any other code, for example 5, is rethrown
            // and fails the run.
            if (e.code != WRONG_PASSWORD) throw e
            PasswordChangeResult.Unauthorized
        }
    }

    /** The current account (if any) and the saved accounts. */
    fun accounts() = call { accountRepository.getCurrentAccount() to accountRepository.getAccounts(false) }

    /** Makes [account] (none: a new one) the one to sign in with next, and signs the user out. */
    fun switchTo(account: AppAccount?) = call {
        // Set before logoutUser, so the new account is already current when the session ends.
        accountRepository.setCurrentAccount(account)
        sessionStore.logoutUser(LOGOUT_REASON)
    }

    /** Signs the user out; the account stays the one to sign in with. */
    fun logout() = call { sessionStore.logoutUser(LOGOUT_REASON) }

    /** Deletes [account]; the accounts left come back. */
    fun delete(account: AppAccount) = call {
        accountRepository.deleteAccount(account)
        // Reads the list again after deleting rather than editing a copy, so the result is what
        // the repository now holds.
        accountRepository.getAccounts(false)
    }

    companion object {
        /** The server's error for a wrong user, password or token. */
        const val WRONG_PASSWORD = 8
        /**
         * The reason string passed to logoutUser by both switchTo and logout.
         */
        const val LOGOUT_REASON = "logout"
    }
}
