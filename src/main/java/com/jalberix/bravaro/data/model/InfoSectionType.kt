/*
 * Maps info sections to the string keys they are stored under. fromString turns a stored key back
 * into a section and gives null for a null or unknown key. The default list follows declaration
 * order, so reordering the entries reorders the defaults.
 */
package com.jalberix.bravaro.data.model

import com.jalberix.bravaro.domain.entities.InfoSectionItem

/** The sections of the unit info tab, by the type key their settings are saved under. */
enum class InfoSectionType(val key: String) {
    CUSTOM_FIELDS("custom_fields"),
    SENSORS("sensors"),
    PROFILE("profile"),
    HARDWARE("hardware"),
    COUNTERS("counters"),
    PARAMETERS("parameters"),
    TRAILERS("trailers"),
    DRIVERS("drivers"),
    ALTITUDE("altitude"),
    SATELLITES("satellites");

    companion object {
        fun fromString(key: String?): InfoSectionType? = values().firstOrNull { it.key == key }

        /** Every section shown and open: the sections before the user has chosen any. */
        fun defaultSections(): List<InfoSectionItem> = values().map { InfoSectionItem(it.key, isVisible = true, isOpen = true) }
    }
}
