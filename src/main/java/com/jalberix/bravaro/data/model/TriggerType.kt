/*
 * Pairs each trigger code from the server with the string resource that labels it. fromString
 * matches the code exactly and is case-sensitive, so any code not listed gives null.
 */
package com.jalberix.bravaro.data.model

import androidx.annotation.StringRes
import com.fleetlogix.quantum.R

/** What triggered a registered event of a unit's history: a notification of this kind (its code). */
enum class TriggerType(val code: String, @StringRes val label: Int) {
    ALARM("alarm", R.string.notification_alarm_name),
    GEOFENCE("geofence", R.string.notification_geofences_name),
    SPEED("speed", R.string.notification_speed_name),
    PARAMETER("msg_param", R.string.notification_param_in_msg_name),
    SENSOR("sensor", R.string.notification_sensor_value);

    companion object {
        fun fromString(code: String): TriggerType? = values().firstOrNull { it.code == code }
    }
}
