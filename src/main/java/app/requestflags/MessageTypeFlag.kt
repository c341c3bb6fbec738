/*
 * Message type codes, each held as a Long value.
 */
package app.requestflags

/** Типы сообщений */
enum class MessageTypeFlag(val value: Long) {
    ALL_MESSAGES(0x0000),
    SMS(0x0100),
    COMMANDS(0x0200),
    EVENTS(0x0600),
    NOTIFICATIONS(0x0300)
}
