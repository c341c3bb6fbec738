/*
 * A serializable notification template whose kind is worked out from the control type on every
 * read. Its companion builds blank templates for four kinds, each with a localized name and text.
 * A blank template has id 0 and empty units, actions and control parameters, so only its kind,
 * name and text are set.
 */
package com.jalberix.bravaro.domain.entities

import android.content.Context
import app.notification.getNotificationName
import app.notification.getNotificationText
import java.io.Serializable

/**
 * A notification template: what it watches (its control type, and its control parameters as the
 * control JSON), for which units (items), what it does (actions) and the text it sends.
 */
data class NotificationTemplate(
    val id: Long,
    val name: String?,
    val text: String?,
    val flags: Int,
    val items: List<Long>,
    val actions: List<String>,
    val controlType: String,
    val controlParameters: String,
    val userMeasureSistem: Int
) : Serializable {
    /** The kind of notification, from the control type; null for a kind the app does not know. */
    val type: NotificationType? get() = NotificationType.fromType(controlType)

    companion object {
        // Each builder fixes the kind. For example, speed(context) gives controlType "speed",
        // which type maps back to SPEED.
        fun sos(context: Context) = create(context, NotificationType.SOS)
        fun geofences(context: Context) = create(context, NotificationType.GEOFENCES)
        fun speed(context: Context) = create(context, NotificationType.SPEED)
        fun parameter(context: Context) = create(context, NotificationType.PARAMETER_IN_MESSAGE)

        /** A new template of the kind, named and worded with the kind's defaults, for no units yet. */
        private fun create(context: Context, type: NotificationType) = NotificationTemplate(
            id = 0,
            name = getNotificationName(context, type),
            text = getNotificationText(context, type),
            flags = 0,
            items = emptyList(),
            actions = emptyList(),
            controlType = type.type,
            controlParameters = "",
            userMeasureSistem = 0
        )
    }
}
