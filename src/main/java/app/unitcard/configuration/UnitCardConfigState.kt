/*
 * Holds the configuration as an immutable value that the view model replaces by copy and the
 * screens only read. selection rebuilds the full choice lists on every read, marking items from
 * the chosen ones. Indicators are matched by id and sensors by name, so chosen items need only
 * those fields to be right.
 */
package app.unitcard.configuration

import app.unitcard.indicators.FieldType
import app.unitcard.indicators.model.SelectionItem
import app.unitcard.indicators.model.SelectionState
import sg.FieldValueType

/**
 * The unit card configuration: what the title, subtitle and bottom row show, the chosen
 * indicators and sensors, and the sensors there are to choose from. [selectedRow] is the row the
 * field selection screen edits.
 */
data class UnitCardConfigState(
    val selectedRow: FieldType = FieldType.TITLE,
    val titleField: FieldValueType = FieldValueType.UNIT_NAME,
    val subtitleField: FieldValueType = FieldValueType.NONE,
    val bottomField: FieldValueType = FieldValueType.ADDRESS,
    val indicators: List<SelectionItem> = emptyList(),
    val sensors: List<SelectionItem> = emptyList(),
    val availableSensors: List<String> = emptyList(),
    val isTooManySensors: Boolean = false,
    val isLoading: Boolean = false
) {
    /**
     * Read-only aliases of titleField, subtitleField and bottomField.
     */
    val titleValue: FieldValueType get() = titleField
    val subtitleValue: FieldValueType get() = subtitleField
    val bottomRowValue: FieldValueType get() = bottomField

    /** Every indicator and every sensor, each marked chosen or not. */
    val selection: SelectionState
        get() = SelectionState(
            CardIndicators.all.map { item -> item.copy(isSelected = indicators.any { it.id == item.id }) },
            availableSensors.map { name -> SelectionItem(name, name, isSensor = true, isSelected = sensors.any { it.name == name }) },
            isTooManySensors
        )
}

/**
 * The configuration's events: a value chosen for a row, an item toggled. The section list's own
 * (the list opened, a row picked) are the app.unitcard.indicators.UiEvent ones.
 */
interface UnitCardConfigEvent {
    /**
     * Each row event carries the enum value picked, and the view model saves it at once.
     */
    data class TitleFieldSelected(val value: FieldValueType) : UnitCardConfigEvent
    data class SubtitleFieldSelected(val value: FieldValueType) : UnitCardConfigEvent
    data class BottomFieldSelected(val value: FieldValueType) : UnitCardConfigEvent
    /**
     * The item comes as shown, isSelected included. The view model decides by isSensor and by id
     * or name, never by that flag.
     */
    data class ItemToggled(val item: SelectionItem) : UnitCardConfigEvent
}
