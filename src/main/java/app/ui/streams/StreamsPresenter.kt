/*
 * openStream pushes a StreamFragment onto the router carrying the current showMap value.
 * loadStreams and reloadUnit subscribe to their use cases and call the view only while streaming
 * is true. Only loadStreams sets streaming to true and only stopStreams clears it.
 */
package app.ui.streams

import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.streams.LiveStreamPresenter
import app.streams.LiveStreamView
import app.streams.StreamFragment
import app.usecase.FilterUseCase
import app.usecase.video.EventViewEvent
import app.usecase.video.VideoStreamValidation
import app.ui.navigation.Router
import com.bluelinelabs.conductor.RouterTransaction
import lh.UnitModel

/**
 * A unit's live tab: loads which cameras show and the unit's position, and opens a camera full
 * screen (with the mini-map when the tab shows one). Results that come after [stopStreams] are
 * dropped.
 */
class StreamsPresenter(
    @Suppress("UNUSED_PARAMETER") filterUseCase: FilterUseCase,
    postExecutionThread: PostExecutionThread,
    private val router: Router,
    private val videoStreamValidation: VideoStreamValidation,
    private val eventViewEvent: EventViewEvent
) : BasePresenter<LiveStreamView>(postExecutionThread), LiveStreamPresenter {

    private var streaming = false
    /**
     * Starts as true, so a stream opened before any settings arrive shows the mini-map.
     */
    private var showMap = true

    override fun openStream(
        link: String?, unitId: Long, chId: Int, cameraName: String, listener: StreamFragment.StreamStateListener
    ) {
        router.pushController(RouterTransaction.with(StreamFragment(link, unitId, chId, cameraName, showMap, listener)))
    }

    override fun loadStreams(unitId: Long) {
        streaming = true
        // The failure branch does nothing, so the view hears only about successes.
        videoStreamValidation.get(unitId).subscribe { result ->
            result.fold({}, { settings ->
                showMap = settings.isMainMapVisible
                // showMap is updated even after stopStreams; only the view call is skipped.
                if (streaming) view?.onStreamsSettingsChanged(settings)
            })
        }
    }

    override fun stopStreams() {
        streaming = false
    }

    override fun reloadUnit(unitModel: UnitModel) {
        eventViewEvent.listen(unitModel.id, true).subscribe { result ->
            result.fold({}, { position ->
                unitModel.position = position ?: unitModel.position
                // A null position keeps the unit's previous one. The passed model is changed in
                // place either way.
                if (streaming) view?.onUnitChanged(unitModel)
            })
        }
    }
}
