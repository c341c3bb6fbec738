/*
 * Base holders for the two row kinds of BaseAdapter. The adapter creates them, casts them by their
 * type, and drives group rows through setExpandedState and onToggle.
 */
package expandable

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The row of a group [P] (with children [C]) in a [BaseAdapter] list. The adapter tells the row
 * whether its group is expanded before it binds it; a tap on the row expands or collapses the
 * group.
 */
abstract class ExpandableHolder<P, C>(val containerView: View) : RecyclerView.ViewHolder(containerView) {
    private var expanded = false
    internal var onToggle: (() -> Unit)? = null

    init {
        // The listener is set once and calls whatever onToggle the adapter set at the latest bind;
        // before the first bind a tap does nothing.
        containerView.setOnClickListener { onToggle?.invoke() }
    }

    abstract fun bind(group: P, position: Int)

    /** Whether the adapter holds the bound group expanded. */
    fun isExpandable(): Boolean = expanded

    /**
     * Records the state without calling onExpandedChanged, unlike setExpanded.
     */
    internal fun setExpandedState(expanded: Boolean) {
        this.expanded = expanded
    }

    /** Shows the row [expanded]; isRecreating tells onExpandedChanged the state is the one it had. */
    fun setExpanded(expanded: Boolean) {
        val isRecreating = this.expanded == expanded
        this.expanded = expanded
        onExpandedChanged(expanded, isRecreating)
    }

    open fun onExpandedChanged(expanded: Boolean, isRecreating: Boolean) {}
}

/** The row of a child (a unit of an expanded group) in a [BaseAdapter] list. */
abstract class ChildHolder<C>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(child: C)
}
