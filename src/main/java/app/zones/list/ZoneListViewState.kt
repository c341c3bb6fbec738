/*
 * A view state that keeps and renders nothing; restoreState gives back this same instance, so a
 * restore always yields a state.
 */
package app.zones.list

import android.os.Bundle
import viewstate.ViewState

/** Keeps nothing: the dashboard loads its counts again each time it is shown. */
class ZoneListViewState : ViewState<ZoneListView> {
    override fun restoreState(bundle: Bundle?): ViewState<ZoneListView> = this

    override fun saveState(out: Bundle) {}

    override fun render(view: ZoneListView?, retained: Boolean) {}
}
