/*
 * Lists the geofences or geofence groups of the parent screen's presenter, keeping its own query
 * and selected row and rebuilding the rows from the presenter each time showItems runs: when the
 * view is made, on filter, and after a checkbox change on tab 1. Taps go through onRowClick, which
 * updates the selection, tells the parent through GeoFencesCallbacks and redraws every row.
 * Checkbox changes go to the presenter's setChecked. The presenter and the callbacks are looked up
 * from parentController on each use, so with no fitting parent those calls are skipped.
 */
package geofences.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.geofence.GeofenceEditPresenter
import base.BaseController
import com.bluelinelabs.conductor.Controller
import com.fleetlogix.quantum.R
import databinding.GeoFenceItemBinding
import groups.GeoFenceGroup
import lh.GeoFence2
import java.util.Locale

/**
 * A page of the geofences screen (its parent): the geofences (tab 0), or the geofence groups each
 * followed by its geofences (tab 1), as the screen's presenter holds them, filtered by name. A tap
 * selects a row (a second tap on a geofence deselects it); the box shows the row on the map or
 * hides it.
 */
class GeoFenceListController(args: Bundle) : Controller(args) {

    /**
     * The tab is put into the args bundle, so the Bundle constructor alone can build the
     * controller again.
     */
    constructor(tab: Int) : this(bundleOf(KEY_TAB to tab))

    private val tab = args.getInt(KEY_TAB)
    private var query = ""
    /**
     * Holds a GeoFence2 or a GeoFenceGroup and is compared with ===, so a row shows as selected
     * only when it is that same object.
     */
    private var selected: Any? = null
    private val adapter = RowsAdapter()

    /**
     * Looked up on each access; it is null unless the parent is a BaseController whose presenter
     * is a GeofenceEditPresenter, and then showItems does nothing.
     */
    private val presenter: GeofenceEditPresenter?
        get() = (parentController as? BaseController<*, *>)?.presenter as? GeofenceEditPresenter

    private val callbacks: GeoFencesCallbacks?
        get() = parentController as? GeoFencesCallbacks

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        RecyclerView(container.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@GeoFenceListController.adapter
            // Fills the rows when the view is made, applying the query already kept in the field.
            showItems()
        }

    fun filter(query: String) {
        this.query = query
        showItems()
    }

    /** Shows the rows the presenter holds now. */
    fun showItems() {
        val presenter = presenter ?: return
        // Both sides are lowercased in the default locale, so the match ignores case; an empty
        // query matches every name because contains("") is true.
        val query = query.lowercase(Locale.getDefault())
        fun matches(name: String) = name.lowercase(Locale.getDefault()).contains(query)
        adapter.rows = if (tab == 0) {
            presenter.geoFences.filter { matches(it.name) }
        } else {
            // Only group names are matched, and each kept group brings all its geofences after it,
            // e.g. query "north" with group "North" holding A and B gives the rows North, A, B.
            presenter.groups.filter { matches(it.name) }.flatMap { listOf(it) + it.geoFences }
        }
    }

    private fun onRowClick(row: Any) {
        // A second tap on the selected geofence clears the selection, but a group tap always
        // selects and never reaches the presenter.
        when (row) {
            is GeoFence2 -> if (selected === row) {
                selected = null
                callbacks?.onGeoFenceDeselected(row)
            } else {
                selected = row
                callbacks?.onGeoFenceSelected(row)
                presenter?.selectGeoFence(row)
            }
            is GeoFenceGroup -> {
                selected = row
                callbacks?.onGroupSelected(row)
            }
        }
        // Every row is redrawn, so both the old and the new selected row update isSelected.
        adapter.notifyDataSetChanged()
    }

    private inner class RowsAdapter : RecyclerView.Adapter<RowHolder>() {
        var rows: List<Any> = emptyList()
            set(value) {
                field = value
                // Each new list redraws all rows, with no per-item changes.
                notifyDataSetChanged()
            }

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RowHolder(GeoFenceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.bind(rows[position])
    }

    private inner class RowHolder(private val binding: GeoFenceItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: Any) {
            val geoFence = row as? GeoFence2
            val group = row as? GeoFenceGroup
            binding.name.text = geoFence?.name ?: group?.name
            binding.icon.setImageResource(geoFence?.iconRes() ?: R.drawable.ic_geofence_group)
            // A geofence of a group is set in under its group.
            binding.root.setPaddingRelative(if (geoFence != null && tab == 1) indent else 0, 0, 0, 0)
            binding.root.isSelected = selected === row
            // The old listener is removed first, so setting a recycled row's state does not fire
            // the previous row's listener and call setChecked.
            binding.checkBox.setOnCheckedChangeListener(null)
            // A row is either a GeoFence2 or a GeoFenceGroup, so group!! is reached only for
            // groups.
            binding.checkBox.isChecked = geoFence?.isChecked ?: group!!.isChecked
            binding.checkBox.setOnCheckedChangeListener { _, checked ->
                presenter?.setChecked(geoFence?.let { listOf(it) } ?: group!!.geoFences, checked)
                // On tab 1 the rows are rebuilt, so a group and the geofences under it show the
                // new state together.
                if (tab == 1) showItems()
            }
            binding.root.setOnClickListener { onRowClick(row) }
        }

        private val indent get() = binding.root.resources.getDimensionPixelSize(R.dimen.geofences_group_indent)
    }

    private companion object {
        const val KEY_TAB = "GeoFenceListController.tab"
    }
}
