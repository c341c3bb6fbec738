/*
 * The contract of the report parameters presenter. It loads the starting data for a unit or group,
 * shows the chosen template and object, and builds a report from an object, a template, an
 * interval in millis, the server time, an interval type and an orientation name.
 */
package app.picker

import base.AnalyticsView
import com.jalberix.bravaro.domain.entities.ServerTime
import mvp.Presenter

interface ReportParamsPresenter : Presenter<ReportParamsView>, AnalyticsView {

    fun setProgressVisible(visible: Boolean)
    fun showTitle(title: String)
    /**
     * Either id may be null. isActivityRestoredFromBackgroundTask is false unless passed.
     */
    fun loadData(unitId: Long?, groupId: Long?, isActivityRestoredFromBackgroundTask: Boolean = false)

    fun showTemplate(template: ReportTemplate?)
    fun clearResults()
    fun showSelection(template: ReportTemplate, item: PickerItem?)
    fun setPortrait(isPortrait: Boolean)
    fun onViewAttached()

    fun showReport(
        objectId: Long,
        parentId: Long?,
        name: String,
        template: ReportTemplate,
        startMillis: Long,
        endMillis: Long,
        serverTime: ServerTime,
        intervalType: String,
        orientation: String
    )
}
