package com.jalberix.bravaro.domain.entities

/** A group of units. */
data class Group(val id: Long, val iconUrl: String, val name: String, val unitsId: List<Long>)
