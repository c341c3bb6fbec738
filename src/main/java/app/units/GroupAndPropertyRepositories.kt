/*
 * Keeps group and property changes in two repositories. GroupRepositoryImpl works on the local
 * unit storage only: it clears the groups, keeps a parent map under "group_parents" and switches
 * unit visibility through UnitLocalSource. UnitPropertyRepositoryImpl writes to the server through
 * UnitRemoteSource, always using the API client's current session id.
 */
package app.units

import app.executor.ThreadExecutor
import app.geofences.GeofenceLocalSource
import app.geofences.GeofenceRemoteSource
import app.prefs.Preferences
import app.properties.PropertyLocalSource
import app.properties.PropertyRemoteSource
import app.remote.SessionRemoteSource
import app.repository.AnalyticsTracker
import app.repository.GroupRepository
import app.repository.UnitPropertyRepository
import app.session.SessionLocalSource
import app.settings.AppSettings
import app.settings.SettingsRemoteSource
import app.time.TimeProvider
import com.google.gson.Gson
import com.jalberix.bravaro.domain.entities.Group

/**
 * The groups as the app keeps them: dropped, nested under a parent (kept locally), and their
 * units shown or hidden together.
 */
class GroupRepositoryImpl(
    timeProvider: TimeProvider,
    settings: AppSettings,
    sessionLocalSource: SessionLocalSource,
    settingsRemoteSource: SettingsRemoteSource,
    preferences: Preferences,
    private val local: UnitLocalSource,
    unitRemoteSource: UnitRemoteSource,
    sessionRemoteSource: SessionRemoteSource,
    threadExecutor: ThreadExecutor,
    geofenceLocalSource: GeofenceLocalSource,
    geofenceRemoteSource: GeofenceRemoteSource,
    propertyLocalSource: PropertyLocalSource,
    analyticsTracker: AnalyticsTracker
) : GroupRepository {

    /**
     * Removes only the stored groups; the parent map under "group_parents" is kept.
     */
    override fun clearGroups() = local.storage.remove("unit_groups")

    /** Nests group [id] under [parentId]; null makes it a top group again. */
    override fun setGroupParent(id: Long, parentId: Long?) {
        // An empty map is used when nothing has been stored yet.
        val parents: Map<Long, Long> = local.storage.getObject("group_parents") ?: emptyMap()
        // The map is written back whole. For example, with {5→2}, setGroupParent(7, 3) stores
        // {5→2, 7→3}; a second parent for the same id replaces the first; setGroupParent(5, null)
        // then leaves {7→3}.
        local.storage.put("group_parents", if (parentId == null) parents - id else parents + (id to parentId))
    }

    /** Shows (isVisible not 0) or hides the units of each group marked true. */
    override fun setGroupVisibility(isVisible: Int, group: Map<Group, Boolean>) =
        group.filterValues { it }.keys.flatMap { it.unitsId }.forEach { local.setUnitVisible(it, isVisible != 0) }
}

/**
 * A unit's properties on the server: its device property, and its schedule (days of the week,
 * dates and times with a period and what it applies to) as the custom property "schedule" (JSON).
 */
class UnitPropertyRepositoryImpl(
    sessionRemoteSource: SessionRemoteSource,
    unitLocalSource: UnitLocalSource,
    private val remote: UnitRemoteSource,
    settings: AppSettings,
    preferences: Preferences,
    settingsRemoteSource: SettingsRemoteSource,
    sessionLocalSource: SessionLocalSource,
    propertyRemoteSource: PropertyRemoteSource,
    geofenceLocalSource: GeofenceLocalSource,
    threadExecutor: ThreadExecutor,
    analyticsTracker: AnalyticsTracker
) : UnitPropertyRepository {

    /**
     * Stores [value] as the unit's "device" custom property.
     */
    override fun saveUnitProperty(unitId: Long, value: String) = remote.setDeviceProperty(unitId, value, remote.api.sid)

    /**
     * The schedule is sent as one JSON object in a single property write.
     */
    override fun saveUnitProperties(unitId: Long, weekdays: List<Long>, dates: List<Long>, times: List<Long>, period: Int, entity: String?) {
        // Keys are fixed; lists are of longs, period is an int and entity may be null.
        val schedule = mapOf("weekdays" to weekdays, "dates" to dates, "times" to times, "period" to period, "entity" to entity)
        // enabled is passed as true, so updateUnitSettings writes the JSON as it is and does not
        // clear the property.
        remote.updateUnitSettings(unitId, "schedule", Gson().toJson(schedule), true, remote.api.sid)
    }
}
