package app.bravaro.parse

import remote.BaseRepository
import batch.BatchApi
import com.google.gson.JsonObject
import com.jalberix.bravaro.data.model.UnitEventModel
import com.jalberix.bravaro.data.model.item.Point
import com.jalberix.bravaro.remote.model.Ignition
import com.jalberix.bravaro.remote.model.Lls
import events.EventsApi
import core.UrlHelper
import repository.TrackRepository
import java.util.Locale

/**
 * Loads a track (an encoded polyline decoded into a [Point] list) and the unit events of an item
 * through the events API.
 */
class BravaroEventRepository(
    private val eventsApi: EventsApi,
    private val batchApi: BatchApi,
    private val urlHelper: UrlHelper,
) : BaseRepository(), TrackRepository {

    override fun loadTrack(itemId: Long, sid: String, timeFrom: Long, timeTo: Long): List<Point> {
        val body = JsonObject().apply {
            addProperty("itemId", itemId)
            addProperty("timeFrom", timeFrom)
            addProperty("timeTo", timeTo)
        }
        // The response is a single encoded polyline string; decoding happens locally.
        val encoded = unwrap(eventsApi.getTrack(urlHelper.url, body.toString(), sid))
        return PolylineDecoder.decodePolyline(encoded)
    }

    override fun loadUnitEvents(itemId: Long, sid: String, measure: Int, diffOnly: Boolean): List<UnitEventModel> {
        val body = JsonObject().apply {
            addProperty("itemId", itemId)
            // Three event types are requested in one call as a comma-separated list.
            addProperty("eventType", "ignition,sensors,lls")
            addProperty("ivalType", 0)
            addProperty("ivalFrom", 0)
            addProperty("ivalTo", 0)
            // Event text is requested in the device's default language.
            addProperty("lang", Locale.getDefault().language)
            addProperty("detalization", 39)
            addProperty("measure", measure)
            // The flag is sent as 1 or 0, not as a JSON boolean.
            addProperty("diffOnly", if (diffOnly) 1 else 0)
        }
        val response = unwrap(eventsApi.getUnitEvents(urlHelper.url, body.toString(), sid))
        return UnitEventMapper.toModels(response)
    }

    /**
     * What the unit's ignition and fuel level sensors did in [timeFrom]..[timeTo] (seconds): the
     * ignition periods, and the fillings and thefts by sensor id; [measure] 1 gives imperial values.
     */
    fun loadSensorEvents(itemId: Long, sid: String, timeFrom: Long, timeTo: Long, measure: Int): Pair<List<Ignition>, Map<Long, List<Lls>>> {
        val body = JsonObject().apply {
            addProperty("itemId", itemId)
            addProperty("eventType", "ignition,lls")
            // An interval (1) from timeFrom to timeTo, rather than the current values (0).
            addProperty("ivalType", 1)
            addProperty("ivalFrom", timeFrom)
            addProperty("ivalTo", timeTo)
            addProperty("measure", measure)
        }
        val groups = unwrap(eventsApi.getUnitEventGroups(urlHelper.url, body.toString(), sid))
        return parseIgnitions(groups.getAsJsonObject("ignition") ?: JsonObject()) to parseLls(groups.getAsJsonObject("lls") ?: JsonObject())
    }
}
