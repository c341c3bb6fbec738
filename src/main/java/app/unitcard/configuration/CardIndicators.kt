/*
 * Fixes the indicator choices. UnitCardConfigState marks them chosen by id, and the view model
 * restores saved ones by id.
 */
package app.unitcard.configuration

import app.unitcard.indicators.model.SelectionItem
import com.fleetlogix.quantum.R

/** The indicators the unit card can show (the app.indicator widgets), by id. */
object CardIndicators {
    /**
     * The ids are what gets saved, so renaming one drops it from saved configurations on the next
     * load. This order is the order the screen shows.
     */
    val all = listOf(
        SelectionItem("fuel_level", labelRes = R.string.indicator_fuel_level),
        SelectionItem("ignition", labelRes = R.string.indicator_ignition),
        SelectionItem("mileage_in_trip", labelRes = R.string.indicator_mileage_in_trip),
        SelectionItem("motion_duration", labelRes = R.string.indicator_motion_duration),
        SelectionItem("motion_start_time", labelRes = R.string.indicator_motion_start_time),
        SelectionItem("parking", labelRes = R.string.indicator_parking),
        SelectionItem("speed", labelRes = R.string.indicator_speed)
    )
}
