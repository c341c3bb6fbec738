package groups

import lh.GeoFence2

/** A group of geofences in a list, checked as a whole. */
class GeoFenceGroup(val id: Long, val resourceId: Long, val name: String, val geoFences: List<GeoFence2>, var isChecked: Boolean = false)
