/*
 * Presenter contract for the unit screen: it attaches to a UnitView, reports as an AnalyticsView,
 * and declares the commands the screen uses to show unit details, switch tabs and toggle loading.
 */
package app.units2

import base.AnalyticsView
import lh.UnitModel
import mvp.Presenter

interface UnitController2 : Presenter<UnitView>, AnalyticsView {

    fun selectUnit(unitId: Long)

    fun showTrip(unitId: Long)
    fun showMessage(message: String)
    fun showUnitInfo(unitModel: UnitModel)
    fun selectTab(tabId: Int, unitId: Int)
    fun showUnitIds(unitIds: LongArray)
    fun showCoordinates(latitude: Double?, longitude: Double?)
    fun onAttached()
    fun showLoader()
    fun hideLoader()
    fun showTitle(title: String)
    fun showName(name: String)
    fun showUnitId(unitId: Long)
    fun refreshTabs()
    fun showGroups(unitNodeIds: List<Long>)
}
