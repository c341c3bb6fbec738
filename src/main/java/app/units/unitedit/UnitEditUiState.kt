package app.units.unitedit

import app.units.unitedit.UnitNameValidator.NameValidation

/** How the edit screen is left: without saving, or after the changes were saved. */
enum class BackAction { WITHOUT_SAVE, SAVED }

/**
 * The edit screen's state: the name being typed and its validation, the icon, and what differs
 * from the unit as it was opened. [navigation] is set when the screen is to be left.
 */
data class UnitEditUiState(
    val unitName: String = "",
    val nameValidation: NameValidation = NameValidation.VALID,
    val isNameEditable: Boolean = true,
    val isNameFocused: Boolean = false,
    val iconUrl: String = "",
    val iconName: String? = null,
    val isIconEditable: Boolean = true,
    val isIconRotated: Boolean = false,
    val isNameChanged: Boolean = false,
    val isIconChanged: Boolean = false,
    val isUnitChanged: Boolean = false,
    val isSaving: Boolean = false,
    val navigation: BackAction? = null
)
