/*
 * Checks that GroupsState replays the groups it was given onto whichever view render receives, and
 * that saveState and restoreState carry them through a Bundle. Shown wraps a dynamic proxy of
 * GroupsView that records the names from every showGroups call and answers null to any other call.
 * An empty state renders nothing, and restoring from a null bundle gives null.
 */
package groups

import android.os.Bundle
import model.GroupModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class GroupsStateTest {

    /** A view that records the groups each showGroups call shows. */
    private class Shown {
        val lists = mutableListOf<List<String>>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GroupsView::class.java)) { _, m, args ->
            @Suppress("UNCHECKED_CAST")
            if (m.name == "showGroups") lists += (args[0] as List<GroupModel>).map { it.name() }
            null
        } as GroupsView
    }

    /**
     * Each group's single member id is its own id times ten, so 301 has member 3010; it can be
     * edited but not deleted.
     */
    private fun group(id: Long, name: String) = GroupModel(id, name, null, listOf(id * 10), canEdit = true, canDelete = false)

    @Test
    fun theGroupsShownAreSavedAndReplayedOnTheNewView() {
        val empty = Shown()
        GroupsState().render(empty.view, true)
        assertEquals(emptyList<List<String>>(), empty.lists)
        assertNull(GroupsState().restoreState(null))

        val state = GroupsState()
        state.setGroups(listOf(group(301, "Trucks"), group(302, "Vans")))
        val retained = Shown()
        state.render(retained.view, true)
        assertEquals(listOf(listOf("Trucks", "Vans")), retained.lists)

        val bundle = Bundle()
        state.saveState(bundle)
        val restored = Shown()
        // The restored state is rendered with false instead of true and still shows both saved
        // names.
        GroupsState().restoreState(bundle)!!.render(restored.view, false)
        assertEquals(listOf(listOf("Trucks", "Vans")), restored.lists)
    }
}
