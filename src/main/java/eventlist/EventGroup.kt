package eventlist

import com.jalberix.bravaro.domain.entities.UnitEvent

/** A day of a unit's history: when it starts (milliseconds, server time zone) and its rows. */
data class EventGroup(val dayStartMs: Long, val events: List<UnitEvent> = emptyList())
