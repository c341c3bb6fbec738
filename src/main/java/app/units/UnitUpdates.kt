/*
 * Runs an endless polling loop that stops only when its coroutine is cancelled. Each round moves
 * the blocking server calls onto the IO dispatcher and reduces the round to one flag: did any unit
 * change. The flag is published through Updates only after the round leaves that dispatcher.
 */
package app.units

import app.updates.UpdateType
import app.updates.Updates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The server's updates of the units: [run] follows the cached units (their data flags) and asks the
 * server's event stream (`<server>/avl_evts`) every [PERIOD_MS]; when it names units that changed,
 * the units are loaded again into the cache and UNIT_UPDATE is published, so the screens showing
 * them refresh their values. A failed call is tried again on the next round.
 */
class UnitUpdates(private val remote: UnitRemoteSource, private val local: UnitLocalSource) {

    suspend fun run() {
        // Ids whose counters were already requested, so each cached unit is set up once; the set
        // lives only as long as this call of run.
        val followed = mutableSetOf<Long>()
        while (true) {
            // The pause comes before the first request, and it sits outside runCatching, so
            // cancelling the coroutine here ends the loop.
            delay(PERIOD_MS)
            val changed = withContext(Dispatchers.IO) {
                runCatching {
                    val api = remote.api
                    (local.unitIds - followed).takeIf { it.isNotEmpty() }?.let { remote.loadCounters(it, true, api.sid); followed += it }
                    val units = api.unwrap(api.remote.getAvlEvents(api.url, api.sid)).units.units
                    if (units.isNotEmpty()) local.putUnits(remote.getUnits(api.sid))
                    units.isNotEmpty()
                }.getOrDefault(false)
            }
            if (changed) Updates.publish(UpdateType.UNIT_UPDATE)
        }
    }

    private companion object {
        const val PERIOD_MS = 2_000L
    }
}
