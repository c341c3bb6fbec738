/*
 * Commands the presenter sends to the list screen, together with the listeners the screen hands
 * back to it.
 */
package app.units2

import base.ControllerEventListener
import lh.UnitModel
import presentation.BaseMvpView

/**
 * The units list screen, as its presenter drives it.
 */
interface UnitsView : BaseMvpView {
    fun setSwipeEnabled(isEnabled: Boolean)

    /** Blocks scrolling until the next list shows the swipe hint. */
    fun disableScroll()

    /**
     * Filters the shown units by this text.
     */
    fun filterUnits(query: String)

    /** "Search among N units", or without the number for 0; null while detached. */
    fun getTitleForCount(itemsCount: Int): String?

    fun showAddUnitsDialog()

    fun reloadUnits()

    fun showProgress(isLoading: Boolean)

    /**
     * The units to show as the list's rows.
     */
    fun showUnits(units: List<UnitModel>)

    fun getControllerListener(): ControllerEventListener

    /**
     * Passing null removes the listener.
     */
    fun setTitleListener(titleChangedListener: OnTitleChangedListener?)

    fun showLocation(lat: Double, lng: Double)
}

/** Told the title the list's search field shows. */
fun interface OnTitleChangedListener {
    fun onTitleChanged(title: String?)
}
