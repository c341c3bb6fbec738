/*
 * Maps a domain unit to the list model the groups list and the dashboard share, preferring live
 * data over the unit's stored data where the state has it.
 */
package app.usecase.group

import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.UnitState
import lh.UnitModel

/**
 * A unit as the groups list and the dashboard show it: its name, icon, measures and parameters,
 * with the last message and position of its live [state] when it has them.
 */
fun AppUnit.toListUnit(state: UnitState?): UnitModel {
    // The live position replaces the stored one only when present. lastMessage then falls back to
    // the time of whichever position was chosen.
    val position = state?.position ?: position
    return UnitModel(
        id = id, name = name, uid = uid, iconUrl = iconUrl,
        measureSystem = measureSystem, userMeasureSystem = userMeasureSystem,
        position = position, state = status, lastMessage = state?.lastMessageTime ?: position?.time,
        time = serverTime.timeInMs, timeZone = serverTime.timeZone, parameters = parameters
    )
}
