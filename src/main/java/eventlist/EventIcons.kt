package eventlist

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.model.TriggerType
import events.EventType

/** The icons and labels of the rows of a unit's history. */
object EventIcons {

    @DrawableRes
    fun unselectedIcon(type: EventType): Int = when (type) {
        EventType.TRIP, EventType.SPEEDING -> R.drawable.ic_event_trip
        EventType.PARKING -> R.drawable.ic_event_parking
        EventType.FUELING -> R.drawable.ic_event_fueling
        EventType.THEFT -> R.drawable.ic_event_theft
        EventType.IGNITION, EventType.TOTAL_IGNITION -> R.drawable.ic_event_ignition
        else -> R.drawable.ic_event_other
    }

    @DrawableRes
    fun selectedIcon(type: EventType): Int = when (type) {
        EventType.TRIP, EventType.SPEEDING -> R.drawable.ic_event_trip_selected
        EventType.PARKING -> R.drawable.ic_event_parking_selected
        EventType.FUELING -> R.drawable.ic_event_fueling_selected
        EventType.THEFT -> R.drawable.ic_event_theft_selected
        EventType.IGNITION, EventType.TOTAL_IGNITION -> R.drawable.ic_event_ignition_selected
        else -> R.drawable.ic_event_other_selected
    }

    @DrawableRes
    fun triggerIcon(type: TriggerType, selected: Boolean): Int =
        if (selected) R.drawable.ic_event_other_selected else R.drawable.ic_event_other

    @StringRes
    fun triggerLabel(type: TriggerType): Int = type.label
}
