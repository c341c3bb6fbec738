/*
 * Binds root_content by casting its root view to NavigationViews; a root of any other class fails
 * with ClassCastException.
 */
package databinding

import android.view.View
import root.NavigationViews

/** The views of layout/root_content. */
class RootContentBinding private constructor(
    val root: View,
    val navigationViews: NavigationViews
) {
    companion object {
        /** [view] is the layout's root, the navigation views (its id is the including tag's). */
        fun bind(view: View) = RootContentBinding(view, view as NavigationViews)
    }
}
