package app.push

import app.executor.ThreadExecutor
import app.usecase.push.PushMessagesUseCase
import app.usecase.push.PushServiceUseCase
import app.usecase.push.PushSettingsUseCase

/** Built by the graph (PushServiceComponent) with what it takes; nothing calls it beyond that yet. */
class HuaweiPushHelper(
    private val pushHelper: PushHelper,
    private val pushSettingsUseCase: PushSettingsUseCase,
    private val threadExecutor: ThreadExecutor,
    private val pushServiceUseCase: PushServiceUseCase,
    private val pushMessagesUseCase: PushMessagesUseCase
)
