/*
 * Caches units, their states, groups, resources and hidden unit ids in a Storage under fixed keys.
 * There is no in-memory copy: every getter reads storage again, and every change reads the current
 * value, changes it and puts it back whole. Unit states are merged by unit id, so later puts
 * replace earlier states for the same unit. Visibility is kept apart from the units as a set of
 * hidden ids, which filtering reads on each call.
 */
package app.units

import app.storage.Storage
import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.ResourceData
import com.jalberix.bravaro.data.model.SensorData
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.data.model.item.UnitState
import datatypes.DataType

/**
 * The units, their states and groups as last loaded, kept in [storage] (keys units, unit_states,
 * unit_groups, resources, hidden_units), so they outlive the process and end with the session.
 */
class UnitLocalSource(val storage: Storage) : UnitCache {

    override val units: List<UnitData> get() = storage.getObject("units") ?: emptyList()
    /**
     * Seconds, as putUnits writes it.
     */
    override val lastUpdateTime: Long get() = storage.getLong("units_time")
    override val unitIds: List<Long> get() = units.map { it.id }
    override val unitStates: Map<Long, UnitState> get() = storage.getObject("unit_states") ?: emptyMap()
    override val allSensors: List<SensorData> get() = units.flatMap { it.sensors.orEmpty() }
    /**
     * Sensors that have no value are left out.
     */
    override val sensorsCache: List<SensorData> get() = allSensors.filter { it.value != null }
    val groups: List<GroupData> get() = storage.getObject("unit_groups") ?: emptyList()
    val resources: List<ResourceData> get() = storage.getObject("resources") ?: emptyList()
    /**
     * An empty set means every unit is visible.
     */
    private val hidden: Set<Long> get() = storage.getObject("hidden_units") ?: emptySet()

    override fun getUnit(unitId: Long) = units.firstOrNull { it.id == unitId }
    override fun getUnitState(unitId: Long) = unitStates[unitId]

    /**
     * With onlyVisible false every unit is returned, hidden ones included.
     */
    override fun getUnitsFiltered(onlyVisible: Boolean) = units.filter { !onlyVisible || it.id !in hidden }

    /**
     * Each group keeps the order of its own unitIds. Ids that are unknown or filtered out are
     * dropped, so a group whose units are all hidden maps to an empty list.
     */
    override fun getUnitsByGroup(onlyVisible: Boolean): Map<GroupData, List<UnitData>> {
        val visible = getUnitsFiltered(onlyVisible).associateBy { it.id }
        return groups.associateWith { group -> group.unitIds.mapNotNull { visible[it] } }
    }

    /** Replaces the units; each one's position and message time become its state. */
    override fun putUnits(units: List<UnitData>) {
        // Replaces the whole list, while states are merged below. A unit missing from [units]
        // keeps its old state.
        storage.put("units", units)
        // Stored in seconds.
        storage.put("units_time", System.currentTimeMillis() / 1000)
        putUnitStates(units.map { UnitState(it.id, it.messageTime, it.position) })
    }

    override fun putUnitStates(states: List<UnitState>) =
        storage.put("unit_states", unitStates + states.associateBy { it.unitId })

    @Suppress("UNCHECKED_CAST")
    override fun putCounters(counters: Map<DataType, List<Any>>) {
        // The new units' own ids are passed as the ids to drop, so this updates or adds: stored
        // [1, 2] plus loaded [2', 3] gives [1, 2', 3].
        counters[DataType.AVL_UNIT]?.let { replaceUnits(it as List<UnitData>, it.map { unit -> unit.id }) }
        // Groups and resources are replaced whole whenever they are present in the answer.
        counters[DataType.AVL_UNIT_GROUP]?.let { storage.put("unit_groups", it) }
        counters[DataType.AVL_RESOURCE]?.let { storage.put("resources", it) }
    }

    override fun setUnitVisible(unitId: Long, visible: Boolean) =
        storage.put("hidden_units", if (visible) hidden - unitId else hidden + unitId)

    override fun setUnitName(unitId: Long, name: String) = update(unitId) { it.copy(name = name) }

    override fun setUnitIcon(unitId: Long, iconUrl: String) = update(unitId) { it.copy(iconUrl = iconUrl) }

    override fun setGroupUnits(groupIds: List<Long>, unitIds: List<Long>) =
        storage.put("unit_groups", groups.map { if (it.id in groupIds) it.copy(unitIds = unitIds) else it })

    override fun removeUnits(unitIds: List<Long>) {
        // Only units and states are cleared; hidden ids and group members that refer to these
        // units are kept.
        storage.put("units", units.filter { it.id !in unitIds })
        storage.put("unit_states", unitStates - unitIds.toSet())
    }

    /** Drops the units [unitIds] and adds [units] in their place. */
    override fun replaceUnits(units: List<UnitData>, unitIds: List<Long>) {
        // Units that are kept stay in order and new ones are appended; states for the new units
        // are merged in.
        storage.put("units", this.units.filter { it.id !in unitIds } + units)
        putUnitStates(units.map { UnitState(it.id, it.messageTime, it.position) })
    }

    /** Keeps [groups], each with only the units of [unitIds] (all of them when it is empty). */
    override fun updateGroups(groups: List<GroupData>, unitIds: List<Long>) = storage.put("unit_groups",
        groups.map { group -> if (unitIds.isEmpty()) group else group.copy(unitIds = group.unitIds.filter { it in unitIds }) })

    fun putResources(resources: List<ResourceData>) = storage.put("resources", resources)

    /**
     * Removes every key this class writes, units_time included.
     */
    override fun clear() = listOf("units", "units_time", "unit_states", "unit_groups", "resources", "hidden_units")
        .forEach(storage::remove)

    private fun update(unitId: Long, change: (UnitData) -> UnitData) =
        storage.put("units", units.map { if (it.id == unitId) change(it) else it })
}
