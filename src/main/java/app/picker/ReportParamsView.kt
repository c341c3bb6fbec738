package app.picker

import com.jalberix.bravaro.domain.entities.ServerTime

/** The report parameters screen as its presenter sees it. */
interface ReportParamsView {
    fun showLoading()
    fun hideLoading()
    fun showItemType(itemType: ItemType)
    /** An object chosen for the screen (e.g. the unit a report was asked for from its row). */
    fun onItemModelSelected(itemModel: PickerItem)
    fun onTemplateChosen(template: ReportTemplate)
    fun loadReport()
    /** The report was built and has no data. */
    fun showBuildReportAgain()
    fun showAccessDenied()
    fun clearSelection()
    fun setServerTime(time: ServerTime)
    fun setStartDate(startDateInMillis: Long, isActivityRestoredFromBackgroundTask: Boolean)
    fun setEndDate(endDateInMillis: Long, isActivityRestoredFromBackgroundTask: Boolean)
    fun getTitleState(): TitleState
    /** The report was built; [title] names it (template and object). */
    fun onReportBuilt(title: String)
    fun restoreState(
        template: ReportTemplate?,
        item: PickerItem?,
        startDateInMillis: Long?,
        endDateInMillis: Long?,
        serverTime: ServerTime?,
        isActivityRestoredFromBackgroundTask: Boolean,
        orientation: OrientationPickerFragment.Orientation?
    )
    /** The orientation saved with the last report, by its value. */
    fun setOrientation(reportOrientationValue: String)
}
