/*
 * Defines the rows the configuration edits, the section list's events, and its names for shared
 * types.
 */
package app.unitcard.indicators

import app.unitcard.configuration.UnitCardConfigEvent

/** A row of the unit card that the configuration edits. */
enum class FieldType { TITLE, SUBTITLE, BOTTOM_ROW }

/** The section list's events: the list opened, a row picked for the field selection. */
sealed interface UiEvent : UnitCardConfigEvent {
    /**
     * As UnitCardConfigEvent subtypes, these reach the same handleUiEvent as the other
     * configuration events.
     */
    object Init : UiEvent
    data class SelectField(val type: FieldType) : UiEvent
}

// The section list's names for the configuration's state and row values.

typealias UiState = app.unitcard.configuration.UnitCardConfigState

typealias FieldValue = sg.FieldValueType
