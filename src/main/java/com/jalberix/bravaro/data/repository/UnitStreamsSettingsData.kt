package com.jalberix.bravaro.data.repository

/** Which cameras of a unit are shown (channel to shown), and whether the mini-map is. */
data class UnitStreamsSettingsData(val isMainMapVisible: Boolean, val cameras: Map<Int, Boolean>)
