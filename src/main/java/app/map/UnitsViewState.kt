/*
 * A ViewState that saves, restores and renders nothing.
 */
package app.map

import android.os.Bundle
import viewstate.ViewState

/** The units map keeps nothing of its own across its views: the presenter sends the units again. */
class UnitsViewState : ViewState<UnitsMapView> {
    /**
     * Gives back this same instance whether bundle is null or not.
     */
    override fun restoreState(bundle: Bundle?): ViewState<UnitsMapView> = this

    override fun saveState(out: Bundle) {}

    override fun render(view: UnitsMapView?, retained: Boolean) {}
}
