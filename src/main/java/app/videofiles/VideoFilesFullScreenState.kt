/*
 * A view state for the unit video screen that does nothing: restoreState gives back null, and
 * saving and rendering are empty.
 */
package app.videofiles

import android.os.Bundle
import viewstate.ViewState

/** The full-screen player keeps its state in its arguments and view bundle: nothing is held here. */
class VideoFilesFullScreenState : ViewState<UnitVideoView> {
    override fun restoreState(bundle: Bundle?): ViewState<UnitVideoView>? = null

    override fun saveState(out: Bundle) {}

    override fun render(view: UnitVideoView?, retained: Boolean) {}
}
