/*
 * Both fields stay unset until MapImageView_MembersInjector fills them; reading one earlier throws
 * UninitializedPropertyAccessException.
 */
package app.ui.map

import app.ui.unit.UnitViewModel
import app.usecase.PositionTrackUseCase

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class MapImageView {
    lateinit var unitViewModel: UnitViewModel
    lateinit var positionTrackUseCase: PositionTrackUseCase
}
