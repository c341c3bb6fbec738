/*
 * Runs BravaroRemoteApiImpl against one StandIn shared by the class. It covers item search,
 * sensors, notification templates, profile types, device types, positions, property changes,
 * queued batches and error results. Each call takes the server url, a JSON parameter string and
 * the session id, and the tests read value or error from the result.
 */
package bravaro.api

import batch.BatchApi
import batch.BatchRequest
import com.google.gson.Gson
import com.jalberix.bravaro.remote.model.Item
import datatypes.DataType
import network.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class BravaroRemoteApiTest {

    private val api = BravaroRemoteApiImpl(standIn.client)
    private val url = standIn.url
    private val sid = standIn.sid

    @Test
    fun searchFindsItemsByTypeMaskSortAndRange() {
        // Mask "*0?" sorted by name with the range from 1 to 2 picks two entries out of all the
        // matches.
        val params = """{"itemsType":"avl_unit","nameMask":"*0?","sortBy":"name","flags":1041,"from":1,"to":2}"""
        val items = api.getItems(url, params, sid).value!!
        assertEquals(listOf("Bus 09", "Camera van 07"), items.map { it.name })
        // The icon address is built from the server url, item id 209 and size 32.
        assertEquals("$url/avl_item_image/209/32/icon.png", items[0].iconUrl)
        assertEquals(60.072, items[0].position!!.lat, 1e-9)
        // The count covers the whole search, 9, not just the two-entry range.
        assertEquals(9, api.getItemsCount(url, params, sid).value)
        // getItemsList and getItemsBatch must agree with getItems on both ids and order.
        assertEquals(items.map { it.id }, api.getItemsList(url, params, sid).value!!.map { it.id })
        assertEquals(items.map { it.id }, api.getItemsBatch(url, params, sid).value!!.map { it.id })
    }

    @Test
    fun searchAnswersFeedSensorsNotificationsAndProfileTypes() {
        val sensors = api.getSensors(201, url, """{"itemsType":"avl_unit","nameMask":"Truck 01","flags":4097}""", sid)
        assertEquals(listOf(1L, 2L, 3L, 4L), sensors.value!!.map { it.id })
        // Every sensor gets the unit id passed as the first argument as its owner.
        assertTrue(sensors.value!!.all { it.ownerId == 201L })

        val templates = api.getNotificationTemplates(205, url, """{"itemsType":"avl_resource","flags":1025}""", sid)
        assertEquals(listOf("Depot entry"), templates.value!!.map { it.name })
        assertEquals(100L, templates.value!![0].resourceId)

        // The blank root is left out; each parent comes before its children.
        val types = api.getProfileTypes(url, """{"name":"vehicle"}""", sid).value!!
        assertEquals(listOf("car", "car_small", "truck", "truck_tanker", "bus"), types.map { it.key })
        assertEquals("Up to 1.5 t", types[1].description)
    }

    @Test
    fun deviceTypesAndPositions() {
        assertEquals("DVR-4 recorder", api.getHwTypes(url, """{"ids":[2]}""", sid).value)
        // An unknown hardware type id gives an empty string rather than an error.
        assertEquals("", api.getHwTypes(url, """{"ids":[99]}""", sid).value)

        val from = StandIn.T0 + 600
        val positions = api.loadPositions(url, """{"itemId":205,"timeFrom":$from,"timeTo":${from + 1800}}""", sid)
        // Positions are 600 s apart and both ends of the 1800 s window are included, which gives
        // four.
        assertEquals(listOf(from, from + 600, from + 1200, from + 1800), positions.value!!.map { it.messageTime })
        assertEquals(59.983, positions.value!![0].lat, 1e-9)
    }

    @Test
    fun propertyChangesReachTheFollowingSessionOnce() {
        // Setting unit 201's data flags first is what lets its property change come back as an
        // event.
        val flags = api.getDataFlags(url, """{"spec":[{"type":"col","data":[201],"flags":3,"mode":1}]}""", sid)
        assertEquals(listOf(201L), flags.value!![DataType.AVL_UNIT]!!.map(Item::id))

        assertNull(api.updateCustomProperty(url, """{"itemId":201,"name":"note","value":"north"}""", sid).error)
        val events = api.getAvlEvents(url, sid).value!!
        assertEquals(listOf(201L to "update"), events.events.map { it.itemId to it.type })
        assertEquals("0", events.units.units[201]!!.values["in1"])
        // Each event is handed out only once, so the second call finds none.
        assertTrue(api.getAvlEvents(url, sid).value!!.events.isEmpty())

        val found = api.getItems(url, """{"itemsType":"avl_unit","nameMask":"Truck 01","flags":3}""", sid)
        assertEquals(mapOf("note" to "north"), found.value!![0].properties)
        // checkUpdates answers with the current values of the units asked for.
        assertEquals("71.5", api.checkUpdates(url, """{"itemIds":[202]}""", sid).value!!.units[202]!!.values["fuel"])
        assertNull(api.updateVideoSettings(url, """{"itemId":207,"settings":{"quality":"hd"}}""", sid).error)
    }

    @Test
    fun queuedDataFlagsAndPropertyGoInOneBatch() {
        val gson = Gson()
        // Both changes are added to the same BatchRequest and sent together by postBatch, and the
        // results come back in the order the changes were added.
        val batch = api.changeDataFlags(BatchRequest(), listOf(202), listOf(203), null, null, url, gson)
        api.queueCustomProperty(batch, 202, "note", "south", gson)
        val results = BatchApi(standIn.client).postBatch(url, batch, sid).value!!.results!!

        @Suppress("UNCHECKED_CAST")
        val items = results[0].value as Map<DataType, List<Item>>
        assertEquals(listOf(202L), items[DataType.AVL_UNIT]!!.map(Item::id))
        assertNull(results[1].error)
        // 202 now follows custom properties, so its change comes back as an event.
        assertEquals(listOf(202L), api.getAvlEvents(url, sid).value!!.events.map { it.itemId })
    }

    @Test
    fun aFailedHttpStatusGivesAnErrorResult() {
        val none = "$url/none"
        // A path the server does not serve gives HTTP 404, which is passed on as the error code.
        assertEquals(404, api.getProfileTypes(none, """{"name":"vehicle"}""", sid).error!!.code)
        assertEquals(404, api.updateVideoSettings(none, """{"itemId":207,"settings":{"quality":"hd"}}""", sid).error!!.code)
    }

    @Test
    fun badSessionGetsTheServerError() {
        val result = api.getItems(url, """{"itemsType":"avl_unit"}""", "expired")
        // An unknown session gets the server's own error, code 1 with its reason, rather than an
        // HTTP status.
        assertEquals(1, result.error!!.code)
        assertEquals("invalid session", result.error!!.reason)
    }

    companion object {
        private lateinit var standIn: StandIn

        @BeforeClass @JvmStatic fun start() { standIn = StandIn() }

        @AfterClass @JvmStatic fun stop() = standIn.stop()
    }
}
