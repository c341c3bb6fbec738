/*
 * Settings masks, each a single bit from 0x0100 to 0x0800.
 */
package app.requestflags

/** Общие настройки */
enum class SettingsFlag(val value: Long) {
    FLAGS(0x0100),
    NOTIFICATIONS(0x0200),
    CONNECTIVITY_SETTINGS(0x0400),
    MOBILE_APPS(0x0800)
}
