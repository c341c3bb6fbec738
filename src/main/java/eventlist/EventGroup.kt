package eventlist

import com.jalberix.bravaro.domain.entities.UnitEvent

/** A day: when it starts (seconds), its label in the date strip, and the history rows of that day. */
data class EventGroup(val date: Long, val title: String = "", val events: List<UnitEvent> = emptyList())
