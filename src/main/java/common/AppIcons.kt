/*
 * Drawable resource ids for the unit-card indicators, kept in one place; the two motionAndParking
 * entries use the motion drawables.
 */
package common

import com.fleetlogix.quantum.R

/** Drawables of the Compose screens, by use. */
object AppIcons {
    object Indicator {
        val fuelLevel = R.drawable.ic_indicator_fuel_level
        val ignitionOn = R.drawable.ic_indicator_ignition_on
        val ignitionOff = R.drawable.ic_indicator_ignition_off
        val mileage = R.drawable.ic_indicator_mileage
        val motionAndParkingDuration = R.drawable.ic_indicator_motion_duration
        val motionAndParkingStartTime = R.drawable.ic_indicator_motion_start_time
        val parking = R.drawable.ic_indicator_parking
        val speed = R.drawable.ic_indicator_speed
    }
}
