/*
 * Fetches unit events by flags from a start value; to, eventType and page are nullable.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.UnitEvent

interface UnitEventRepository {
    fun getUnitEventsFiltered(
        flags: Long,
        from: Int,
        to: Int?,
        eventType: Int?,
        page: Int?,
        refresh: Boolean
    ): List<UnitEvent>?
}
