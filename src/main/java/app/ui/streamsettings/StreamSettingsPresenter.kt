package app.ui.streamsettings

import app.executor.PostExecutionThread
import app.ui.navigation.Router
import app.usecase.video.StreamQualityUseCase
import app.usecase.video.VideoStreamValidation

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class StreamSettingsPresenter(
    private val postExecutionThread: PostExecutionThread,
    private val streamQualityUseCase: StreamQualityUseCase,
    private val videoStreamValidation: VideoStreamValidation,
    private val router: Router
)
