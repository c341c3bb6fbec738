/*
 * Keeps the accounts as a list of logins in the app settings, with the current login stored apart;
 * every AppAccount handed out is rebuilt from a login on each read. loginWithToken is the only
 * method that reaches the server, and it ends by adding the account and making it current through
 * saveAccount and setCurrentAccount.
 */
package app.account

import app.repository.AccountRepository
import app.settings.AppSettings
import com.jalberix.bravaro.domain.entities.AppAccount

/**
 * The accounts signed in on this device, by login, and the current one. A sign-in by token keeps
 * the token and the session, and makes the user's account current.
 */
class AccountRepositoryImpl(
    private val settings: AppSettings,
    private val remote: AccountRemoteSource
) : AccountRepository {

    /** Signs in; answers the session id. A refused token throws the server's error. */
    override suspend fun loginWithToken(token: String): String {
        // The server call comes first, so a refused token throws before anything is written and
        // the old token, session and current account all stay.
        val session = remote.loginWithToken(token)
        settings.setAccessToken(token)
        settings.saveSession(session)
        val account = AppAccount(session.user.name)
        saveAccount(account)
        setCurrentAccount(account)
        return session.sessionId
    }

    /**
     * distinct keeps the first position of each login, so signing in again does not reorder or
     * duplicate it: [a, b] plus a gives [a, b].
     */
    override suspend fun saveAccount(account: AppAccount) = settings.setAccounts((settings.getAccounts() + account.login).distinct())

    override suspend fun deleteAccount(account: AppAccount) {
        // The current login is cleared too when it is the deleted one, so getCurrentAccount
        // answers null afterwards instead of an account no longer in the list.
        settings.setAccounts(settings.getAccounts() - account.login)
        if (settings.getCurrentAccount() == account.login) settings.setCurrentAccount(null)
    }

    override fun getCurrentAccount(): AppAccount? = settings.getCurrentAccount()?.let(::AppAccount)

    override suspend fun clearAccounts() {
        settings.setAccounts(emptyList())
        settings.setCurrentAccount(null)
    }

    /** The saved accounts; [filterInactive] leaves out the current one. */
    override fun getAccounts(filterInactive: Boolean): List<AppAccount> =
        settings.getAccounts().filter { !filterInactive || it != settings.getCurrentAccount() }.map(::AppAccount)

    override fun setCurrentAccount(account: AppAccount?) = settings.setCurrentAccount(account?.login)

    override suspend fun changePassword(oldPassword: String, newPassword: String) = remote.changePassword(oldPassword, newPassword)

    /**
     * A match needs the exact login, case included; an unknown login gives null.
     */
    override suspend fun findAccountByLogin(login: String): AppAccount? =
        settings.getAccounts().firstOrNull { it == login }?.let(::AppAccount)
}
