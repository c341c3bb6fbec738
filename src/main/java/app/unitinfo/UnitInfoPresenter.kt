/*
 * Declares the actions the unit card's Info tab can ask of its presenter: loading and refreshing
 * sections, following unit updates, section visibility, the one-time settings hint and posting
 * events. Calls to onUnitUpdated are paired with unsubscribeUnitUpdates or destroy.
 */
package app.unitinfo

import mvp.Presenter

/** The unit card Info tab's presenter. */
interface UnitInfoPresenter : Presenter<UnitInfoView> {
    /** Loads the unit's sections; [forceUpdate] reloads the unit from the server first. */
    fun loadUnitInfo(unitId: Long, forceUpdate: Boolean = false)

    /** Keeps the shown values up to date with the unit's updates, until [unsubscribeUnitUpdates]. */
    fun onUnitUpdated(unitId: Long)

    /**
     * Ends the following started by onUnitUpdated.
     */
    fun unsubscribeUnitUpdates()

    /**
     * Stores whether the section identified by [type] is shown.
     */
    fun setInfoSectionVisibility(type: String, visibility: Boolean)

    /** Shows the section settings hint if the user has not seen it yet. */
    fun checkInfoTooltip()

    /** The section settings hint was seen: it is not shown again. */
    fun resetInfoTooltip()

    fun postSectionCheck(name: String)

    fun postVisibilityEvent()

    fun postPromoInfoEvent()

    /** Stops listening to the unit's updates and releases the presenter. */
    override fun destroy()
}
