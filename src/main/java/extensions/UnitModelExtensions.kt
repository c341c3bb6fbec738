/*
 * Derives a unit row's display values from a UnitModel. Each value falls back to null or an empty
 * string when the model lacks the data.
 */
package extensions

import android.content.Context
import app.units2.formatTimeAgo
import app.units2.getBadgeColor
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.AddressTextView
import lh.UnitModel
import support.MeasureFormatter

/*
 * What a unit's row shows, as values a list can compare to tell whether the row must be redrawn.
 */

private const val WEEK_MS = 604_800_000L

/** A row that stands for a unit not loaded yet: it has no real id. */
fun UnitModel.isPlaceholder(): Boolean = id < 0

/** The colour of the row's "time ago" badge, which changes as the last message ages. */
fun UnitModel.connectionState(): Int? = lastMessage?.let { getBadgeColor(currentTime() - it * 1000) }

/**
 * Null when the unit has no sensors.
 */
fun UnitModel.motionState(): Int? = sensors?.movementState()

/**
 * Shows coordinates, not a street address; the text is empty without a position.
 */
fun UnitModel.addressText(context: Context): String =
    position?.let { AddressTextView.coordinatesText(it.latitude, it.longitude) }.orEmpty()

/**
 * lastMessage is in seconds, hence the * 1000; the text is empty when there is no message.
 */
fun UnitModel.lastMessageText(context: Context): String =
    lastMessage?.let { formatTimeAgo(context, currentTime(), it * 1000) }.orEmpty()

/** The speed the row shows: only for a position less than a week old. */
fun UnitModel.speedText(context: Context): String =
    position?.takeIf { currentTime() - it.time * 1000 < WEEK_MS }
        ?.let { "${it.speed} " + context.getString(if (MeasureFormatter.isMetric(userMeasureSystem ?: 0)) R.string.km_h else R.string.mph) }
        .orEmpty()
