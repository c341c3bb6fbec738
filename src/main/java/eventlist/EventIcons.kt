package eventlist

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.UnitEvent
import events.EventType

/** The icons of unit events. */
object EventIcons {

    /** The map icon of an event: the event mark in the colour of the event's kind. */
    fun createIcon(activity: Activity, event: UnitEvent): Bitmap {
        val color = when (EventType.fromType(event.type)) {
            EventType.THEFT -> R.color.background_critical
            EventType.FUELING -> R.color.event_fueling
            else -> R.color.event_track
        }
        val drawable = ContextCompat.getDrawable(activity, R.drawable.ic_map_event)!!.mutate()
        drawable.setTint(ContextCompat.getColor(activity, color))
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
