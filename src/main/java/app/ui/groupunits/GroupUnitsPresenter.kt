package app.ui.groupunits

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.ui.navigation.Router
import app.usecase.GroupListUseCase
import app.usecase.LogEventUseCase
import app.usecase.group.GroupEditUseCase
import app.usecase.report.ReportTemplatesUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class GroupUnitsPresenter(
    private val groupEditUseCase: GroupEditUseCase,
    private val groupListUseCase: GroupListUseCase,
    private val reportTemplatesUseCase: ReportTemplatesUseCase,
    private val resources: Resources,
    private val logEventUseCase: LogEventUseCase,
    private val router: Router,
    private val postExecutionThread: PostExecutionThread
)
