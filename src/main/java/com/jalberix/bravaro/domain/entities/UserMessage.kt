package com.jalberix.bravaro.domain.entities

/** A message to the user: its id, a head (may be absent), a body, and whether it was read. */
data class UserMessage(val messageId: Long?, val head: String?, val body: String?, val isRead: Boolean = false)
