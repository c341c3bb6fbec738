/*
 * Wraps the root layout and its nested content binding. inflate builds the view tree without
 * attaching it, binds it, then adds it to parent only when asked and parent is non-null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fleetlogix.quantum.R

/** The views of layout/root. */
class RootBinding private constructor(
    val root: View,
    val contentRoot: RootContentBinding
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RootBinding =
            bind(inflater.inflate(R.layout.root, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * findViewById with !! throws a NullPointerException when the layout has no content_root
         * view.
         */
        fun bind(view: View) = RootBinding(view, RootContentBinding.bind(view.findViewById(R.id.content_root)!!))
    }
}
