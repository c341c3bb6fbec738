/*
 * Collects the parameters for a report (template, item, orientation and a date range in the
 * server's time zone) and hands them to ReportParamsPresenter when the build button is pressed.
 * Each selector click pushes a picker controller with fade transitions. The picker calls back
 * through one of the listener interfaces, which stores the choice in a field, shows it in the
 * binding and saves it to viewState so that restoreState can replay it. Date handling depends on
 * setServerTime having run first: it fixes the zone and fills a default range covering the
 * server's current day, and setStartDate, setEndDate and updateDateRange all read serverTime with
 * !!. Loading starts from onNewViewStateInstance or onViewStateInstanceRestored, which read
 * objectIds once and then clear it.
 */
package app.picker

import base.getAppComponent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.ServerTime
import databinding.ReportBinding
import root.RootController
import ui.showPopupMenu
import utils.TimeFormatter
import utils.hide
import utils.setVisible
import utils.show
import java.util.Calendar

/**
 * Acts as its own listener for the four pickers, and as the RootController.ResultHandler whose
 * accept() delivers the unit and group ids.
 */
class ReportFragment(private val initialArg: Any? = null) :
    BaseFragment<ReportParamsView, ReportParamsPresenter, ReportViewState>(),
    RootController.ResultHandler,
    ReportParamsView,
    TemplatePickerFragment.TemplatePickerListener,
    ItemPickerFragment.ItemPickerListener,
    OrientationPickerFragment.OrientationPickerListener,
    DateRangePickerFragment.DateRangePickerListener {
    /**
     * Start of the range in epoch millis, null until setServerTime or restoreState fills it.
     * Unless it was restored or picked, it sits at 00:00:00.000 of its day in the server zone.
     */
    private var startMillis: Long? = null
    /**
     * End of the range, normally 23:59:59.999 of its day in the server zone; setEndDateOrStart
     * moves it forward when a later start is picked.
     */
    private var endMillis: Long? = null
    /**
     * Preset sent as intervalType: "today", "yesterday", "week" or "month" from the menu, and
     * empty for a custom range. Opening a date picker or building a report empties it.
     */
    private var reportPeriod = ""
    private var currentItem: PickerItem? = null
    private var template: ReportTemplate? = null
    private var itemType: ItemType? = null
    /**
     * Must be non-null before setStartDate, setEndDate or updateDateRange runs, because each reads
     * it with !!.
     */
    private var serverTime: ServerTime? = null
    /**
     * Shared calendar: resetStartDate and resetEndDate load it with the current bound before
     * opening the picker, and the week and month presets compute with it.
     */
    private var dateAndTime: Calendar = Calendar.getInstance()
    /**
     * Holds [unitId, groupId] from initialArg or accept(). Both indexes are read, so a non-null
     * list needs at least two elements. It is cleared after each load so it is used only once.
     */
    private var objectIds: List<Long?>? = null
    private lateinit var binding: ReportBinding
    private var orientation: OrientationPickerFragment.Orientation =
        OrientationPickerFragment.Orientation.PORTRAIT

    /**
     * Opens the date picker on the current start; while startMillis is null, the click does
     * nothing.
     */
    private fun resetStartDate() {
        startMillis?.let {
            dateAndTime.setTimeInMillis(it)
            updateDateRange(isStartDate = true)
        }
    }

    private fun resetEndDate() {
        endMillis?.let {
            dateAndTime.setTimeInMillis(it)
            updateDateRange(isStartDate = false)
        }
    }

    /**
     * Dates and serverTime are not checked here, yet the build click reads them with !!.
     */
    private fun isSelectionComplete(): Boolean {
        return currentItem != null && template != null
    }

    private fun updateDateRange(isStartDate: Boolean) {
        reportPeriod = ""
        val currentLocaleTimeZone = Calendar.getInstance().timeZone
        // Difference of raw offsets, so daylight saving is left out. Example: a device at UTC+3
        // and a server at UTC+1 give 7,200,000, so the limit becomes the server time minus two
        // hours.
        val offsetMillis =
            currentLocaleTimeZone.rawOffset - serverTime!!.timeZone.rawOffset
        var minMillis: Long? = null
        var maxMillis: Long? = null
        if (isStartDate) {
            if (endMillis != null) {
                // The start's upper limit is the server's current time, not endMillis; a start
                // past the end is handled later by setEndDateOrStart. With no end yet, the start
                // gets no limit at all.
                maxMillis = serverTime!!.timeInMs - offsetMillis
            }
        } else {
            if (startMillis != null) {
                // An end may not fall before the start or after the server's current time; both
                // limits are shifted by the same offset.
                minMillis = startMillis?.minus(offsetMillis)
            }
            maxMillis = serverTime!!.timeInMs - offsetMillis
        }
        // Pushed on this controller's own router, while the template and item pickers go to the
        // parent's router.
        router.pushController(
            RouterTransaction
                .with(
                    DateRangePickerFragment(
                        dateAndTime = dateAndTime,
                        isStartDate = isStartDate,
                        minMillis = minMillis,
                        maxMillis = maxMillis,
                        listener = this
                    )
                )
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler(true))
        )
    }

    private fun selectOrientation() {
        router.pushController(
            RouterTransaction
                .with(OrientationPickerFragment(selectedItem = orientation, listener = this))
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler(true))
        )
    }

    private fun selectItem() {
        // With no parent controller, the ?. chain skips the push and the click does nothing.
        this.parentController?.router?.pushController(
            RouterTransaction
                .with(
                    ItemPickerFragment(
                        selectedItem = currentItem,
                        template = template,
                        listener = this
                    )
                )
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler(true))
        )
    }

    private fun selectTemplate() {
        parentController?.router?.pushController(
            RouterTransaction
                .with(
                    TemplatePickerFragment(
                        selectedTemplate = template,
                        selectedItem = currentItem,
                        listener = this
                    )
                )
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler(true))
        )
    }

    override fun showLoading() {
        setProgressVisible(true)
    }

    override fun hideLoading() {
        setProgressVisible(false)
    }

    /**
     * Resets the item label to not selected and retitles the row. Unlike updateItemTypeLabel, it
     * leaves the icon alone, and any type beyond the four listed throws IllegalArgumentException.
     */
    override fun showItemType(itemType: ItemType) {
        if (view == null) {
            return
        }
        binding.itemName.text = resources?.getString(R.string.not_selected)
        binding.itemTypeTitle.text = when (itemType) {
            ItemType.UNITS -> resources?.getString(R.string.reports_object)
            ItemType.GROUPS -> resources?.getString(R.string.group)
            ItemType.GEOFENCES -> resources?.getString(R.string.geofences)
            ItemType.GEOFENCES_GROUPS -> resources?.getString(R.string.geofences_groups)
            else -> throw IllegalArgumentException("Invalid ItemType = $itemType")
        }
    }

    /**
     * Second listener entry point; it behaves exactly like onItemPicked.
     */
    override fun onItemModelSelected(itemModel: PickerItem) {
        onItemPicked(itemModel)
    }

    /**
     * Ignored while no view exists, so a pick that arrives after the view is gone is lost.
     * Otherwise it stores the item, saves it for restore and re-evaluates the build button.
     */
    override fun onItemPicked(currentItem: PickerItem) {
        if (view == null) {
            return
        }
        this.currentItem = currentItem
        binding.itemName.text = currentItem.name
        viewState?.saveItem(currentItem)
        setBuildEnabled(isSelectionComplete())
    }

    override fun onTemplatePicked(currentTemplate: ReportTemplate) {
        if (view == null) {
            return
        }
        val oldTemplate = template
        template = currentTemplate
        binding.templateName.text = currentTemplate.name
        viewState?.saveTemplate(currentTemplate)
        // The item is kept when the template id stays the same or the item type matches. For
        // example, swapping between two unit templates keeps it, while moving from a units
        // template to a geofences template clears it. With no previous template, the check passes
        // only when the new itemType is null.
        if (oldTemplate != null && oldTemplate.id == currentTemplate.id ||
            oldTemplate?.itemType == currentTemplate.itemType
        ) {

        } else {
            // itemType changes only here, so it keeps its previous value whenever the branch above
            // is taken.
            itemType = currentTemplate.itemType
            binding.itemName.text = resources?.getString(R.string.not_selected)
            updateItemTypeLabel(itemType)
            currentItem = null
        }
        // A template lifts the overlay that clearSelection puts over the rest of the form.
        setDisableOverlayVisible(false)
        setBuildEnabled(isSelectionComplete())
        // currentItem may already be null here after the reset above.
        presenter.showSelection(currentTemplate, currentItem)
    }

    /**
     * Half alpha marks the disabled state; calls made while there is no view are ignored.
     */
    private fun setBuildEnabled(enabled: Boolean) {
        if (view == null) {
            return
        }

        binding.buildReportButton.isEnabled = enabled
        binding.buildReportButton.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * Tells the presenter first, then updates the form exactly as a pick from the list would.
     */
    override fun onTemplateChosen(template: ReportTemplate) {
        presenter.showTemplate(template = template)
        onTemplatePicked(template)
    }

    /**
     * Showing progress also disables the build button and marks viewState as loading; the previous
     * results are then cleared.
     */
    override fun loadReport() {
        setProgressVisible(true)
        presenter.clearResults()
    }


    private fun setDisableOverlayVisible(visible: Boolean) {
        setVisible(visible, binding.disableFrame)
    }

    private fun updateItemTypeLabel(itemType: ItemType?) {
        if (view == null) {
            return
        }

        // Units and groups share ic_units, and both geofence types share ic_geo_menu; only the
        // title tells them apart.
        if (itemType == ItemType.UNITS) {
            binding.itemTypeTitle.text = resources?.getString(R.string.reports_object)
            binding.itemTypeIcon.setImageDrawable(
                resources!!.getDrawable(R.drawable.ic_units, null)
            )
        } else if (itemType == ItemType.GROUPS) {
            binding.itemTypeTitle.text = resources?.getString(R.string.group)
            binding.itemTypeIcon.setImageDrawable(resources!!.getDrawable(R.drawable.ic_units, null))
        } else if (itemType == ItemType.GEOFENCES) {
            binding.itemTypeTitle.text = resources?.getString(R.string.geofences)
            binding.itemTypeIcon.setImageDrawable(resources!!.getDrawable(R.drawable.ic_geo_menu, null))
        } else if (itemType == ItemType.GEOFENCES_GROUPS) {
            binding.itemTypeTitle.text = resources?.getString(R.string.geofences_groups)
            binding.itemTypeIcon.setImageDrawable(resources!!.getDrawable(R.drawable.ic_geo_menu, null))
        } else {
            // A null or unlisted type fails require, which throws IllegalArgumentException.
            require(false) { "Invalid ItemType = $itemType" }
        }
    }

    /**
     * Shown after a build that returned no data. The button is enabled whatever the selection, and
     * its next click only resets this state, as handled in the buildReportButton listener.
     */
    override fun showBuildReportAgain() {
        if (view == null) {
            return
        }

        setProgressVisible(false)
        binding.noData.show()
        binding.buildReportButton.text = resources!!.getString(R.string.build_report_again)
        setBuildEnabled(enabled = true)
    }

    override fun showOrientation(currentType: OrientationPickerFragment.Orientation) {
        if (view == null) {
            return
        }

        binding.orientationText.setText(
            if (currentType === OrientationPickerFragment.Orientation.LANDSCAPE) R.string.reports_orientation_landscape else R.string.reports_orientation_portrait
        )
        orientation = currentType
        viewState?.saveOrientation(orientation = currentType)
        // Only this path tells the presenter; setOrientation updates the label and viewState but
        // does not call presenter.setPortrait.
        presenter.setPortrait(isPortrait = currentType === OrientationPickerFragment.Orientation.PORTRAIT)
    }

    /**
     * Stopping progress re-enables the build button before the message is shown.
     */
    override fun showAccessDenied() {
        setProgressVisible(false)
        showMessage(resources!!.getString(R.string.access_denied))
    }


    /**
     * A fresh view state. It loads using the passed range, or else the current item: an item
     * without members goes in as unitId, an item with members as groupId.
     */
    override fun onNewViewStateInstance() {
        // A non-null initialArg that is not a List throws ClassCastException at this cast.
        objectIds = initialArg as List<Long?>?
        var unitId: Long? = null
        var groupId: Long? = null
        // Example: [7, null] loads unit 7, while [null, null] counts as no range and falls through
        // to currentItem.
        if (objectIds != null && !(objectIds!![0] == null && objectIds!![1] == null)) {
            unitId = objectIds!![0]
            groupId = objectIds!![1]
        } else {
            // With no current item, both ids stay null.
            if (currentItem?.members == null && currentItem != null) {
                unitId = currentItem?.id
            }

            if (currentItem?.members != null && currentItem != null) {
                groupId = currentItem?.id
            }
        }


        // The two-argument call leaves isActivityRestoredFromBackgroundTask at its default.
        presenter.loadData(
            unitId,
            groupId
        )
        objectIds = null
    }

    /**
     * Clears only template and item and leaves itemType as it was. With both null,
     * isSelectionComplete is false and the build button turns off.
     */
    override fun clearSelection() {
        if (view == null) {
            return
        }
        presenter.showTemplate(template = null)
        currentItem = null
        template = null
        setDisableOverlayVisible(true)
        setBuildEnabled(enabled = isSelectionComplete())
        viewState?.saveItem(null)
        viewState?.saveTemplate(null)
        binding.templateName.text = resources?.getString(R.string.not_selected)
        binding.itemName.text = resources?.getString(R.string.not_selected)
    }

    override fun setServerTime(time: ServerTime) {
        serverTime = time
        // The shared calendar follows the server zone, so the picker and the presets count days in
        // that zone.
        dateAndTime.timeZone = serverTime!!.timeZone
        viewState?.saveServerTime(serverTime = serverTime!!)
        // Defaults only fill missing bounds, so a range already set is kept. Example: a server
        // time of 14:30 gives 00:00:00.000 to 23:59:59.999 of that server day.
        if (startMillis == null) {
            setStartDate(
                startDateInMillis = serverTime!!.timeInMs,
                isActivityRestoredFromBackgroundTask = false
            )
        }
        if (endMillis == null) {
            setEndDate(
                endDateInMillis = serverTime!!.timeInMs,
                isActivityRestoredFromBackgroundTask = false
            )
        }
    }

    override fun setStartDate(startDateInMillis: Long, isActivityRestoredFromBackgroundTask: Boolean) {
        // Requires serverTime and an existing view, since both are read with !!.
        val calendar = Calendar.getInstance(serverTime!!.timeZone)
        calendar.timeInMillis = startDateInMillis
        // Restored values and picker results arrive with true and keep their exact time; presets
        // and defaults pass false and are moved to midnight.
        if (!isActivityRestoredFromBackgroundTask) {
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
        }
        startMillis = calendar.timeInMillis
        binding.startDateText.text =
            TimeFormatter.formatDate(view!!.context, startMillis!!, serverTime!!.timeZone)
        binding.startTimeText.text = " | " + TimeFormatter.formatTime(view!!.context, startMillis!!, serverTime!!.timeZone)
        // Saves the normalized value, not the argument.
        viewState?.saveStartDate(startDateInMillis = startMillis!!)
    }

    override fun setEndDate(endDateInMillis: Long, isActivityRestoredFromBackgroundTask: Boolean) {
        val calendar = Calendar.getInstance(serverTime!!.timeZone)
        calendar.timeInMillis = endDateInMillis
        // Same rule as setStartDate, but the time moves to the last millisecond of the day.
        if (!isActivityRestoredFromBackgroundTask) {
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
        }
        endMillis = calendar.timeInMillis
        binding.endDateText.text = TimeFormatter.formatDate(view!!.context, endMillis!!, serverTime!!.timeZone)
        binding.endTimeText.text = " | " + TimeFormatter.formatTime(view!!.context, endMillis!!, serverTime!!.timeZone)
        viewState?.saveEndDate(endDateInMillis = endMillis!!)
    }

    override fun setEndDateOrStart(isStartDate: Boolean, millis: Long) {
        // Example: with the end at 23:59:59.999 on the 10th, picking a start of 08:00 on the 12th
        // moves the end to 08:00 on the 12th too. An end is taken as given; only the picker's
        // minMillis ties it to the start.
        if (isStartDate) {
            setStartDate(millis, true)
            if (endMillis != null && endMillis!! < millis) {
                setEndDate(millis, true)
            }
        } else {
            setEndDate(millis, true)
        }
    }

    override fun accept(data: Any?) {
        // Kept for the next load callback, which consumes it; a non-List value throws
        // ClassCastException, as in onNewViewStateInstance.
        this.objectIds = data as List<Long?>?
    }

    private fun showMoreMenu() {
        // Every branch returns true, so each menu click counts as handled, unknown ids included.
        showPopupMenu(binding.moreButton, R.menu.report_period) { item ->
            when (item.itemId) {
                R.id.today -> {
                    if (serverTime != null) {
                        // Both calls take the same instant; normalization widens it to the whole
                        // server day.
                        setStartDate(serverTime!!.timeInMs, false)
                        setEndDate(serverTime!!.timeInMs, false)
                    }
                    // Set even when serverTime is null; in that case the dates stay as they were,
                    // but the preset name is still sent.
                    reportPeriod = "today"
                    return@showPopupMenu true
                }

                R.id.yesterday -> {
                    if (serverTime != null) {
                        // The calendar day before, in the server zone: a fixed 24 h would land two
                        // days back in the first hour after a 23-hour (DST) day.
                        val yesterday = Calendar.getInstance(serverTime!!.timeZone)
                        yesterday.timeInMillis = serverTime!!.timeInMs
                        yesterday.add(Calendar.DAY_OF_MONTH, -1)
                        setStartDate(yesterday.timeInMillis, false)
                        setEndDate(yesterday.timeInMillis, false)
                    }
                    reportPeriod = "yesterday"
                    return@showPopupMenu true
                }

                // Week and month change nothing until serverTime is in. Both mutate dateAndTime,
                // which the date picker later opens with.
                R.id.week -> {
                    if (serverTime == null) return@showPopupMenu true
                    dateAndTime.timeZone = serverTime!!.timeZone
                    dateAndTime.timeInMillis = serverTime!!.timeInMs
                    // This is the previous full week, Monday to Sunday. Example: Wednesday the
                    // 10th moves to Monday the 8th, the end becomes Sunday the 7th, and the start
                    // Monday the 1st. Weeks start on Monday whatever the locale, so a Sunday moves
                    // back to its own week's Monday.
                    dateAndTime.firstDayOfWeek = Calendar.MONDAY
                    dateAndTime[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                    dateAndTime.add(Calendar.DAY_OF_WEEK, -1)
                    setEndDate(dateAndTime.timeInMillis, false)
                    dateAndTime.add(Calendar.DAY_OF_WEEK, -6)
                    setStartDate(dateAndTime.timeInMillis, false)
                    reportPeriod = "week"
                    return@showPopupMenu true
                }

                R.id.month -> {
                    if (serverTime == null) return@showPopupMenu true
                    dateAndTime.timeZone = serverTime!!.timeZone
                    dateAndTime.timeInMillis = serverTime!!.timeInMs
                    // Example: from 31 March the step clamps to the last day of February, then day
                    // 1 gives 1 February, which setStartDate moves to midnight.
                    dateAndTime.add(Calendar.MONTH, -1)
                    dateAndTime[Calendar.DAY_OF_MONTH] = 1
                    setStartDate(dateAndTime.timeInMillis, false)
                    // getActualMaximum gives that month's real length (28, 29, 30 or 31), so the
                    // end lands on its last day at 23:59:59.999.
                    dateAndTime[Calendar.DAY_OF_MONTH] =
                        dateAndTime.getActualMaximum(Calendar.DAY_OF_MONTH)
                    setEndDate(dateAndTime.timeInMillis, false)
                    reportPeriod = "month"
                    return@showPopupMenu true
                }

                else -> return@showPopupMenu true
            }
        }
    }

    /**
     * A range arriving through accept() is not a background restore, so
     * isActivityRestoredFromBackgroundTask is false whenever objectIds is non-null.
     */
    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {
        super.onViewStateInstanceRestored(instanceStateRetained)
        var unitId: Long? = null
        var groupId: Long? = null
        if (objectIds != null) {
            // Unlike onNewViewStateInstance, [null, null] does not fall back to currentItem; it
            // loads with both ids null.
            if (objectIds!![0] == null && objectIds!![1] == null) {
                presenter.loadData(
                    unitId,
                    groupId,
                    isActivityRestoredFromBackgroundTask = objectIds == null
                )
                objectIds = null
                return
            }
            unitId = objectIds!![0]
            groupId = objectIds!![1]
        }
        // With no pending ids, both ids are null and the flag is true.
        presenter.loadData(unitId, groupId, isActivityRestoredFromBackgroundTask = objectIds == null)
        objectIds = null
    }

    /**
     * The presenter comes from the app-wide component.
     */
    override fun createPresenter(): ReportParamsPresenter = getAppComponent().reportsPresenter()

    override fun createViewState(): ReportViewState {
        return ReportViewState()
    }

    /**
     * The title state is taken from the parent screen.
     */
    override fun getTitleState(): TitleState {
        return parentScreen().titleState()
    }

    /**
     * Hiding progress also re-enables the build button.
     */
    override fun onReportBuilt(title: String) {
        presenter.showTitle(title = title)
        setProgressVisible(false)
    }

    override fun restoreState(
        template: ReportTemplate?,
        item: PickerItem?,
        startDateInMillis: Long?,
        endDateInMillis: Long?,
        serverTime: ServerTime?,
        isActivityRestoredFromBackgroundTask: Boolean,
        orientation: OrientationPickerFragment.Orientation?
    ) {
        if (view == null) {
            return
        }

        // itemType comes from the restored template, while the item below sets the label from its
        // own itemType.
        template?.let {
            this.template = it
            itemType = it.itemType
            binding.templateName.text = it.name
            setDisableOverlayVisible(false)
        }
        item?.let {
            currentItem = it
            binding.itemName.text = it.name
            updateItemTypeLabel(itemType = it.itemType)
        }
        // Assigned before the dates, because setStartDate and setEndDate read serverTime with !!.
        serverTime?.let {
            this.serverTime = it
        }
        orientation?.let {
            this.orientation = it
            binding.orientationText.setText(
                if (orientation === OrientationPickerFragment.Orientation.LANDSCAPE) R.string.reports_orientation_landscape else R.string.reports_orientation_portrait
            )
        }
        // Restored dates pass true, so their stored time of day is kept.
        startDateInMillis?.let {
            setStartDate(
                startDateInMillis = it,
                true
            )
        }
        endDateInMillis?.let {
            setEndDate(
                endDateInMillis = it,
                true
            )
        }
        setBuildEnabled(enabled = isSelectionComplete())
        presenter.showTemplate(template = template)
        // A background restore rebuilds the report only when no ids are pending from initialArg or
        // accept(); loadReport shows progress and clears the presenter's results.
        if (isActivityRestoredFromBackgroundTask && objectIds.isNullOrEmpty()) {
            loadReport()
        }
    }

    /**
     * Showing progress disables the build button, and hiding it enables the button outright,
     * whatever the selection; viewState tracks the loading state as well.
     */
    fun setProgressVisible(visible: Boolean) {
        setVisible(visible, binding.reportProgressBar)
        setBuildEnabled(enabled = !visible)
        if (visible) {
            viewState?.startLoading()
        } else {
            viewState?.stopLoading()
        }
    }

    override fun setOrientation(reportOrientationValue: String) {
        if (view == null) {
            return
        }
        // Any string other than LANDSCAPE's value, an empty one included, maps to portrait.
        val landscapeValue: String = OrientationPickerFragment.Orientation.LANDSCAPE.value
        val newOrientation: OrientationPickerFragment.Orientation =
            if (reportOrientationValue == landscapeValue) OrientationPickerFragment.Orientation.LANDSCAPE else OrientationPickerFragment.Orientation.PORTRAIT
        binding.orientationText.setText(
            if (newOrientation == OrientationPickerFragment.Orientation.LANDSCAPE)
                R.string.reports_orientation_landscape
            else
                R.string.reports_orientation_portrait
        )
        orientation = newOrientation
        viewState?.saveOrientation(newOrientation)
    }

    /**
     * The presenter is told only after super.onAttach finishes.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        presenter.onViewAttached()
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and set only here, so any member that touches it before onCreateView
        // throws UninitializedPropertyAccessException.
        binding = ReportBinding.inflate(inflater, container, false)
        binding.moreButton.setOnClickListener {
            showMoreMenu()
        }

        binding.templateSelector.setOnClickListener {
            selectTemplate()
        }
        binding.orientationSelector.setOnClickListener {
            selectOrientation()
        }
        binding.itemSelector.setOnClickListener {
            selectItem()
        }
        // The date text and the time text of each bound open the same picker.
        binding.startDateText.setOnClickListener {
            resetStartDate()
        }
        binding.startTimeText.setOnClickListener {
            resetStartDate()
        }
        binding.endTimeText.setOnClickListener {
            resetEndDate()
        }
        binding.endDateText.setOnClickListener {
            resetEndDate()
        }
        binding.buildReportButton.setOnClickListener {
            // While the no-data notice is shown, a click only hides it and restores the label and
            // the selection rule; it does not build.
            if (binding.noData.visibility == View.VISIBLE) {
                binding.noData.hide()
                binding.buildReportButton.text = resources!!.getString(R.string.build_report)
                setBuildEnabled(enabled = isSelectionComplete())
                return@setOnClickListener
            }
            // Only template and item are checked; startMillis, endMillis and serverTime are read
            // with !!, so setServerTime must have run first.
            if (isSelectionComplete()) {
                setProgressVisible(visible = true)
                val item = currentItem!!
                val id = item.id
                val parentId = item.parentId
                val name = item.name
                val t = template!!
                // These locals shadow the fields of the same name.
                val startMillis = startMillis!!
                val endMillis = endMillis!!
                val serverTime = this.serverTime!!
                presenter.showReport(
                    objectId = id,
                    parentId = parentId,
                    name = name,
                    template = t,
                    startMillis = startMillis,
                    endMillis = endMillis,
                    serverTime = serverTime,
                    intervalType = reportPeriod,
                    orientation = orientation.value
                )
                // The next build counts as a custom range unless a preset is picked again.
                reportPeriod = ""
            }
        }
        return binding.root
    }
}
