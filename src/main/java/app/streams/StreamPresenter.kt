/*
 * Declares the full-screen stream's presenter: mini-map visibility changes and a stream refresh
 * for a unit.
 */
package app.streams

import mvp.Presenter

interface StreamPresenter : Presenter<StreamView> {
    fun notifyMapVisibility(visible: Boolean, unitId: Long, channelId: Int)

    fun refreshStream(unitId: Long)
}
