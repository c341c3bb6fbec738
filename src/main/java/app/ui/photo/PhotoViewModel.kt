package app.ui.photo

import app.usecase.LogEventUseCase
import app.usecase.UnitSettingsUseCase
import app.usecase.profile.ProfileUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class PhotoViewModel(
    private val profileUseCase: ProfileUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val unitSettingsUseCase: UnitSettingsUseCase
)
