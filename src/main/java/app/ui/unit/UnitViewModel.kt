package app.ui.unit

import app.repository.UserSettingsStore
import app.usecase.AlarmUseCase
import app.usecase.LogEventUseCase
import app.usecase.TimeZoneService
import app.usecase.VehicleUseCase
import app.usecase.display.DisplayModeUseCase
import app.usecase.display.DisplaySettingsUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitViewModel(
    private val displaySettingsUseCase: DisplaySettingsUseCase,
    private val displayModeUseCase: DisplayModeUseCase,
    private val timeZoneService: TimeZoneService,
    private val vehicleUseCase: VehicleUseCase,
    private val alarmUseCase: AlarmUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val sessionStore: UserSettingsStore
)
