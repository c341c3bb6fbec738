package com.jalberix.bravaro.domain.entities

/** The live state of a unit: its last message time (seconds) and last position. */
data class UnitState(val unitId: Long, val lastMessageTime: Long?, val position: Position?)
