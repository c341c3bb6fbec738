/*
 * Declares a presenter for EventsView that updates, orders, positions and removes units by their
 * id.
 */
package eventlist

import base.AnalyticsView
import mvp.Presenter

interface UnitUpdateView : Presenter<EventsView>, AnalyticsView {
    fun updateUnit(unitId: Long, fixPosition: Boolean = false)

    fun setSortOrder(order: Int)

    fun setUnitPosition(unitId: Long, position: Int)

    fun removeUnit(unitId: Long)
}
