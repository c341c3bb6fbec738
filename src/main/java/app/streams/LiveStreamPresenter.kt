/*
 * Defines what the live tab's view asks of its presenter: loading the camera choice, opening one
 * camera full screen, and stopping the streams.
 */
package app.streams

import lh.UnitModel
import mvp.Presenter

interface LiveStreamPresenter : Presenter<LiveStreamView> {
    /** Opens a camera full screen; back reports its state to [listener]. */
    fun openStream(link: String?, unitId: Long, chId: Int, cameraName: String, listener: StreamFragment.StreamStateListener)

    /** Loads which of the unit's cameras show, and whether the mini-map does. */
    fun loadStreams(unitId: Long)

    fun stopStreams()

    fun reloadUnit(unitModel: UnitModel)
}
