/*
 * Lists unit states as plain constants with no data or behaviour; their order gives their
 * ordinals.
 */
package od

/**
 * The states the dashboard counts units in. A unit can be in several: it is online or offline
 * (or has no messages), and it moves or stands, with its ignition on or not.
 */
enum class MapSettingsViewModel {
    ONLINE,
    OFFLINE,
    NO_MESSAGES,
    NO_CURRENT_DATA,
    DATA_DETERMINED_BY_LBS,
    STATIONARY_IGNITION_ON,
    MOVING,
    STATIONARY
}
