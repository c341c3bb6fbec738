/*
 * Holds the report parameters screen's state across recreation. The screen records each choice
 * through the save methods. saveState nests everything under one Bundle key, restoreState builds a
 * fresh instance from that key, and render hands it all back to the view. The loading flag is kept
 * so that a report cut off by process death can be started again.
 */
package app.picker

import android.os.Bundle
import com.jalberix.bravaro.domain.entities.ServerTime
import viewstate.ViewState

/**
 * What the report parameters screen shows: the template, the object, the interval, the server
 * time and the orientation, and whether a report was being built.
 */
class ReportViewState : ViewState<ReportParamsView> {
    private var item: PickerItem? = null
    private var template: ReportTemplate? = null
    private var orientation: OrientationPickerFragment.Orientation? = null
    private var serverTime: ServerTime? = null
    private var startDate: Long? = null
    private var endDate: Long? = null
    /**
     * Toggled by startLoading and stopLoading; render uses it to tell whether a build was cut off.
     */
    private var loading = false

    fun saveItem(item: PickerItem?) {
        this.item = item
    }

    fun saveTemplate(template: ReportTemplate?) {
        this.template = template
    }

    fun saveOrientation(orientation: OrientationPickerFragment.Orientation) {
        this.orientation = orientation
    }

    fun saveServerTime(serverTime: ServerTime) {
        this.serverTime = serverTime
    }

    fun saveStartDate(startDateInMillis: Long) {
        startDate = startDateInMillis
    }

    fun saveEndDate(endDateInMillis: Long) {
        endDate = endDateInMillis
    }

    fun startLoading() {
        loading = true
    }

    fun stopLoading() {
        loading = false
    }

    override fun restoreState(bundle: Bundle?): ViewState<ReportParamsView>? {
        // No nested bundle means that nothing was saved, and null is returned.
        val saved = bundle?.getBundle(KEY) ?: return null
        @Suppress("DEPRECATION")
        return ReportViewState().apply {
            item = saved.getParcelable(ITEM)
            template = saved.getParcelable(TEMPLATE)
            // Absent keys read as null, so the dates and the orientation stay null after the cast.
            orientation = saved.getSerializable(ORIENTATION) as OrientationPickerFragment.Orientation?
            serverTime = saved.getSerializable(SERVER_TIME) as ServerTime?
            startDate = saved.getSerializable(START) as Long?
            endDate = saved.getSerializable(END) as Long?
            loading = saved.getBoolean(LOADING)
        }
    }

    override fun saveState(out: Bundle) {
        // Everything goes under KEY so that it cannot collide with other entries in the shared
        // bundle.
        out.putBundle(KEY, Bundle().apply {
            putParcelable(ITEM, item)
            putParcelable(TEMPLATE, template)
            putSerializable(ORIENTATION, orientation)
            putSerializable(SERVER_TIME, serverTime)
            putSerializable(START, startDate)
            putSerializable(END, endDate)
            // It is restored with getBoolean, which gives false when the key is missing, so such a
            // bundle never counts as loading.
            putBoolean(LOADING, loading)
        })
    }

    /**
     * A report that was being built when the app was put away and its process ended counts as a
     * restore from the background: the screen then loads it again.
     */
    override fun render(view: ReportParamsView?, retained: Boolean) {
        // The flag is true only when the state was restored rather than retained and loading was
        // set. retained=false with loading=true gives true, and retained=true always gives false.
        view?.restoreState(template, item, startDate, endDate, serverTime, !retained && loading, orientation)
    }

    private companion object {
        const val KEY = "report_view_state"
        const val ITEM = "item"
        const val TEMPLATE = "template"
        const val ORIENTATION = "orientation"
        const val SERVER_TIME = "server_time"
        const val START = "start"
        const val END = "end"
        const val LOADING = "loading"
    }
}
