package app.ui.sensors

import app.usecase.sensor.SensorListUseCase
import app.usecase.sensor.SensorValuesUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class SensorsPresenter(
    private val sensorListUseCase: SensorListUseCase,
    private val sensorValuesUseCase: SensorValuesUseCase
)
