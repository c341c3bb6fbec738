/*
 * Holds one stored user message with a read flag; id sits outside the constructor, so equals and
 * copy ignore it.
 */
package com.jalberix.bravaro.local.usermessages

data class UserMessagesEntity(
    var userId: Long?,
    var messageId: Int?,
    var t: Long?,
    var h: String?,
    var s: String?,
    var body: String?,
    var isRead: Boolean
) {
    var id: Long = 0
}
