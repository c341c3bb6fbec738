/*
 * Forwards the account repository's sign-in and password change to the session calls, building a
 * fresh SessionRemoteSource over the same client for each call.
 */
package app.account

import app.network.ApiClient
import app.remote.SessionRemoteSource
import com.jalberix.bravaro.data.model.SessionData

/** Signs in to the server with an account's token. */
class AccountRemoteSource(val api: ApiClient) {
    fun loginWithToken(token: String): SessionData = SessionRemoteSource(api).createSession(token, 0, "")

    fun changePassword(oldPassword: String, newPassword: String) = SessionRemoteSource(api).updatePassword2(oldPassword, newPassword)
}
