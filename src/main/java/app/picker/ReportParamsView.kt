package app.picker

import base.AnalyticsView
import com.jalberix.bravaro.domain.entities.ServerTime
import mvp.Presenter

interface ReportParamsView : Presenter<ReportParamsPresenter>, AnalyticsView {

    fun setProgressVisible(visible: Boolean)
    fun showTitle(title: String)
    /**
     * Either interval bound may be null. forceReload is false unless passed.
     */
    fun getServerTime(timeIntervalFrom: Long?, timeIntervalTo: Long?, forceReload: Boolean = false)

    fun showTemplate(template: ReportTemplate)
    fun clearResults()
    fun showSelection(template: ReportTemplate, item: PickerItem)

    fun showReport(
        visibleData: Long,
        itemId: Long?,
        objectName: String,
        template: ReportTemplate,
        from: Long,
        to: Long,
        timeZone: ServerTime,
        unitName: String,
        intervalName: String
    )
}
