/*
 * Row click callbacks; the nested-row overload falls back to the flat one, so an implementer that
 * ignores nesting needs only the three-argument method.
 */
package support

import android.view.View

/**
 * A click on a list row.
 */
interface ItemClickListener<T> {
    fun onItemClick(item: T, v: View, position: Int)

    /**
     * A click on a row nested in the row of [parent] (at [parentPosition]); by default a plain
     * click on [item].
     */
    fun onItemClick(parent: T?, item: T, v: View, parentPosition: Int, position: Int) =
        onItemClick(item, v, position)
}

/**
 * The click listener the screens hand to their lists. For a row with actions, [onItemClick] gets
 * the id of the action's view as its position.
 */
interface ItemClickListener2<T> : ItemClickListener<T>
