/*
 * Talks to the server for the signed-in user: reading a user's properties, setting one custom
 * property, and ending the session.
 */
package app.settings

import app.network.ApiClient
import app.network.ApiClient.Companion.params
import app.network.items
import app.remote.toUserData
import com.google.gson.JsonObject
import com.jalberix.bravaro.data.model.UserData
import datatypes.DataType

/** The signed-in user's settings on the server: the user's properties, and signing out. */
class SettingsRemoteSource(val api: ApiClient) {

    /** The user [userId] with its properties. */
    fun loadUser(userId: Long): UserData? =
        api.call("core/search_items", params("itemsType" to DataType.USER.value, "flags" to 0x3L)).items()
            .map { it.toUserData() }.firstOrNull { it.id == userId }

    /**
     * Writes one custom property of item userId on the server, the value sent as text.
     */
    fun setUserProperty(userId: Long, name: String, value: String) {
        api.call("item/update_custom_property", params("itemId" to userId, "name" to name, "value" to value))
    }

    /** Ends the session on the server. */
    fun logout() {
        // Without a sid no server call is made; after the call the sid is emptied.
        if (api.sid.isNotEmpty()) api.call("core/logout", JsonObject())
        api.sid = ""
    }
}
