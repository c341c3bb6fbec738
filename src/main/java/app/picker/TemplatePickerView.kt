/*
 * The interface the template picker's presenter drives: the list, two empty states, reload and
 * swipe-refresh progress. Its view state writes nothing to the bundle and renders nothing.
 */
package app.picker

import android.os.Bundle
import viewstate.ViewState

/** The report template picker as its presenter sees it. */
interface TemplatePickerView {
    fun showTemplates(templates: List<ReportTemplate>?)

    fun showNoTemplates()

    fun showEmptyTemplates()

    /** Loads the templates again (the presenter asks for it when the picker is shown). */
    fun onReload()

    fun onSwipeRefresh(swipeRefresh: Boolean)
}

/** The picker keeps nothing of its own: its presenter loads the templates each time it is shown. */
class TemplatePickerViewState : ViewState<TemplatePickerView> {
    /**
     * Any bundle, null included, restores to this same instance.
     */
    override fun restoreState(bundle: Bundle?): ViewState<TemplatePickerView> = this

    override fun saveState(out: Bundle) {}

    override fun render(view: TemplatePickerView?, retained: Boolean) {}
}
