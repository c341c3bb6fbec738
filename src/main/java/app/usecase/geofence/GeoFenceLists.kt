package app.usecase.geofence

import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import lh.GeoFence2

/** A geofence as the lists show it; it starts shown on the map (checked). */
fun GeoFenceDomainEntity.toGeoFence2(): GeoFence2 =
    GeoFence2(id, resourceId, name, null, type, minX, minY, maxX, maxY, isChecked = true)
