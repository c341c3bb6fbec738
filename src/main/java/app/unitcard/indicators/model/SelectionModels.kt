package app.unitcard.indicators.model

import androidx.annotation.StringRes

/**
 * An indicator (named by [labelRes]) or a sensor (named by [name]) the unit card can show, and
 * whether it is chosen.
 */
data class SelectionItem(
    val id: String,
    val name: String = "",
    @StringRes val labelRes: Int = 0,
    val isSensor: Boolean = false,
    val isSelected: Boolean = false
)

/** The indicator and sensor choices, and whether the last pick went past the sensor limit. */
data class SelectionState(
    val indicators: List<SelectionItem> = emptyList(),
    val sensors: List<SelectionItem> = emptyList(),
    val isTooManySensors: Boolean = false
)
