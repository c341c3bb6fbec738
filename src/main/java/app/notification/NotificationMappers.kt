/*
 * Extension functions that convert notification templates between NotificationTemplate2 and the
 * domain NotificationTemplate. Fields are copied one to one, and item lists are delegated to
 * ItemMappers in each direction.
 */
package app.notification

import app.geofence.NotificationTemplate2
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import mappers.ItemMappers

fun NotificationTemplate2.toNotificationTemplate(): NotificationTemplate {
    return NotificationTemplate(
        id = this.id,
        name = this.name,
        text = this.text,
        flags = this.flags,
        items = ItemMappers.toDomainItems(items),
        actions = this.actions,
        controlType = this.controlType,
        controlParameters = this.controlParameters,
        userMeasureSistem = this.userMeasureSistem
    )
}

fun Collection<NotificationTemplate2>.toNotificationTemplates(): List<NotificationTemplate> =
    map { it.toNotificationTemplate() }


/**
 * When converting to NotificationTemplate2, a null name or text becomes the literal "Error", so a
 * round trip does not always restore the original nulls.
 */
fun NotificationTemplate.toNotificationData(): NotificationTemplate2 {
    return NotificationTemplate2(
        id = this.id,
        name = this.name ?: "Error",
        text = this.text ?: "Error",
        flags = this.flags,
        items = ItemMappers.toDataItems(items),
        actions = this.actions,
        controlType = this.controlType,
        controlParameters = this.controlParameters,
        userMeasureSistem = this.userMeasureSistem
    )
}

fun Collection<NotificationTemplate>.toNotificationDataList(): List<NotificationTemplate2> =
    map { it.toNotificationData() }
