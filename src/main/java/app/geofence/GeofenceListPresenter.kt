package app.geofence

import base.AnalyticsView
import mvp.Presenter

/**
 * Interface that should be implemented by the presenter of [GeofenceListView].
 */
interface GeofenceListPresenter : AnalyticsView, Presenter<GeofenceListView> {
    fun onUnitsLoaded(unitList: List<NotificationTemplate2>)
    fun onRefresh()
    /**
     * Receives item together with its new checked state after its selection changes.
     */
    fun onUnitSelectionChanged(item: NotificationTemplate2, checked: Boolean)
}
