/*
 * Maps every notification kind to its server code. fromType scans the entries in order and matches
 * codes exactly, so a null input or an unknown code gives null. SOS is stored under the code
 * alarm, and SPEED and SPEED_GIS are separate kinds with separate codes.
 */
package com.jalberix.bravaro.domain.entities

/** The kinds of notification, by the type code the server gives them. */
enum class NotificationType(val type: String) {
    SOS("alarm"),
    GEOFENCES("geofence"),
    SPEED("speed"),
    SPEED_GIS("speed_gis"),
    PARAMETER_IN_MESSAGE("msg_param"),
    DIGITAL_INPUT("digital_input"),
    SENSOR_VALUE("sensor"),
    OUTAGE("outage"),
    IDLE("idle"),
    SMS("sms"),
    INTERPOSITION("interposition"),
    ADDRESS("address"),
    MESSAGES_COUNTER("messages_counter"),
    FUEL_FILLING("fuel_filling"),
    FUEL_THEFT("fuel_theft"),
    ROUTE_CONTROL("route_control"),
    DRIVER("driver"),
    TRAILER("trailer"),
    TAG("tag"),
    TAG_ALARM("tag_alarm"),
    SERVICE_INTERVALS("service_intervals"),
    IDLING("idling"),
    DOWNTIME("downtime");

    companion object {
        /** The kind with the given code, or null for a code no kind has. */
        fun fromType(type: String?): NotificationType? = values().firstOrNull { it.type == type }
    }
}
