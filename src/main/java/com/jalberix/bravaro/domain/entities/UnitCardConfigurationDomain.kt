package com.jalberix.bravaro.domain.entities

/** What the unit card shows in its title, subtitle and bottom row, and its indicators. */
data class UnitCardConfigurationDomain(
    val title: String,
    val subtitle: String,
    val bottomRow: String,
    val indicators: List<String>
)
