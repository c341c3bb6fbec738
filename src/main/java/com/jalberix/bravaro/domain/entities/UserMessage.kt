package com.jalberix.bravaro.domain.entities

/** A message to the user: its id, a head (may be absent) and a body. */
data class UserMessage(val messageId: Long?, val head: String?, val body: String?)
