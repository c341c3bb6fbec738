package com.jalberix.bravaro.domain.entities

/** What the unit card shows in its title, subtitle and bottom row, its indicators and sensors. */
data class UnitCardConfigurationDomain(
    val title: String,
    val subtitle: String,
    val bottomRow: String,
    val indicators: List<String>,
    val sensors: List<String> = emptyList()
)
