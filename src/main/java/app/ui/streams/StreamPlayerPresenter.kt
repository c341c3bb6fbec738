/*
 * Presenter behind the single-stream screen. Attaching a view immediately asks it to refresh the
 * map. notifyMapVisibility stores the map choice in AppSettings under a per-camera key.
 * refreshStream forwards the current unit to the view.
 */
package app.ui.streams

import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.settings.AppSettings
import app.streams.StreamPresenter
import app.streams.StreamView
import app.usecase.FilterUseCase
import kh.toUnitModel

/**
 * A camera's full-screen stream: attaches its mini-map once the screen is there, shows the unit
 * the user has open on it, and keeps whether the map was shown for that camera.
 */
class StreamPlayerPresenter(
    private val filterUseCase: FilterUseCase,
    private val settings: AppSettings,
    postExecutionThread: PostExecutionThread
) : BasePresenter<StreamView>(postExecutionThread), StreamPresenter {

    override fun attachView(view: StreamView) {
        super.attachView(view)
        dispatchView { it.onRefreshMap() }
    }

    override fun notifyMapVisibility(visible: Boolean, unitId: Long, channelId: Int) {
        settings.setFlag(mapFlag(unitId, channelId), visible)
    }

    override fun refreshStream(unitId: Long) {
        // Nothing is sent when FilterUseCase holds no unit, or holds one with a different id.
        val unit = filterUseCase.get()?.takeIf { it.id == unitId } ?: return
        dispatchView { it.onUnitUpdated(unit.toUnitModel()) }
    }

    /**
     * mapFlag(12, 3) gives "video_map_12_3", so each channel of a unit keeps its own flag.
     */
    companion object {
        /** The setting that keeps whether a camera's stream showed its mini-map. */
        fun mapFlag(unitId: Long, channelId: Int) = "video_map_${unitId}_$channelId"
    }
}
