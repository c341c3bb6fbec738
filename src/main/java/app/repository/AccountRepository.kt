/*
 * Handles account storage and sign-in: login, password change and saving or clearing accounts
 * suspend, while current-account and account-list reads return directly.
 */
package app.repository

import app.api.ApiException
import com.jalberix.bravaro.domain.entities.AppAccount

interface AccountRepository {
    /**
     * ApiException is declared here so Java callers must catch it; Kotlin callers should handle it
     * as well.
     */
    @Throws(ApiException::class)
    suspend fun loginWithToken(token: String): String
    suspend fun saveAccount(account: AppAccount)
    suspend fun deleteAccount(account: AppAccount)
    /**
     * Nullable, so callers must handle having no current account; setCurrentAccount also accepts
     * null.
     */
    fun getCurrentAccount(): AppAccount?
    suspend fun clearAccounts()
    fun getAccounts(filterInactive: Boolean): List<AppAccount>
    fun setCurrentAccount(account: AppAccount?)
    suspend fun findAccountByLogin(login: String): AppAccount?

    /** Changes the signed-in user's password; a wrong [oldPassword] fails with the server's code. */
    @Throws(ApiException::class)
    suspend fun changePassword(oldPassword: String, newPassword: String)
}
