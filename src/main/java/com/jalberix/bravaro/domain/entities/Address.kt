package com.jalberix.bravaro.domain.entities

/** An address found for a position. */
data class Address(val text: String)
