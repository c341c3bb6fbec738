/*
 * Data-layer shapes for the session, the user, groups, resources, drivers, stored settings and the
 * map camera. Each is a plain value class with no behaviour beyond what data classes give: content
 * equality, copy and destructuring. Server-facing classes keep values the way the server sends
 * them, such as user properties as text and monitoring group ids as maps of lists. Defaults let a
 * parser leave optional parts out: a session with no time-zone word gets 0, and one with no
 * messages gets an empty list. InfoSectionItemData and MapCameraPositionData carry the same fields
 * as the domain InfoSectionItem and MapCameraPositionDomain.
 */
package com.jalberix.bravaro.data.model

import com.jalberix.bravaro.data.model.item.MobileAppData
import com.jalberix.bravaro.local.usermessages.UserMessagesEntity

/**
 * A signed-in session as the server answers it: the session id (sid), the user, the server time
 * at sign-in (seconds), the server's time-zone word (offset in seconds with its DST flags), when
 * the account expires (seconds) and the server's messages to the user.
 */
data class SessionData(
    val sessionId: String,
    val gisSessionId: String?,
    val sessionStartTime: Long,
    val user: UserData,
    val timeZone: Int = 0,
    val accountExpires: Long? = null,
    val messages: List<UserMessagesEntity> = emptyList()
)

/** The signed-in user: ids, access, apps and the properties the app reads. */
data class UserData(
    val id: Long,
    val name: String,
    val resourceId: Long,
    val userAccessLevel: Long,
    val mobileApps: List<MobileAppData>?,
    val canChangePassword: Boolean,
    val property: UserPropertyData
)

/** The user's stored properties, as the server keeps them (text values). */
data class UserPropertyData(
    val mapZonesOld: String? = null,
    val mapZones: String? = null,
    val znsn: String? = null,
    val zlg: String? = null,
    val gprsDuration: String? = null,
    val mobileMonitoringUnitIds: List<Long>? = null,
    val hostingMonitoringUnitIds: List<Long>? = null,
    val hostingMonitoringGroupIds: Map<Long, List<Long>>? = null,
    val mobileMonitoringGroupIds: Map<Long, List<Long>>? = null,
    val mapSettings: String? = null,
    val geofenceInsteadAddress: String? = null,
    val showDirection: String? = null,
    val moveDuration: String? = null,
    val geoDataSource: String? = null,
    val mapLayer: String? = null
)

/** Services the user's account may use, by name. */
data class UserServicesData(val services: Map<String, Boolean>)

/** A group of units. */
data class GroupData(val id: Long, val iconUrl: String, val name: String, val unitIds: List<Long>)

/** A resource (owner of drivers, geofences, notifications and report templates). */
data class ResourceData(val id: Long, val name: String?)

/** A driver of a resource, bound to a unit (0: none). */
data class DriverData(val id: Long, val name: String, val code: String?, val phone: String?, val unitId: Long)

/** The saved camera of the units map. */
data class MapCameraPositionData(val latitude: Double, val longitude: Double, val zoom: Float, val bearing: Float)

/** How the units are followed: on the web (the server's list) or in the app only. */
enum class MonitoringMode { WEB, MOBILE }

/** One entry of a type library (e.g. vehicle profile types). */
data class ProfileTypeLibraryItemData(val key: String, val name: String, val description: String)

/** A unit-info section as stored. */
data class InfoSectionItemData(val type: String, val isVisible: Boolean, val isOpen: Boolean)

/** A navigation-menu entry as stored. */
data class NavigationMenuItemData(val id: String, val isVisible: Boolean)

/** The last report choices as stored. */
data class ReportExecutionPropertiesData(val templateId: Long?, val objectId: Long?, val orientation: String?)

/** The unit card layout as stored. */
data class UnitCardConfigurationData(
    val title: String, val subtitle: String, val bottomRow: String, val indicators: List<String>, val sensors: List<String> = emptyList()
)

/** A unit icon of the library, by its image name. */
data class UnitIconData(val name: String)

/**
 * The domain side keeps a unit icon as its bare name, so this mapping just unwraps the string.
 */
fun UnitIconData.toDomain(): String = name
