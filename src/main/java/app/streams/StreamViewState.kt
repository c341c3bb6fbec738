/*
 * Keeps no view state: restoreState returns null, so nothing is restored, and saving and rendering
 * do nothing.
 */
package app.streams

import android.os.Bundle
import viewstate.ViewState

/** The full-screen stream keeps its state in its arguments and view bundle: nothing is held here. */
class StreamViewState : ViewState<StreamView> {
    override fun restoreState(bundle: Bundle?): ViewState<StreamView>? = null

    override fun saveState(out: Bundle) {}

    override fun render(view: StreamView?, retained: Boolean) {}
}
