/*
 * The presenter side of a unit's camera archive player: it takes timeline moves, loads a unit's
 * timeline, saves tagged clips and toggles the map per camera channel.
 */
package app.picker2

import mvp.Presenter

interface UnitVideoPresenter : Presenter<UnitVideoView> {
    /** The timeline's cursor moved to [time] (seconds). */
    fun seekTo(time: Long)

    fun loadTimeline(unitId: Long)

    /** Saves [from]..[to] (seconds) of the camera's recording on the server, tagged with [tag]. */
    fun selectTime(unitId: Long, channelId: Int, tag: String, from: Long, to: Long, eventTime: Long)

    fun setMapVisibility(visible: Boolean, unitId: Long, channelId: Int)
}
