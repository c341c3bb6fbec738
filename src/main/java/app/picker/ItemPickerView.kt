/*
 * Contracts of the report object picker. The presenter loads objects by template and sends either
 * a list or an empty notice to the view. The view state saves and restores nothing, so every
 * showing starts from a fresh load.
 */
package app.picker

import android.os.Bundle
import mvp.Presenter
import viewstate.ViewState

/** The report object picker as its presenter sees it. */
interface ItemPickerView {
    fun showItems(items: List<PickerItem>)

    fun showNoObjects()

    /** Loads the objects again (the presenter asks for it when the picker is shown). */
    fun onReload()

    fun onSwipeRefresh(swipeRefresh: Boolean)
}

/** Loads the objects a report can be built on: those of the template's item type. */
interface ItemPickerPresenter : Presenter<ItemPickerView> {
    fun loadItems(template: ReportTemplate?, item: PickerItem?)
}

/** The picker keeps nothing of its own: its presenter loads the objects each time it is shown. */
class ItemPickerViewState : ViewState<ItemPickerView> {
    /**
     * Returns itself because nothing was saved.
     */
    override fun restoreState(bundle: Bundle?): ViewState<ItemPickerView> = this

    override fun saveState(out: Bundle) {}

    override fun render(view: ItemPickerView?, retained: Boolean) {}
}
