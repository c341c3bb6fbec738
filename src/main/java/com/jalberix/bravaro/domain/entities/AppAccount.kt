package com.jalberix.bravaro.domain.entities

/** A saved sign-in account, found by its login. */
data class AppAccount(val login: String)
