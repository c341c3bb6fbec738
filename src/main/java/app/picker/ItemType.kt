/*
 * The item types that the report mappers translate to and from the server's names.
 */
package app.picker

/** The kinds of object a report is built on. */
enum class ItemType {
    UNITS,
    GROUPS,
    GEOFENCES,
    GEOFENCES_GROUPS
}
