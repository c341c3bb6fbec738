package com.jalberix.bravaro.domain.entities

/** A section of the unit info screen, by type, shown while visible and expanded while open. */
data class InfoSectionItem(val type: String, var isVisible: Boolean, var isOpen: Boolean)
