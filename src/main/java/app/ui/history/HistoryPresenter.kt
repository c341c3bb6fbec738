/*
 * Caches the day groups of one unit's history and shows a single day of it in the attached view.
 * setUnitPosition and setSortOrder only change what is shown from that cache. removeUnit empties
 * the cache for the current unit.
 */
package app.ui.history

import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.resources.Logger
import app.usecase.LogScreenUseCase
import app.usecase.video.HistoryViewEvent
import app.ui.navigation.Router
import eventlist.EventGroup
import eventlist.EventsView
import eventlist.UnitUpdateView
import events.EventType

/**
 * The unit card History tab's presenter: loads the unit's history by day ([updateUnit]), shows the
 * days and the rows of the chosen day ([setUnitPosition]; the latest by default), newest rows
 * first once [setSortOrder] asks for it.
 */
class HistoryPresenter(
    private val history: HistoryViewEvent,
    subscriber: PostExecutionThread,
    private val router: Router,
    private val logScreen: LogScreenUseCase
) : BasePresenter<EventsView>(subscriber), UnitUpdateView {

    /**
     * The unit that the cache belongs to; position and remove calls that name any other unit are
     * ignored.
     */
    private var unitId: Long? = null
    private var days: List<EventGroup> = emptyList()
    private var day = 0
    private var newestFirst = false

    override fun updateUnit(unitId: Long, fixPosition: Boolean) {
        this.unitId = unitId
        // A failed load is only logged; the cache and the chosen day keep their values.
        history.execute(unitId).subscribe { result ->
            result.fold({ Logger.log("Load history failure: $it") }, { loaded ->
                days = loaded
                // With 5 days loaded, fixPosition keeps day 2 but moves day 7 to 4, and without
                // fixPosition day 4 is chosen. An empty result sets the day to -1, which shows the
                // empty state.
                if (!fixPosition || day !in loaded.indices) day = loaded.lastIndex
                runOnView { it.showEventGroups(loaded) }
                showDay()
            })
        }
    }

    override fun setUnitPosition(unitId: Long, position: Int) {
        if (unitId != this.unitId || position !in days.indices) return
        day = position
        showDay()
    }

    override fun setSortOrder(order: Int) {
        // An order of 0 keeps each day's own order; any other value puts the newest rows first.
        newestFirst = order != 0
        showDay()
    }

    override fun removeUnit(unitId: Long) {
        if (unitId != this.unitId) return
        // unitId is kept, so later position calls for this unit fail the range check until the
        // next load.
        days = emptyList()
        showDay()
    }

    /** The chosen day's rows: its divider and totals (and ignition totals) first, then its timed rows. */
    private fun showDay() = runOnView { view ->
        val events = days.getOrNull(day)?.events
        // The head rows keep their place and only the rest is reversed. When the third row is the
        // ignition totals, [divider, totals, ignition, a, b, c] shows as [divider, totals,
        // ignition, c, b, a].
        val head = if (events?.getOrNull(2)?.type == EventType.TOTAL_IGNITION.value) 3 else 2
        when {
            events.isNullOrEmpty() -> view.showEmptyState()
            newestFirst -> view.showEvents(events.take(head) + events.drop(head).reversed())
            else -> view.showEvents(events)
        }
    }

    override fun onScreenShown() {
        logScreen.execute("unit_history").subscribe { }
    }

    override fun trackEvent(name: String) {
        logScreen.execute("unit_history/$name").subscribe { }
    }
}
