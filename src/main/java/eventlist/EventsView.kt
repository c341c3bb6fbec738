/*
 * Declares the callbacks a view implements to show events, event groups, filtered events or an
 * empty state.
 */
package eventlist

import base.BaseView
import com.jalberix.bravaro.domain.entities.UnitEvent

interface EventsView : BaseView {

    fun showEvents(events: List<UnitEvent>)

    fun showEmptyState()

    fun showEventGroups(eventGroups: List<EventGroup>)

    fun showFilteredEvents(events: List<UnitEvent>)
}
