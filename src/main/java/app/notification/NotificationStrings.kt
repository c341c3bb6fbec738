/*
 * Resolves localized display strings for notification types from Android string resources through
 * the given Context. Both functions throw IllegalArgumentException for any type they do not list,
 * with the type's type value in the message, so callers must pass only supported types.
 */
package app.notification

import android.content.Context
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.NotificationType

fun getNotificationName(context: Context, type: NotificationType): String =
    when (type) {
        NotificationType.SOS -> context.getString(R.string.notification_alarm_name)
        NotificationType.GEOFENCES -> context.getString(R.string.notification_geofences_name)
        // SPEED and SPEED_GIS share one name string.
        NotificationType.SPEED, NotificationType.SPEED_GIS -> context.getString(R.string.notification_speed_name)
        NotificationType.PARAMETER_IN_MESSAGE -> context.getString(R.string.notification_param_in_msg_name)
        NotificationType.DIGITAL_INPUT -> context.getString(R.string.notification_digital_input)
        NotificationType.SENSOR_VALUE -> context.getString(R.string.notification_sensor_value)
        NotificationType.OUTAGE -> context.getString(R.string.notification_outage)
        NotificationType.IDLE -> context.getString(R.string.notification_idle)
        NotificationType.SMS -> context.getString(R.string.notification_sms)
        NotificationType.INTERPOSITION -> context.getString(R.string.notification_interposition)
        NotificationType.ADDRESS -> context.getString(R.string.notification_address)
        NotificationType.MESSAGES_COUNTER -> context.getString(R.string.notification_messages_counter)
        NotificationType.FUEL_FILLING -> context.getString(R.string.notification_fuel_filling)
        NotificationType.FUEL_THEFT -> context.getString(R.string.notification_fuel_theft)
        NotificationType.ROUTE_CONTROL -> context.getString(R.string.notification_route_control)
        NotificationType.DRIVER -> context.getString(R.string.notification_driver)
        NotificationType.TRAILER -> context.getString(R.string.notification_trailer)
        NotificationType.TAG -> context.getString(R.string.notification_tag)
        NotificationType.TAG_ALARM -> context.getString(R.string.notification_tag_alarm)
        NotificationType.SERVICE_INTERVALS -> context.getString(R.string.notification_service_intervals)
        // IDLING and DOWNTIME share notification_idle_1, which is a different resource from the
        // one IDLE uses.
        NotificationType.IDLING, NotificationType.DOWNTIME -> context.getString(R.string.notification_idle_1)
        else -> throw IllegalArgumentException("Type ${type.type} not supported")
    }

/**
 * Covers far fewer types than getNotificationName: only SOS, GEOFENCES, SPEED, SPEED_GIS and
 * PARAMETER_IN_MESSAGE have default text. A type such as IDLE gets a name there but makes this
 * function throw.
 */
fun getNotificationText(context: Context, currentType: NotificationType): String =
    when (currentType) {
        NotificationType.SOS -> context.getString(R.string.notification_alarm_text)
        NotificationType.GEOFENCES -> context.getString(R.string.notification_geofences_text)
        NotificationType.SPEED, NotificationType.SPEED_GIS -> context.getString(R.string.notification_speed_text)
        NotificationType.PARAMETER_IN_MESSAGE -> context.getString(R.string.notification_param_in_msg_text)
        else -> throw IllegalArgumentException("Type ${currentType.type} not supported")
    }
