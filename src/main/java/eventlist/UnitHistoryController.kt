/*
 * Shows a unit's history in two lists fed by the presenter. Loading starts once the view exists,
 * and the presenter answers through showEventGroups, which fills the day strip and selects the
 * newest day. A chosen day goes back to the presenter as its index in days, and the presenter
 * answers with showEvents, showFilteredEvents or showEmptyState. The binding and adapters exist
 * only between onCreateView and onDestroyView. Every view callback reaches them through ?., so
 * answers that arrive without a view are dropped.
 */
package eventlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.history.HistoryPresenter
import base.BaseController
import base.getAppComponent
import com.jalberix.bravaro.domain.entities.UnitEvent
import presentation.BaseMvpView
import support.ItemClickListener2
import utils.ViewUtils

/**
 * The unit card's History tab: the unit's days in a strip and the chosen day's timeline
 * ([EventsAdapter]); tapping a day shows it, tapping a row or a trip's child row selects it. The
 * history is loaded when the view is made; the card tells the tab when it is shown.
 */
class UnitHistoryController<T>(args: Bundle) : BaseController<EventsView, HistoryPresenter>(args), EventsView, BaseMvpView {

    /**
     * The unit id and name go into the Bundle so the controller can be rebuilt from its args; the
     * card is not kept.
     */
    constructor(unitId: Long, unitName: String?, @Suppress("UNUSED_PARAMETER") card: T) : this(
        Bundle().apply {
            putLong("UnitId", unitId)
            putString("UnitName", unitName)
        }
    )

    private val unitId: Long get() = args.getLong("UnitId")

    private var binding: UnitHistoryBinding? = null
    private var eventsAdapter: EventsAdapter? = null
    private var calendarAdapter: CalendarAdapter? = null
    /**
     * The last list from the presenter; a tapped date's position in it is the index the presenter
     * gets, or -1 if the date is not in the list.
     */
    private var days: List<EventGroup> = emptyList()

    override fun createPresenter(): HistoryPresenter = getAppComponent().historyPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val binding = UnitHistoryBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.dates.layoutManager = LinearLayoutManager(binding.dates.context, LinearLayoutManager.HORIZONTAL, false)
        calendarAdapter = CalendarAdapter(binding.dates, object : CalendarDateListener {
            override fun onDateSelected(calendarDate: EventGroup) =
                presenter.setUnitPosition(unitId, days.indexOf(calendarDate))
        }).also { binding.dates.adapter = it }
        binding.events.layoutManager = LinearLayoutManager(binding.events.context)
        // One listener serves both taps and long presses. A top-level row is selected by its
        // position, a child row by its parent's position and its own.
        eventsAdapter = EventsAdapter(binding.events).also { adapter ->
            val select = object : ItemClickListener2<UnitEvent> {
                override fun onItemClick(item: UnitEvent, v: View, position: Int) = adapter.selectItem(position)

                override fun onItemClick(parent: UnitEvent?, item: UnitEvent, v: View, parentPosition: Int, position: Int) =
                    adapter.selectItem(parentPosition, position)
            }
            adapter.clickListener = select
            adapter.longClickListener = select
            binding.events.adapter = adapter
        }
        return binding.root
    }

    override fun onViewCreated(view: View) = presenter.updateUnit(unitId)

    /**
     * References are cleared so that the destroyed views are not held.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        binding = null
        eventsAdapter = null
        calendarAdapter = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) presenter.onScreenShown()
    }

    override fun showEventGroups(eventGroups: List<EventGroup>) {
        days = eventGroups
        calendarAdapter?.setDates(eventGroups)
        // The newest day is last in the list; for an empty list this index is -1.
        calendarAdapter?.selectPosition(eventGroups.lastIndex)
    }

    override fun showEvents(events: List<UnitEvent>) {
        // The empty text is hidden before the rows are shown.
        binding?.let { ViewUtils.hide(it.empty) }
        eventsAdapter?.setEvents(events)
    }

    override fun showFilteredEvents(events: List<UnitEvent>) = showEvents(events)

    override fun showEmptyState() {
        binding?.let { ViewUtils.show(it.empty) }
        eventsAdapter?.setEvents(emptyList())
    }
}
