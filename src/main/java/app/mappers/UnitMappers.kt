/*
 * Turns a domain AppUnit and its UnitState into a UnitModel, taking the state's data first where
 * it has any. The sensor summary comes from the unit's sensor list and the chosen position.
 */
package app.mappers

import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.UnitState
import lh.UnitModel
import model.DriverModel
import model.ProfileField2

/** Sensor types as the server names them. */
private const val IGNITION = "ignition"
/**
 * Types are matched by exact, case-sensitive equality, so "Fuel Level" would not match.
 */
private const val FUEL_LEVEL = "fuel level"

/**
 * A unit as the screens show it: the unit's data with its live state (the last message and
 * position, when the state has them). The distance its sensors tell is the mileage counter (km).
 */
fun mapUnit(unit: AppUnit, state: UnitState): UnitModel {
    // The state's position wins. The unit's own position is used only when the state has none, and
    // both may be null.
    val position = state.position ?: unit.position
    // With no message time in the state, the chosen position's time stands in, and the result is
    // null when there is no position either.
    val lastMessage = state.lastMessageTime ?: position?.time
    // Null sensors count as an empty list, so ignition is then null and fuel an empty map.
    val sensors = unit.sensors.orEmpty()
    // Some worked values: ignition "1" gives true, "0" or "0.0" gives false, and a non-numeric
    // value gives null. Speed 0 gives movementState 0 and speed 12 gives 1. lastMessage 5 gives
    // lastSeenTime 5000. Mileage 120 gives "120 km". Of two fuel sensors with the same id, toMap
    // keeps the later value.
    return UnitModel(
        id = unit.id,
        name = unit.name,
        uid = unit.uid,
        iconUrl = unit.iconUrl,
        firstPhoneNumber = unit.firstMobilePhoneNumber,
        secondPhoneNumber = unit.secondMobilePhoneNumber,
        measureSystem = unit.measureSystem,
        userMeasureSystem = unit.userMeasureSystem,
        position = position,
        state = unit.status,
        lastMessage = lastMessage,
        time = unit.serverTime.timeInMs,
        timeZone = unit.serverTime.timeZone,
        mileageCounter = unit.mileageCounter,
        engineHoursCounter = unit.engineHoursCounter,
        gprsCounter = unit.gprsCounter,
        counters = position?.let { UnitModel.Counters(it.altitude, it.satellitesCount) },
        parameters = unit.parameters,
        customFields = unit.customFields,
        adminFields = unit.adminFields,
        trailer = unit.trailers,
        profileFields = unit.profileFields?.map { ProfileField2(it.name, it.value) }?.toMutableList(),
        attachedDrivers = unit.drivers.map { DriverModel(it.name, "") },
        sensors = UnitModel.SensorsState(
            lastSeenTime = lastMessage?.times(1000),
            ignition = sensors.firstOrNull { it.type == IGNITION }?.value?.toDoubleOrNull()?.let { it != 0.0 },
            movementState = position?.let { if (it.speed > 0) 1 else 0 },
            distance = unit.mileageCounter?.toDouble(),
            distanceText = unit.mileageCounter?.let { "$it km" },
            fuel = sensors.filter { it.type == FUEL_LEVEL }
                .mapNotNull { sensor -> sensor.value?.toDoubleOrNull()?.let { sensor.id to it } }
                .toMap()
        )
    )
}
