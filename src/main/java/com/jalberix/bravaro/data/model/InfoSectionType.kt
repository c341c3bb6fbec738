package com.jalberix.bravaro.data.model

/** The sections of the unit info screen, by the type each is saved under. */
enum class InfoSectionType(val type: String) {
    COUNTERS("counters"),
    PROFILE("profile"),
    PARAMETERS("parameters"),
    TRAILERS("trailers"),
    DRIVERS("drivers"),
    ALTITUDE("altitude"),
    SENSORS("sensors"),
    SATELLITES("satellites"),
    HARDWARE("hardware"),
    CUSTOM_FIELDS("custom_fields");

    companion object {
        /** The section saved as [type], or null for a type the app does not know. */
        fun fromString(type: String?): InfoSectionType? = values().firstOrNull { it.type == type }
    }
}
