package sg

/** What a row of the unit card shows. */
enum class FieldValueType { UNIT_NAME, DRIVER_NAMES, NONE, ADDRESS, GEO_FENCES }
