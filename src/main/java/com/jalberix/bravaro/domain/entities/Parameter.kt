package com.jalberix.bravaro.domain.entities

import java.io.Serializable

/** A parameter of a unit's last message; time in seconds. */
data class Parameter(val name: String, val value: String, val time: Long) : Serializable
