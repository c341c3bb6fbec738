package app.push

import app.executor.ThreadExecutor
import app.usecase.push.DeviceTokenStore
import app.usecase.push.PushMessagesUseCase
import app.usecase.push.PushServiceUseCase

/** Built by the graph (PushServiceComponent) with what it takes; nothing calls it beyond that yet. */
class FirebasePushHelper(
    private val pushHelper: PushHelper,
    private val deviceTokenStore: DeviceTokenStore,
    private val threadExecutor: ThreadExecutor,
    private val pushServiceUseCase: PushServiceUseCase,
    private val pushMessagesUseCase: PushMessagesUseCase
)
