/*
 * Pages must handle onUnitChanged; retry and refresh default to doing nothing.
 */
package app.units2

import presentation.BaseMvpView

/**
 * A page of the unit card: told when the card's unit changes, and when it is shown or hidden
 * ([onVisibilityChanged]).
 */
interface UnitListener : BaseMvpView {
    fun onUnitChanged(unitId: Long, unitName: String)

    fun onRetryLoad() {}

    fun onRefreshRequested() {}
}
