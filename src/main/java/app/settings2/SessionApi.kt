/*
 * Declares the server session calls: logging in with credentials or creating a session from a
 * token, deleting a session by its hash, setting or clearing the session hash, changing the
 * password, and building stream and export URLs.
 */
package app.settings2

import com.jalberix.bravaro.data.model.SessionData

interface SessionApi {
    fun login(username: String, password: String): SessionData
    fun createSession(token: String, userId: Long, ipAddress: String): SessionData
    fun deleteSession(sessionHash: String)
    fun setSessionHash(hash: String?)
    fun updatePassword2(oldPassword: String, newPassword: String)
    fun getStreamUrl(unitId: Long, date: String): String
    fun getExportUrl(itemId: Long, itemIds: LongArray, token: String): String
}
