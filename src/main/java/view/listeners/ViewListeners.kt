/*
 * Keeps a per-view ListenerHolder in a view tag, created the first time getHolder sees the view,
 * and fires detach callbacks through it. A separate Boolean tag marks views so that descendants
 * can test whether any ancestor is marked.
 */
package view.listeners

import android.view.View
import com.fleetlogix.quantum.R
import android.view.ViewGroup
import androidx.core.view.ancestors
import androidx.core.view.allViews
import androidx.core.view.children

fun View.addDetachListener(listener: ViewDetachListener) {
    getHolder(this).addListener(listener)
}

fun View.removeDetachListener(listener: ViewDetachListener) {
    getHolder(this).removeListener(listener)
}

/**
 * allViews includes this view and all its descendants, so each of them gets notified. getHolder
 * also attaches an empty holder to every visited view that has none.
 */
fun View.notifyDetached() {
    allViews.forEach { view ->
        val holder = getHolder(view)
        holder.notifyListeners()
    }
}

/**
 * Only direct children are notified; the group itself and deeper descendants are skipped.
 */
fun ViewGroup.notifyDetachedChildren() {
    children.forEach { child ->
        val holder = getHolder(child)
        holder.notifyListeners()
    }
}

private fun getHolder(view: View): ListenerHolder {
    var holder = view.getTag(R.id.listenersTagId) as ListenerHolder?
    if (holder == null) {
        holder = ListenerHolder()
        view.setTag(R.id.listenersTagId, holder)
    }
    return holder
}

fun View.setFlag(flag: Boolean) {
    setTag(R.id.flagTagId, flag)
}

fun View.isFlagSet(): Boolean {
    val tag = getTag(R.id.flagTagId)
    // A missing tag, or one that is not a Boolean, counts as false.
    return (tag as? Boolean) ?: false
}

/**
 * Only parents are checked, never this view itself, and the walk stops at the first marked
 * ancestor.
 */
fun View.hasFlaggedAncestor(): Boolean {
    return ancestors.any { parent ->
        parent is View && parent.isFlagSet()
    }
}
