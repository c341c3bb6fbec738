package app.ui.groupedit

import app.executor.PostExecutionThread
import app.ui.navigation.Router
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.group.GroupCreateUseCase
import app.usecase.group.GroupDetailsUseCase
import app.usecase.group.GroupEditUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class GroupEditPresenter(
    private val groupEditUseCase: GroupEditUseCase,
    private val groupDetailsUseCase: GroupDetailsUseCase,
    private val groupCreateUseCase: GroupCreateUseCase,
    private val router: Router,
    private val logEventUseCase: LogEventUseCase,
    private val postExecutionThread: PostExecutionThread,
    private val logScreenUseCase: LogScreenUseCase
)
