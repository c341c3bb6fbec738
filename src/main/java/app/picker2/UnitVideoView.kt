/*
 * What the archive player's presenter calls back: unit updates, clip saving progress and errors,
 * and map refresh.
 */
package app.picker2

import lh.UnitModel

/** The archive player of a unit's camera. */
interface UnitVideoView {
    fun updateUnit(unit: UnitModel)

    fun showSavingMessage()

    fun onVideoTagSelected(tag: String)

    fun showSaveError()

    fun refreshMapRouter()
}
