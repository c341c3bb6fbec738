/*
 * All three hooks are no-ops: nothing is saved, restoring yields null, and render draws nothing,
 * whatever the retained flag says.
 */
package root

import android.os.Bundle
import viewstate.ViewState

/** The root shell keeps nothing in its view state: the presenter shows the menu on each attach. */
class RootViewState : ViewState<RootView> {
    override fun restoreState(bundle: Bundle?): ViewState<RootView>? = null

    override fun saveState(out: Bundle) {}

    override fun render(view: RootView?, retained: Boolean) {}
}
