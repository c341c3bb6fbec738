/*
 * Turns coordinates into addresses: one call gives one nullable string, the other a nullable list
 * for a nullable position.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.Address
import com.jalberix.bravaro.domain.entities.Position

interface GeocodingRepository {
    fun getAddressByCoordinates(latitude: Double, longitude: Double): String?
    fun getAddressByPosition(position: Position?): List<Address>?
}
