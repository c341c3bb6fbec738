/*
 * Defines every action the unit edit screen can report to its handler: name entry, icon and
 * rotation changes, loading a unit, saving and going back.
 */
package app.units.unitedit

import lh.UnitModel

sealed interface UnitEditEvent {
    data class ChangeIcon(val url: String, val iconName: String, val isIconRotated: Boolean) : UnitEditEvent

    data class SetUiState(val unit: UnitModel) : UnitEditEvent

    data class EnterUnitName(val unitName: String): UnitEditEvent

    data class ChangeIconRotation(val isIconRotated: Boolean) : UnitEditEvent

    object Save: UnitEditEvent

    object Back: UnitEditEvent
}
