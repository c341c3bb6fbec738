/*
 * Turns a remote trip into a TRIP event spanning its from and to values.
 */
package mapper

import com.jalberix.bravaro.data.model.Event
import com.jalberix.bravaro.remote.model.Trip

object TripMapper {
    fun toModel(trip: Trip): Event = Event(Event.TRIP, trip.from, trip.to)
}
