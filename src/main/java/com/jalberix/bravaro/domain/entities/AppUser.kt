package com.jalberix.bravaro.domain.entities

/** The signed-in user, and whether the server lets them change their password. */
data class AppUser(val id: Long, val name: String, val canChangePassword: Boolean = false)
