/*
 * The list screen's calls into its presenter: loading, opening and acting on units. It also covers
 * the swipe handshake with the adapter, which calls onUnitSwiped before its confirm dialog opens.
 */
package app.units2

import lh.UnitModel
import mvp.Presenter

/**
 * The units list's presenter: loads the account's units, opens a unit and runs the actions of a
 * unit's row.
 */
interface UnitsPresenter : Presenter<UnitsView> {
    fun loadUnits()

    fun refresh()

    /** Whether the next units update from the server may reach the list. */
    fun setNeedsUpdate(needsUpdate: Boolean)

    fun onShown()

    fun onSearchStarted()

    fun onScrollHintShown()

    /** Keeps the units the presenter loaded across the re-creation of its screen. */
    fun enableStateRetaining()

    /**
     * The id and name are passed with the model, matching what the unit card takes.
     */
    fun openUnit(id: Long, name: String, unit: UnitModel)

    fun copyToClipboard(text: String)

    fun editUnit(unit: UnitModel)

    /**
     * Several unit ids can be shared in one call.
     */
    fun shareLocation(unitIds: LongArray)

    /**
     * Both ids are nullable; a caller passes the one it has.
     */
    fun makeReport(unitId: Long?, groupId: Long?)

    fun openNavigationApps(latitude: Double?, longitude: Double?)

    /** The row of [unit] was swiped out of the list: it waits for [confirmSwipe] or [resetSwipe]. */
    fun onUnitSwiped(unit: UnitModel)

    /** The swipe is over: rows can be swiped again. */
    fun resetSwipe()

    /** Removes the swiped unit from the list. */
    fun confirmSwipe()

    fun addNewUnits()

    fun declineNewUnits()
}
