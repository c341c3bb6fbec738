/*
 * Checks the round trip between `buildJsonParams` and `parseJsonParams` for a template's control
 * JSON, including the defaults for missing or unreadable values. It also checks how templates map
 * between the data and domain layers. The JSON is inspected with Gson to see which keys survive a
 * rebuild.
 */
package notifications.paraminmessage

import app.geofence.NotificationTemplate2
import app.notification.toNotificationData
import app.notification.toNotificationTemplate
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class ControlJsonTest {

    @Test
    fun builtJsonIsReadBackAndKeepsWhatTheFormDoesNotShow() {
        val existing = """{"kind":2,"type":0,"lower_bound":"1","upper_bound":"2","param":"old","text_mask":"*x*"}"""
        // The form's values (flag, parameter, lower and upper bound as strings) are merged into
        // the existing JSON. Keys the form does not edit, such as `kind` and `text_mask`, keep
        // their values.
        val built = buildJsonParams(existing, false, "fuel", "12.5", "80")
        assertEquals(ParamInMessageControlParameters(false, "fuel", 12.5, 80.0), parseJsonParams(built))
        val json = JsonParser.parseString(built).asJsonObject
        assertEquals(2, json["kind"].asInt)
        assertEquals("*x*", json["text_mask"].asString)

        // With no existing JSON, the built object is seeded with `kind`, `type` and `text_mask` as
        // asserted, and it still parses back to the form's values.
        val seeded = JsonParser.parseString(buildJsonParams(null, true, "p", "1", "2")).asJsonObject
        assertEquals(listOf(0, 0, ""), listOf(seeded["kind"].asInt, seeded["type"].asInt, seeded["text_mask"].asString))
        assertEquals(ParamInMessageControlParameters(true, "p", 1.0, 2.0), parseJsonParams(seeded.toString()))
    }

    @Test
    fun missingOrBadValuesGiveTheDefaults() {
        val defaults = ParamInMessageControlParameters(true, "", 0.0, 100.0)
        // Null, empty, the literal `null` and an empty object all fall back to `(true, "", 0.0,
        // 100.0)`.
        listOf(null, "", "null", "{}").forEach { assertEquals(defaults, parseJsonParams(it)) }
        // The bounds are read only together with the type.
        assertEquals(
            defaults.copy(selectedParameter = "p"),
            parseJsonParams("""{"lower_bound":"5","upper_bound":"6","param":"p"}""")
        )
        // Once `type` is present the bounds are read. Unparsable bounds become -1.0 and 1.0, and
        // with type 3 the flag comes back false.
        assertEquals(
            ParamInMessageControlParameters(false, "", -1.0, 1.0),
            parseJsonParams("""{"lower_bound":"low","upper_bound":"high","type":3}""")
        )
    }

    @Test
    fun templatesKeepTheirControlJsonBetweenTheLayers() {
        val data = NotificationTemplate2(7, "Fuel", "text", 1, null, listOf("message"), "msg_param", """{"param":"fuel"}""", 0)
        // A null items list on the data side becomes an empty list in the domain template, and the
        // control JSON passes through unchanged.
        val domain = data.toNotificationTemplate()
        assertEquals("""{"param":"fuel"}""", domain.controlParameters)
        assertEquals(emptyList<Long>(), domain.items)
        assertEquals(data.copy(items = emptyList()), domain.toNotificationData())
        // A null name is written back to the data layer as "Error".
        assertEquals("Error", domain.copy(name = null).toNotificationData().name)
    }
}
