/*
 * STAND-IN for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding is not served):
 * the interface that the libraries' generated view bindings (Balloon's layouts) implement.
 */
package androidx.viewbinding;

import android.view.View;

/** A binding of a layout's views: [getRoot] is the layout's root view. */
public interface ViewBinding {
    View getRoot();
}
