/*
 * Declares two synchronous loads, each keyed by item id and session id: track points in a time
 * range, and unit events.
 */
package repository

import com.jalberix.bravaro.data.model.UnitEventModel
import com.jalberix.bravaro.data.model.item.Point

interface TrackRepository {
    fun loadTrack(itemId: Long, sid: String, timeFrom: Long, timeTo: Long): List<Point>

    fun loadUnitEvents(itemId: Long, sid: String, measure: Int, diffOnly: Boolean): List<UnitEventModel>
}
