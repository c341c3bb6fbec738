/*
 * Checks the NotificationTemplate factories. Each new template carries the kind it was made for,
 * that kind's display name from getNotificationName, and id 0. A controlType that matches no kind
 * leaves type null.
 */
package com.jalberix.bravaro.domain.entities

import org.robolectric.RuntimeEnvironment
import app.notification.getNotificationName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationTemplateTest {

    @Test
    fun newTemplateOfAKindCarriesThatKindWithItsDefaultName() {
        val context = RuntimeEnvironment.getApplication()
        val speed = NotificationTemplate.speed(context)
        assertEquals(NotificationType.SPEED, speed.type)
        assertEquals(getNotificationName(context, NotificationType.SPEED), speed.name)
        assertEquals(0L, speed.id)
        assertEquals(NotificationType.PARAMETER_IN_MESSAGE, NotificationTemplate.parameter(context).type)
    }

    @Test
    fun templateOfAnUnknownControlTypeHasNoKind() {
        // copy changes only controlType, so the null type follows from that field alone.
        val template = NotificationTemplate.sos(RuntimeEnvironment.getApplication()).copy(controlType = "unknown")
        assertNull(template.type)
    }
}
