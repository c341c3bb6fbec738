package com.jalberix.bravaro.data.repository.map

/** A map provider (tile source) the server offers. */
data class MapProviderData(val id: Int, val name: String)
