/*
 * View contract for the unit screen: a refreshable, scrollable unit list, a single unit, and a map
 * location.
 */
package app.units2

import presentation.BaseMvpView
import lh.UnitModel

interface UnitView : BaseMvpView {
    fun showUnits(units: List<UnitModel>)
    fun setRefreshing(active: Boolean)
    fun showScrollPosition(row: Int, offset: Int)

    fun showUnit(unitModel: UnitModel)

    fun showLocation(latitude: Double, longitude: Double)
}
