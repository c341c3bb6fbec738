/*
 * Conversions between domain entities and picker models. The item type map is used in both
 * directions, so a server name and an ItemType round-trip: zone_group becomes GEOFENCES_GROUPS and
 * back.
 */
package app.picker

import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.Group
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.geofences.GeoFencesGroup
import com.jalberix.bravaro.domain.entities.reports.Template

/** The item types of report templates as the server names them. */
private val SERVER_ITEM_TYPES = mapOf(
    "avl_unit" to ItemType.UNITS,
    "avl_unit_group" to ItemType.GROUPS,
    "zone" to ItemType.GEOFENCES,
    "zone_group" to ItemType.GEOFENCES_GROUPS
)

/**
 * An unknown server name gives a null item type.
 */
fun Template.toReportTemplate() = ReportTemplate(id, resourceId, name, SERVER_ITEM_TYPES[itemType])

/**
 * A null item type has no server name, so orEmpty supplies an empty one.
 */
fun ReportTemplate.toTemplate() =
    Template(id, resourceId, name, SERVER_ITEM_TYPES.entries.firstOrNull { it.value == itemType }?.key.orEmpty())

/**
 * Units and groups carry resource id 0, while geofences and geofence groups keep their resource as
 * both resourceId and parentId.
 */
fun AppUnit.toPickerItem() = PickerItem(id, 0, name, ItemType.UNITS, iconUrl = iconUrl)

fun Group.toPickerItem() = PickerItem(id, 0, name, ItemType.GROUPS, iconUrl = iconUrl, members = unitsId)

/** A geofence belongs to its resource: the report names both. */
fun GeoFenceDomainEntity.toPickerItem() =
    PickerItem(id, resourceId, name, ItemType.GEOFENCES, geofenceType = type, parentId = resourceId)

fun GeoFencesGroup.toPickerItem() =
    PickerItem(id, resourceId, name, ItemType.GEOFENCES_GROUPS, parentId = resourceId, members = geoFenceIds)
