package com.jalberix.bravaro.data.repository

/**
 * Which cameras of a unit are shown (channel to shown), and whether the mini-map is; [names] holds
 * the cameras' names by channel (none in settings kept before names were).
 */
data class UnitStreamsSettingsData(val isMainMapVisible: Boolean, val cameras: Map<Int, Boolean>, val names: Map<Int, String>? = null)
