/*
 * View contract the map presenter drives: locations that were picked or moved, each with a radius,
 * location updates, tracking start and stop, and settings to display.
 */
package app.map2

import com.jalberix.bravaro.domain.entities.Location
import com.jalberix.bravaro.domain.entities.Settings
import base.BaseView

interface NavigationView: BaseView {

    fun onLocationSelected(latitude: Double, longitude: Double, radius: Int)

    fun onLocationMoved(latitude: Double, longitude: Double, radius: Int)

    fun onLocationUpdated(location: Location)

    fun onTrackingStarted()

    fun onTrackingStopped()

    fun showSettings(settings: Settings)
}
