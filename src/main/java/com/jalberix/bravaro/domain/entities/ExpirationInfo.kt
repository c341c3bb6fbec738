package com.jalberix.bravaro.domain.entities

/** When the account expires: the days left. */
data class ExpirationInfo(val daysLeft: Int)
