/*
 * A plain holder for two use cases and a view model, all lateinit and filled in through
 * UnitStatusView_MembersInjector.
 */
package app.ui.units

import app.ui.unit.UnitViewModel
import app.usecase.LogEventUseCase
import app.usecase.PositionTrackUseCase

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class UnitStatusView {
    lateinit var logEventUseCase: LogEventUseCase
    lateinit var positionTrackUseCase: PositionTrackUseCase
    lateinit var unitViewModel: UnitViewModel
}
