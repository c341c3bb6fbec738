/*
 * A serializable driver that holds only a name, with a method-style accessor.
 */
package com.jalberix.bravaro.domain.entities

import java.io.Serializable

/** A driver attached to a unit. */
data class Driver(val name: String) : Serializable {
    fun name(): String = name
}
