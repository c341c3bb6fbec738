/*
 * Shows the current unit from the history data in the archive player and saves cuts of recordings.
 * seekTo ignores the time it is given and redraws the current unit through loadTimeline.
 * loadTimeline does nothing while setMapVisibility last reported the map hidden.
 */
package app.ui.archive

import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.picker2.UnitVideoPresenter
import app.picker2.UnitVideoView
import app.usecase.video.HistoryDataUseCase
import kh.toUnitModel

/**
 * The archive player: shows the unit the user has open on the mini-map while the map is shown,
 * and saves a cut of the recording (the view says it is being saved, or that it could not be).
 */
class ArchivePresenter(
    postExecutionThread: PostExecutionThread,
    private val historyDataUseCase: HistoryDataUseCase
) : BasePresenter<UnitVideoView>(postExecutionThread), UnitVideoPresenter {

    private var mapVisible = true

    override fun seekTo(time: Long) {
        historyDataUseCase.currentUnit()?.let { loadTimeline(it.id) }
    }

    override fun loadTimeline(unitId: Long) {
        if (!mapVisible) return
        // Returns without touching the view when there is no current unit or the current unit has
        // a different id.
        val unit = historyDataUseCase.currentUnit()?.takeIf { it.id == unitId }?.toUnitModel() ?: return
        dispatchView { it.updateUnit(unit) }
    }

    override fun selectTime(unitId: Long, channelId: Int, tag: String, from: Long, to: Long, eventTime: Long) {
        // A failure shows the save error and a success shows the saving message; with no view
        // attached, neither is shown.
        historyDataUseCase.saveCut(unitId, channelId, tag, from, to, eventTime).subscribe { result ->
            result.fold(ifLeft = { view?.showSaveError() }, ifRight = { view?.showSavingMessage() })
        }
    }

    override fun setMapVisibility(visible: Boolean, unitId: Long, channelId: Int) {
        mapVisible = visible
    }
}
