/*
 * Resource field bit masks. The low values match UnitFieldGroup except that 0x0010 is absent, and
 * the higher bits select resource collections such as drivers.
 */
package app.requestflags

/** Для ресурса */
enum class ResourceFieldGroup(val value: Long) {
    BASE(0x0001),
    CUSTOM_PROPERTIES(0x0002),
    BILLING_PROPERTIES(0x0004),
    CUSTOM_FIELDS(0x0008),
    MESSAGES(0x0020),
    GUID(0x0040),
    ADMIN_FIELDS(0x0080),
    DRIVERS(0x0100),
    JOBS(0x0200),
    NOTIFICATIONS(0x0400),
    POIS(0x0800),
    GEOFENCES(0x1000),
    GEOFENCES_GROUPS(0x100000),
    REPORT_TEMPLATES(0x2000),
    SENSORS(0x1000)              // То же значение, что GEOFENCES
}
