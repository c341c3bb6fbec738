package com.jalberix.bravaro.domain.entities

/** The signed-in user. */
data class AppUser(val id: Long, val name: String)
