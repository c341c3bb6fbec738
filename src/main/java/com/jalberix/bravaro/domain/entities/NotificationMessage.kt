package com.jalberix.bravaro.domain.entities

/** A received notification of the history. */
data class NotificationMessage(val id: String, val type: String, val unitId: Long, val text: String, val time: Long, var isRead: Boolean)
