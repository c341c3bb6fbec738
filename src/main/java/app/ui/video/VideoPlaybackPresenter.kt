/*
 * Shows in the view the unit held by FilterUseCase, when it is the one asked for. The position
 * that VideoUnitsUseCase stores for that unit takes the place of the unit's own.
 */
package app.ui.video

import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.settings.AppSettings
import app.usecase.FilterUseCase
import app.usecase.video.VideoUnitsUseCase
import app.videofiles.UnitVideoView
import app.videofiles.VideoUnitPresenter
import kh.toUnitModel

/** A video file played full screen: shows the unit the user has open at its last position. */
class VideoPlaybackPresenter(
    private val filterUseCase: FilterUseCase,
    @Suppress("UNUSED_PARAMETER") settings: AppSettings,
    private val videoUnitsUseCase: VideoUnitsUseCase,
    postExecutionThread: PostExecutionThread
) : BasePresenter<UnitVideoView>(postExecutionThread), VideoUnitPresenter {

    override fun openUnitById(unitId: Long) {
        // Nothing is shown when no unit is held or the held unit's id differs from unitId.
        val unit = filterUseCase.get()?.takeIf { it.id == unitId }?.toUnitModel() ?: return
        // A stored position wins; without one the unit keeps its own position.
        unit.position = videoUnitsUseCase.get(unitId) ?: unit.position
        dispatchView { it.showUnit(unit) }
    }
}
