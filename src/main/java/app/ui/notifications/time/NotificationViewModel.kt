package app.ui.notifications.time

import android.app.Application
import app.usecase.TimeZoneService
import app.usecase.display.DisplayModeUseCase
import app.usecase.display.DisplaySettingsUseCase
import app.usecase.display.DisplayUnitsUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class NotificationViewModel(
    private val application: Application,
    private val displaySettingsUseCase: DisplaySettingsUseCase,
    private val timeZoneService: TimeZoneService,
    private val displayUnitsUseCase: DisplayUnitsUseCase,
    private val displayModeUseCase: DisplayModeUseCase
)
