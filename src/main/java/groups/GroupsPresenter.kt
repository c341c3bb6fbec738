/*
 * Declares what the groups screen's presenter does for its view: loading, searching and reloading
 * groups, deleting or removing them, acting on units through the map, navigation, reports, sharing
 * and editing, and handling the promo and swipe-hint prompts. The adapter uses getUnits for a
 * group's children, removeGroup after a confirmed swipe, and isReadOnlyMode to turn off deletion
 * in row menus.
 */
package groups

import lh.UnitModel
import model.GroupModel
import mvp.Presenter

interface GroupsPresenter : Presenter<GroupsView> {
    fun searchGroups(searchString: String?)
    fun deleteGroups(selectedGroups: LongArray?)
    /**
     * Callers that omit the argument clear the list.
     */
    fun loadGroupsItems(clearList: Boolean = true)
    fun showOnMap(latitude: Double?, longitude: Double?)
    fun onRefresh()
    fun onGroupSelected(position: Long?, deviceId: Long?)
    fun onAddGroupClick()
    fun onViewReady()
    fun isReadOnlyMode(): Boolean

    fun onUnitClicked(unit: UnitModel?)
    fun onCreateGroupClick()
    fun removeGroup(groupId: Long)
    fun onSearchClosed()
    fun onBackPressed()
    fun onDetach()

    /** The units of [group], shown under it when it is expanded. */
    fun getUnits(group: GroupModel): List<UnitModel>
    fun shareLocation(unitIds: LongArray)
    fun makeReport(unitId: Long?, groupId: Long?)
    fun copyCoordinates(coordinates: String)
    fun openNavigationApps(latitude: Double?, longitude: Double?)
    fun editUnit(unit: UnitModel)
    fun onDismissClicked()
    fun onLaterClicked()
    fun onConfirmClicked()
    /** Marks whether the next [reload] loads the groups again. */
    fun setReloadRequired(reloadRequired: Boolean)
    fun refresh()
    fun reload()
    fun onFilterStarted()
    fun onPromoClosed()
    fun onSwipeHintShown()
}
