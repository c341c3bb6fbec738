package app.ui.messages

import app.executor.PostExecutionThread
import app.usecase.SessionInfoUseCase
import app.usecase.message.NoticeViewEvent
import app.usecase.message.UserMessageService

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class MessagesPresenter(
    private val noticeViewEvent: NoticeViewEvent,
    private val sessionInfoUseCase: SessionInfoUseCase,
    private val userMessageService: UserMessageService,
    private val postExecutionThread: PostExecutionThread
)
