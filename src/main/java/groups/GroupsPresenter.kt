package groups

import lh.UnitModel
import mvp.Presenter

interface GroupsPresenter : Presenter<GroupsView> {
    fun searchGroups(searchString: String?)
    fun deleteGroups(selectedGroups: LongArray?)
    /**
     * By default, clearList is true.
     */
    fun loadGroupsItems(clearList: Boolean = true)
    fun showOnMap(deviceId: Double?, accountId: Double?)
    fun onRefresh()
    fun onGroupSelected(position: Long?, deviceId: Long?)
    fun onAddGroupClick()
    fun onViewReady()
    /**
     * Read by each group holder every time its menu opens. When true, the delete flag is off.
     */
    fun isReadOnlyMode(): Boolean

    fun onUnitClicked(unit: UnitModel?)
    fun onCreateGroupClick()
    fun removeGroup(groupId: Long)
    fun onSearchClosed()
    fun onBackPressed()
    fun onDetach()
}
