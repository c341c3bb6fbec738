/*
 * Builds both dashboard lists in one call: each map state with its units, and each geofence with
 * the units inside it. Every unit is paired with a state record, which is an empty one when the
 * repository has none. unitStates turns each pair into a set of flags, so one unit can sit under
 * several state cards. The geofence grouping comes from the repository; this code only orders it
 * and converts the models.
 */
package app.usecase.group

import app.repository.GeofenceRepository
import app.repository.ReportRepository
import app.repository.UnitDataRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.usecase.geofence.toGeoFence2
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.UnitState
import id.call
import lh.GeoFence2
import lh.UnitModel
import od.MapSettingsViewModel

/**
 * The dashboard: the account's units in each state, and the geofences that hold units, the one
 * with the most units first.
 */
class GroupEditUseCase(
    private val geofenceRepository: GeofenceRepository,
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore,
    private val unitDataRepository: UnitDataRepository,
    private val reportRepository: ReportRepository
) {
    fun execute() = call<Pair<List<Pair<MapSettingsViewModel?, List<UnitModel>>>, List<Pair<GeoFence2, List<UnitModel>>>>> {
        val states = unitRepository.getUnitStates()
        // With no live state, the unit gets a record with a null position and no message time, so
        // unitStates falls back to the unit's own position and time.
        val units = unitRepository.getAppUnits().map { it to (states[it.id] ?: UnitState(it.id, null, null)) }
        val byState = units.map { (unit, state) -> unit.toListUnit(state) to unitStates(unit, state) }
        // values() keeps every state card, even one with no units. A unit flagged both ONLINE and
        // MOVING appears in both lists.
        val stateCards = MapSettingsViewModel.values().map { s -> s to byState.filter { s in it.second }.map { it.first } }
        // The second argument is a new empty list. The sort is stable, so geofences holding the
        // same number of units keep the repository's order.
        val zones = geofenceRepository.getGeoFencesByUnits(units, mutableListOf()).entries
            .sortedByDescending { it.value.size }
            .map { (geoFence, inside) -> geoFence.toGeoFence2() to inside.map { (unit, state) -> unit.toListUnit(state) } }
        stateCards to zones
    }

    /** Shows the geofences [ids] on the map. */
    fun showOnMap(ids: List<Long>) = call { sessionStore.changeGeoFencesVisibility(null, ids, true) }

    companion object {
        /** A last message older than this (seconds) tells nothing of the unit's state now. */
        const val ACTUAL_STATE_SECONDS = 3600L

        /**
         * The states of [unit]: with no message, only no messages. Else online or offline; no
         * actual state when the last message is older than an hour, else moving, or stationary
         * (with its ignition on or not); LBS detected when its position has no satellites.
         */
        fun unitStates(unit: AppUnit, state: UnitState): Set<MapSettingsViewModel> {
            val position = state.position ?: unit.position
            // The time of the last message comes from the live state, else from the position. With
            // neither, the unit is NO_MESSAGES alone: not online, offline or anything else.
            val lastMessage = state.lastMessageTime ?: position?.time ?: return setOf(MapSettingsViewModel.NO_MESSAGES)
            val states = mutableSetOf(if (unit.isOnline) MapSettingsViewModel.ONLINE else MapSettingsViewModel.OFFLINE)
            // Zero satellites adds DATA_DETERMINED_BY_LBS next to the other flags. A null position
            // never adds it.
            if (position != null && position.satellitesCount == 0) states += MapSettingsViewModel.DATA_DETERMINED_BY_LBS
            states += when {
                // The times are in seconds. With server time 10000 and a last message at 6000, the
                // gap of 4000 is over 3600, so NO_CURRENT_DATA is added instead of a motion flag.
                // A gap of exactly 3600 still counts as current.
                unit.serverTime.serverTime - lastMessage > ACTUAL_STATE_SECONDS -> MapSettingsViewModel.NO_CURRENT_DATA
                // Current, but with no position: the early return leaves only the online or
                // offline flag, plus nothing from this when.
                position == null -> return states
                // Any speed above zero means moving, whatever the ignition reads.
                position.speed > 0 -> MapSettingsViewModel.MOVING
                isIgnitionOn(unit) -> MapSettingsViewModel.STATIONARY_IGNITION_ON
                else -> MapSettingsViewModel.STATIONARY
            }
            return states
        }

        /** The value of the parameter its ignition sensor reads is not 0. */
        private fun isIgnitionOn(unit: AppUnit): Boolean {
            // Only the first sensor of type "ignition" is read. With no such sensor, or one with a
            // null param, the ignition is off.
            val param = unit.sensors.orEmpty().firstOrNull { it.type == "ignition" }?.param ?: return false
            // The last parameter with that name wins. A value that does not parse as a number
            // counts as off.
            val value = unit.parameters.orEmpty().lastOrNull { it.name == param }?.value?.toDoubleOrNull()
            // Any other number, negative ones such as -1 included, means on.
            return value != null && value != 0.0
        }
    }
}
