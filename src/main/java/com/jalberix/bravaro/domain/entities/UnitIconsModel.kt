package com.jalberix.bravaro.domain.entities

/** The icons a unit can take: names of library images under baseUrl, loaded with the session id. */
data class UnitIconsModel(val baseUrl: String, val sid: String, val icons: List<String>)
