/*
 * Declares geofence data access: listing, creating, updating and deleting geofences and their
 * groups, finding geofences by point or by units, and resolving addresses for a position. Every
 * call returns its result directly, except getGeoFencesByPoint, which returns nothing and signals
 * completion through a callback.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.Address
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.UnitState
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDetails
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.geofences.GeoFencesGroup

interface GeofenceRepository {
    /**
     * The id defaults to null, so a call with no argument is valid.
     */
    fun getGeoFences(id: Long? = null): List<GeoFenceDomainEntity>
    fun getGeoFenceDetails(
        resourceId: Long,
        geofenceId: Long,
        keepDetails: Boolean
    ): GeoFenceDetails?

    fun updateGeoFencesGroup(group: GeoFencesGroup): GeoFencesGroup
    fun getGeoFencesGroups(id: Long? = null): List<GeoFencesGroup>
    /**
     * Create, update and delete of details return a nullable entity, so callers must handle null.
     */
    fun createGeoFence(geofence: GeoFenceDetails): GeoFenceDomainEntity?
    fun getAddressesForPosition(position: Position): List<Address>?
    fun updateGeoFence(fence: GeoFenceDetails): GeoFenceDomainEntity?
    fun createGeoFencesGroup(group: GeoFencesGroup): GeoFencesGroup
    fun deleteGeoFence(fenceId: Long, groupId: Long)
    /**
     * The result uses GeoFenceDomainEntity as a map key, so that type needs consistent equals and
     * hashCode; types is a MutableList, so an implementation is able to change it.
     */
    fun getGeoFencesByUnits(
        units: List<Pair<AppUnit, UnitState>>,
        types: MutableList<String>
    ): Map<GeoFenceDomainEntity, List<Pair<AppUnit, UnitState>>>

    fun getGeoFencesGroup(groupId: Long, unitId: Long): GeoFencesGroup
    fun deleteGeoFencesGroup(groupId: Long, polygonId: Long)
    /**
     * Returns Unit, so any geofences found are not given back here; onComplete, null by default,
     * lets the caller learn when the call is done.
     */
    fun getGeoFencesByPoint(position: Position, orderTypes: List<String>, onComplete: (() -> Unit)? = null)
    fun deleteGeoFenceDetails(details: GeoFenceDetails): GeoFenceDomainEntity?
}
