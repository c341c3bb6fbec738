/*
 * Single-bit masks for unit detail requests, all at 0x0100 or above, so they never collide with
 * the low UnitFieldGroup bits when or-ed together.
 */
package app.requestflags

/** Для unit_detail */
enum class UnitDetailFlag(val value: Long) {
    RESTRICTED(0x0100),
    COMMANDS(0x0200),
    LAST_MESSAGE(0x0400),
    DRIVER_CODE(0x0800),
    SENSORS(0x1000),
    COUNTERS(0x2000),
    CONNECTION_STATUS(0x200000),
    ROUTE_CONTROL(0x4000),
    MAINTENANCE(0x8000),
    LOG(0x10000),
    REPORT_SETTINGS(0x20000),
    OTHER(0x40000),
    COMMAND_ALIASES(0x80000),
    MESSAGE_PARAMS(0x100000),
    POSITION(0x400000),
    PROFILE(0x800000)
}
