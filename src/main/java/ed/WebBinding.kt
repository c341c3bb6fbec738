/*
 * Holds the web screen's toolbar and web view under a LinearLayout root. inflate inflates the
 * layout unattached, adds it to parent only when asked, then binds.
 */
package ed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.fleetlogix.quantum.R

/** The views of the web page screen (layout web): a toolbar over the web view. */
class WebBinding private constructor(val root: LinearLayout, val toolbar: Toolbar, val webView: WebView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WebBinding {
            val root = inflater.inflate(R.layout.web, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The cast throws ClassCastException when the root is not a LinearLayout. checkNotNull
         * throws IllegalStateException when either id is missing.
         */
        fun bind(view: View) = WebBinding(
            view as LinearLayout,
            checkNotNull(view.findViewById(R.id.toolbar)),
            checkNotNull(view.findViewById(R.id.webView))
        )
    }
}
