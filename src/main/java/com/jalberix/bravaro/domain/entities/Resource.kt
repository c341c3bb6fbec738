package com.jalberix.bravaro.domain.entities

/** A resource (the owner of geofences, templates and the like). */
data class Resource(val id: Long)
