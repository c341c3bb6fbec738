package app.ui.address

import app.executor.PostExecutionThread
import app.usecase.UnitNavigationUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class AddressPresenter(
    private val unitNavigationUseCase: UnitNavigationUseCase,
    private val postExecutionThread: PostExecutionThread
)
