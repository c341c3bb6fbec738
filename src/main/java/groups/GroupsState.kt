/*
 * Holds the last group list the fragment showed, plus a state code, and stores both in a Bundle so
 * a recreated view can get the list back. setGroups sets the code to 2, and render shows the list
 * only with that code.
 */
package groups

import android.os.Bundle
import model.GroupModel as GroupItem
import viewstate.ViewState

class GroupsState : ViewState<GroupsView> {

    private var groups : ArrayList<GroupItem> = ArrayList()
    /**
     * Starts at 0; only 2 makes render push the groups.
     */
    private var state : Int = 0

    override fun restoreState(savedInstanceState: Bundle?): ViewState<GroupsView>? {
        // A null bundle gives null, and the fields are left unchanged.
        savedInstanceState ?: return null
        groups = savedInstanceState.getParcelableArrayList(KEY_GROUPS) ?: ArrayList()
        state = savedInstanceState.getInt(KEY_STATE, 0)
        return this
    }


    override fun saveState(outState: Bundle) {
        outState.putParcelableArrayList(KEY_GROUPS, groups)
        outState.putInt(KEY_STATE, state)
    }


    /** Keeps [groups] to show again on a new view. */
    fun setGroups(groups: List<GroupItem>) {
        this.groups = ArrayList(groups)
        state = 2
    }

    override fun render(view: GroupsView?, reattach: Boolean) {
        if (state == 2) view?.showGroups(groups)
    }

    companion object {
        /**
         * The class name is used as a prefix so these keys don't clash with other entries in the
         * same Bundle.
         */
        private val KEY_GROUPS: String = GroupsState::class.java.name + "KeyGroups"
        private val KEY_STATE: String = GroupsState::class.java.name + "KeyState"
    }
}
