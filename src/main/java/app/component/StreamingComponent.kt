package app.component

import app.resources.StreamingRouter
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingView
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingViewFullScreen
import app.reports.StreamingPresenter
import app.permissions.StreamingHandler
import app.units2.UnitsAdapter

/**
 * This graph is separate from AppComponent and is reached through
 * ComponentProvider.getStreamingComponentBuilder.
 */
interface StreamingComponent {
    fun injectFullScreenStreaming(fullScreenView: StreamingViewFullScreen)
    /**
     * This takes a UnitsAdapter.
     */
    fun injectVideoController(unitsAdapter: UnitsAdapter)
    fun injectStreamingHandler(streamingHandler: StreamingHandler)
    fun injectStreamingPresenter(streamingPresenter: StreamingPresenter)
    fun injectStreamingRouter(streamingRouter: StreamingRouter)
    fun injectStreamingView(streamingView: StreamingView)

    /**
     * There are no module setters here, so build() takes nothing from the caller.
     */
    interface Builder {
        fun build(): StreamingComponent
    }
}
