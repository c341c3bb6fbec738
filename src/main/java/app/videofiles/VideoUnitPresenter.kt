/*
 * Presenter for a UnitVideoView, with a single call that takes a unit id.
 */
package app.videofiles

import mvp.Presenter

interface VideoUnitPresenter : Presenter<UnitVideoView> {

    fun openUnitById(unitId: Long)
}
