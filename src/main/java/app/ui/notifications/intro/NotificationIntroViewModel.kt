package app.ui.notifications.intro

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.ui.navigation.Router

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class NotificationIntroViewModel(
    private val postExecutionThread: PostExecutionThread,
    private val router: Router,
    private val resources: Resources
)
