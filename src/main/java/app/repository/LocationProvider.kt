/*
 * Starts and stops location updates; getLastLocation returns a non-null Location.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.Location

interface LocationProvider {
    fun startLocationUpdates()
    fun stopLocationUpdates()
    fun getLastLocation(): Location
}
