/*
 * Robolectric tests for BaseAdapter's expandable list through a minimal subclass: groups are fed
 * with updateItems, their units come from the childrenOf lambda, and a tap or toggle inserts or
 * removes a group's child rows. rows() renders the adapter's entries as text, so each step's
 * structure can be compared as a list.
 */
package expandable

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lh.UnitModel
import model.GroupModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.app.Activity

@RunWith(RobolectricTestRunner::class)
class BaseAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The group holder marks itself expanded from isExpandable() on every bind, and the child
     * holder binds nothing.
     */
    private class Adapter : BaseAdapter() {
        override fun createGroupHolder(parent: ViewGroup, viewType: Int) =
            object : ExpandableHolder<GroupModel, UnitModel>(FrameLayout(parent.context)) {
                override fun bind(group: GroupModel, position: Int) = setExpanded(isExpandable())
            }

        override fun createComposeHolder(parent: ViewGroup, viewType: Int) =
            object : ChildHolder<UnitModel>(View(parent.context)) {
                override fun bind(child: UnitModel) {}
            }
    }

    /**
     * A child row shows as its name; a group row shows as its name with "-" when expanded and "+"
     * when collapsed.
     */
    private fun rows(adapter: BaseAdapter) = adapter.entries().map {
        it.child?.name ?: ((if (it.isExpandedGroup) "-" else "+") + it.parent!!.name())
    }

    @Test
    fun aTapOnAGroupShowsOrHidesItsUnitsAndAnEmptyGroupStaysClosed() {
        val units = mapOf(301L to listOf(UnitModel(201, "Truck 01"), UnitModel(202, "Truck 02")))
        val adapter = Adapter()
        // A group id missing from the map gets no units.
        adapter.childrenOf = { units[it.id()].orEmpty() }
        val recycler = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(recycler)
        val groups = listOf(
            GroupModel(301, "Trucks", null, listOf(201, 202), canEdit = true, canDelete = true),
            GroupModel(303, "Empty", null, emptyList(), canEdit = true, canDelete = true)
        )
        adapter.updateItems(groups, animate = false)
        // Measuring with 0, 0 is UNSPECIFIED both ways; the layout that follows creates the
        // holders that findViewHolderForAdapterPosition returns.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 1000)
        assertEquals(listOf("+Trucks", "+Empty"), rows(adapter))

        // Tapping the first group inserts its two units directly below it, with the child view
        // type.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("-Trucks", "Truck 01", "Truck 02", "+Empty"), rows(adapter))
        assertEquals(listOf(BaseAdapter.TYPE_GROUP, BaseAdapter.TYPE_CHILD, BaseAdapter.TYPE_CHILD, BaseAdapter.TYPE_GROUP),
            (0 until adapter.itemCount).map(adapter::getItemViewType))

        // New data keeps the group expanded.
        adapter.updateItems(groups)
        assertEquals(listOf("-Trucks", "Truck 01", "Truck 02", "+Empty"), rows(adapter))
        // The empty group at position 3 has no units, so toggling it leaves it closed; toggling
        // position 0 collapses Trucks.
        adapter.toggle(3)
        assertEquals(listOf("-Trucks", "Truck 01", "Truck 02", "+Empty"), rows(adapter))
        adapter.toggle(0)
        assertEquals(listOf("+Trucks", "+Empty"), rows(adapter))
    }
}
