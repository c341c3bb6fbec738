package groups

import base.BaseView
import model.GroupModel as GroupItem

interface GroupsView : BaseView {
    fun showGroups(groupsItems: List<GroupItem>)
    fun showNavigationApps(latitude: Double, longitude: Double)
    /** Blocks the list's scrolling until the swipe hint has played (with the next groups shown). */
    fun prepareSwipeHint()
    fun showLoading(enable: Boolean)
    /** A request the screen waited for has finished; after a successful one the list reloads. */
    fun onRequestFinished(successfulRequest: Boolean)
    /** Shows the promo balloon with the next groups shown. */
    fun onPromoRequested()

    fun onGroupsLoaded()
}
