package com.jalberix.bravaro.domain.entities

import java.io.Serializable

/** A field of a unit's profile. */
data class ProfileField(val id: Long, val name: String?, val value: String?) : Serializable
