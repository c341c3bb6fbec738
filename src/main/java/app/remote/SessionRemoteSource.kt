/*
 * Both sign-in forms go through open, which posts core/login without a session id, turns the
 * answer into SessionData and makes its sid the client's. deleteSession, setSessionHash and the
 * later calls all read or write api.sid, so the sid from the last sign-in is what later requests
 * carry. toUserData turns the user object, whose props arrive as text, into UserData.
 */
package app.remote

import app.network.ApiClient
import app.network.ApiClient.Companion.params
import app.network.long
import app.network.string
import app.settings2.SessionApi
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalberix.bravaro.data.model.SessionData
import com.jalberix.bravaro.data.model.UserData
import com.jalberix.bravaro.data.model.UserPropertyData
import com.jalberix.bravaro.local.usermessages.UserMessagesEntity

/**
 * Sessions on the server (SessionApi): a sign-in by user and password or by token (core/login)
 * opens one and makes it the client's; core/logout ends one.
 */
class SessionRemoteSource(val api: ApiClient) : SessionApi {

    override fun login(username: String, password: String) = open(params("user" to username, "password" to password))

    /** Signs in with [token]; the user id and address are not sent. */
    override fun createSession(token: String, userId: Long, ipAddress: String) = open(params("token" to token))

    private fun open(request: JsonObject): SessionData {
        // An empty sid is passed instead of the client's current one.
        val answer = api.call("core/login", request, sid = "").asJsonObject
        val user = answer.getAsJsonObject("user")
        // If string("sid") gives null, !! throws before also runs, leaving api.sid unchanged. A
        // null serverTime or timeZone becomes 0, and accountExpires is null with no account
        // object.
        return SessionData(
            sessionId = answer.string("sid")!!,
            gisSessionId = answer.string("gisSid"),
            sessionStartTime = answer.long("serverTime") ?: 0,
            user = user.toUserData(),
            timeZone = answer.long("timeZone")?.toInt() ?: 0,
            accountExpires = answer.getAsJsonObject("account")?.long("expires"),
            messages = user.getAsJsonArray("messages")?.map { it.asJsonObject }?.map {
                // Each user message is tagged with the user's id and starts unread.
                UserMessagesEntity(user.long("id"), it.long("id")?.toInt(), it.long("time"), it.string("head"), null, it.string("body"), false)
            }.orEmpty()
        ).also { api.sid = it.sessionId }
    }

    override fun deleteSession(sessionHash: String) {
        api.call("core/logout", JsonObject(), sessionHash)
        // The client's sid is cleared only when the ended session is its own.
        if (api.sid == sessionHash) api.sid = ""
    }

    override fun setSessionHash(hash: String?) {
        // A null hash clears the client's sid to an empty string.
        api.sid = hash.orEmpty()
    }

    override fun updatePassword2(oldPassword: String, newPassword: String) {
        api.call("user/update_password", params("oldPassword" to oldPassword, "newPassword" to newPassword))
    }

    /** The live stream of the unit's first camera, or its archive from [date] (seconds). */
    override fun getStreamUrl(unitId: Long, date: String): String {
        // A date that is not a number is sent as null, which asks for the live stream; the stream
        // id found here is then turned into a URL.
        val streamId = api.unwrap(api.video.getStreamId(date.toLongOrNull(), api.url, unitId, 1, api.sid))
        return api.unwrap(api.video.getStreamUrl(api.url, unitId, streamId, api.sid))
    }

    /**
     * Example: item 7, items [3, 4] and token t give "export.html?itemId=7&items=3,4&sid=t" after
     * the server address.
     */
    override fun getExportUrl(itemId: Long, itemIds: LongArray, token: String): String =
        "${api.url}/bravaro/export.html?itemId=$itemId&items=${itemIds.joinToString(",")}&sid=$token"
}

/** A user object of the server (its props as text values; id lists and maps as JSON text). */
fun JsonObject.toUserData(): UserData {
    // With no props object every property reads as null.
    val props = getAsJsonObject("props") ?: JsonObject()
    // Example: "[1,2]" gives [1, 2]; a missing key gives null.
    fun ids(key: String) = props.string(key)?.let { JsonParser.parseString(it).asJsonArray.map { id -> id.asLong } }
    // Example: {"10":[1,2]} gives a map from 10 to [1, 2]; the keys must be numbers.
    fun groups(key: String) = props.string(key)?.let {
        JsonParser.parseString(it).asJsonObject.entrySet().associate { (id, units) -> id.toLong() to units.asJsonArray.map { u -> u.asLong } }
    }
    // If long("id") gives null, !! throws; canChangePassword is false unless it is a JSON
    // primitive, and mobileApps is always null.
    return UserData(
        id = long("id")!!,
        name = string("name").orEmpty(),
        resourceId = long("resourceId") ?: 0,
        userAccessLevel = long("accessLevel") ?: 0,
        mobileApps = null,
        canChangePassword = get("canChangePassword")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false,
        property = UserPropertyData(
            mapZonesOld = props.string("mapZonesOld"), mapZones = props.string("mapZones"), znsn = props.string("znsn"),
            zlg = props.string("zlg"), gprsDuration = props.string("gprsDuration"),
            mobileMonitoringUnitIds = ids("mobileMonitoringUnitIds"), hostingMonitoringUnitIds = ids("hostingMonitoringUnitIds"),
            hostingMonitoringGroupIds = groups("hostingMonitoringGroupIds"), mobileMonitoringGroupIds = groups("mobileMonitoringGroupIds"),
            mapSettings = props.string("mapSettings"), geofenceInsteadAddress = props.string("geofenceInsteadAddress"),
            showDirection = props.string("showDirection"), moveDuration = props.string("moveDuration"),
            geoDataSource = props.string("geoDataSource"), mapLayer = props.string("mapLayer")
        )
    )
}
