/*
 * Picks drawable and string resources for unit events, and builds tinted map markers as bitmaps.
 * The selected and unselected icon choices use the same grouping of event types.
 */
package eventlist

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.model.TriggerType
import com.jalberix.bravaro.domain.entities.UnitEvent
import events.EventType

/** The icons and labels of unit events: the rows of a unit's history and the marks on the map. */
object EventIcons {

    @DrawableRes
    fun unselectedIcon(type: EventType): Int = when (type) {
        // TRIP and SPEEDING share an icon, as do IGNITION and TOTAL_IGNITION. Any type not listed
        // falls to the generic icon. Keep this mapping in step with selectedIcon.
        EventType.TRIP, EventType.SPEEDING -> R.drawable.ic_event_trip
        EventType.PARKING -> R.drawable.ic_event_parking
        EventType.FUELING -> R.drawable.ic_event_fueling
        EventType.THEFT -> R.drawable.ic_event_theft
        EventType.IGNITION, EventType.TOTAL_IGNITION -> R.drawable.ic_event_ignition
        else -> R.drawable.ic_event_other
    }

    @DrawableRes
    fun selectedIcon(type: EventType): Int = when (type) {
        // This mapping mirrors unselectedIcon case for case, so the look of a row changes only by
        // selection state.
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


    /** The map icon of an event: the event mark in the colour of the event's kind. */
    fun createIcon(activity: Activity, event: UnitEvent): Bitmap {
        // THEFT and FUELING get their own colours; every other kind, including one fromType cannot
        // place, gets the track colour.
        val color = when (EventType.fromType(event.type)) {
            EventType.THEFT -> R.color.background_critical
            EventType.FUELING -> R.color.event_fueling
            else -> R.color.event_track
        }
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same resource. A missing resource makes !! throw.
        val drawable = ContextCompat.getDrawable(activity, R.drawable.ic_map_event)!!.mutate()
        drawable.setTint(ContextCompat.getColor(activity, color))
        // createBitmap needs a positive width and height, so the drawable must have an intrinsic
        // size. Each call allocates a new bitmap.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        // Without bounds a drawable draws into an empty rectangle, so the bounds are set to fill
        // the whole bitmap.
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
