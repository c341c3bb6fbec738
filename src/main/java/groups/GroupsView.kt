package groups

import base.BaseView
import model.GroupModel

interface GroupsView : BaseView {
    /**
     * Elements of the supplied mutable list may be null.
     */
    fun showGroups(groups: MutableList<GroupModel?>)
    fun showEmptyState()
    fun showMap(latitude: Double, longitude: Double)
    fun disableScroll()
    fun setItemTouchEnabled(isEnabled: Boolean)
    fun showLoading(visible: Boolean)

    fun markGroupsLoaded()
}
