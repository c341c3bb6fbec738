/*
 * Reads units' tracks and sensor data from the server's events calls and serves positions and
 * sensor values to the domain. TrackRemoteSource passes the session id with every request.
 * PositionRepositoryImpl reads units from the local unit source and goes to the server only when
 * none are kept. Paging skips offset plus page times count positions, e.g. offset 10, count 20,
 * page 2 drops 50 and takes the next 20; units without a position are left out before paging.
 */
package app.tracks

import app.bravaro.parse.BravaroEventRepository
import app.network.ApiClient
import app.remote.SessionRemoteSource
import app.repository.PositionRepository
import app.settings.AppSettings
import app.units.UnitLocalSource
import app.units.UnitRemoteSource
import app.units.toPosition
import app.data.DataException
import batch.BatchApi
import com.jalberix.bravaro.data.model.UnitEventModel
import com.jalberix.bravaro.data.model.item.Point
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.UnitEvent
import core.UrlHelper
import events.EventsApi

/** A unit's track, its sensors' current values and what they did in an interval, from the server's events calls. */
class TrackRemoteSource(val api: ApiClient) {
    private val events = BravaroEventRepository(EventsApi(api.http), BatchApi(api.http), UrlHelper())

    fun loadTrack(unitId: Long, timeFrom: Long, timeTo: Long): List<Point> = events.loadTrack(unitId, api.sid, timeFrom, timeTo)

    /** [measure] 1 gives imperial values. */
    fun loadSensorValues(unitId: Long, measure: Int): List<UnitEventModel> = events.loadUnitEvents(unitId, api.sid, measure, false)

    /** The unit's ignition periods and fuel level events between the times (seconds); [measure] 1 gives imperial values. */
    fun loadSensorEvents(unitId: Long, timeFrom: Long, timeTo: Long, measure: Int) =
        events.loadSensorEvents(unitId, api.sid, timeFrom, timeTo, measure)
}

/** The units' positions and their sensors' values. */
class PositionRepositoryImpl(
    private val tracks: TrackRemoteSource,
    sessionRemoteSource: SessionRemoteSource,
    private val remote: UnitRemoteSource,
    private val local: UnitLocalSource,
    private val settings: AppSettings
) : PositionRepository {

    /** Shows or hides the unit's position; a unit the account does not have is a DataException. */
    override fun setPositionVisible(unitId: Long, state: Boolean) {
        // Checked first, so visibility is never set for a unit the local source does not have.
        if (local.getUnit(unitId) == null) throw DataException("no unit $unitId")
        local.setUnitVisible(unitId, state)
    }

    /** The units' last positions, [count] to a page, from [offset]. */
    override fun getPositions(offset: Long, count: Long, page: Long): List<Position> =
        local.units.ifEmpty { remote.getUnits(remote.api.sid).also(local::putUnits) }.mapNotNull { it.position?.toPosition() }
            .drop((offset + page * count).toInt()).take(count.toInt())

    /** Each sensor's current value, with the sensor's name. */
    override fun getUnitEvents(unitId: Long): List<UnitEvent> {
        // Sensors are looked up by eventId, so a value whose id matches no sensor gets a null
        // name.
        val sensors = local.getUnit(unitId)?.sensors.orEmpty().associateBy { it.sensorId }
        // The account's imperial flag picks measure 1; otherwise measure is 0.
        val imperial = settings.isFlagSet(app.session.UserSettingsStoreImpl.IMPERIAL)
        return tracks.loadSensorValues(unitId, if (imperial) 1 else 0).map {
            UnitEvent(id = it.eventId, name = sensors[it.eventId]?.name, value = it.value)
        }
    }
}
