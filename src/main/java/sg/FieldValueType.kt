package sg

/** What a row of the unit card shows. */
enum class FieldValueType { UNIT_NAME, DRIVER_NAMES, NONE, ADDRESS, GEO_FENCES }

/** The field selection screen's name for the row being edited. */
typealias BaseMapSettingsViewModel = app.unitcard.indicators.FieldType
