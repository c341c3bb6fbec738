package com.jalberix.bravaro.domain.entities

/** A unit with just its name and icon. */
data class SimpleUnit(val id: Long, val name: String, val iconUrl: String)
