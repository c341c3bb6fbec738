/*
 * Single-bit unit field masks up to 0x0080; ALL_FIELDS sets all sixteen low bits at once.
 */
package app.requestflags

/** Битовые маски полей unit (DataFlags) */
enum class UnitFieldGroup(val value: Long) {
    BASE(0x0001),
    CUSTOM_PROPERTIES(0x0002),
    BILLING_PROPERTIES(0x0004),
    CUSTOM_FIELDS(0x0008),
    IMAGE(0x0010),
    MESSAGES(0x0020),
    GUID(0x0040),
    ADMIN_FIELDS(0x0080),
    ALL_FIELDS(0xFFFF)
}
