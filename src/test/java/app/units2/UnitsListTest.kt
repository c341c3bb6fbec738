/*
 * Tests the units list at three levels: UnitView rows bound from UnitModel, UnitsAdapter with its
 * name filter and swipe question dialog, and UnitsPresenterImpl wired to real use cases. The
 * presenter's repositories and settings store are reflection proxies. Each Fake proxy answers by
 * method name and logs every call as text, and RecordingView logs what the presenter shows, so the
 * tests assert on ordered call lists. Presenter work finishes asynchronously, so the tests poll
 * with awaitUntil and idle the main looper before comparing.
 */
package app.units2

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.executor.PostExecutionThread
import app.repository.AnalyticsTracker
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.settings.awaitUntil
import app.ui.navigation.Router
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.PaginationUseCase
import app.usecase.UnitReportUseCase
import app.usecase.UnitsGroupsUseCase
import app.usecase.ZoneStatusUseCase
import app.usecase.report.ReportTemplatesUseCase
import base.ControllerEventListener
import base.ListUpdateListener
import com.bluelinelabs.conductor.Conductor
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.UnitState
import com.jalberix.bravaro.presentation.main.units.UnitView
import lh.UnitModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.ItemClickListener2
import swipe.SwipeActionsListener
import java.lang.reflect.Proxy
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UnitsListTest {

    /**
     * One real activity per test instance supplies the views, the dialogs and the Conductor
     * router.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val now = 1_700_000_000_000L

    /**
     * Builds a unit whose last message and position are positionAgeMs before now, in seconds as
     * the model takes them. The 60 in the Position is the value the speed test reads back as 60
     * km/h.
     */
    private fun model(
        id: Long, name: String, positionAgeMs: Long = 60_000, iconUrl: String? = "",
        sensors: UnitModel.SensorsState? = null, userMeasureSystem: Int? = null
    ) = UnitModel(
        id = id, name = name, iconUrl = iconUrl, time = now, timeZone = TimeZone.getTimeZone("UTC"),
        lastMessage = (now - positionAgeMs) / 1000, userMeasureSystem = userMeasureSystem, sensors = sensors,
        position = Position(55.0, 37.0, 0.0, 60, 0, 9, (now - positionAgeMs) / 1000, 0)
    )

    /** Sensors seen a minute ago: moving (movement state 1) with [distanceText], or stopped (0). */
    private fun sensors(movementState: Int, distanceText: String? = null) =
        UnitModel.SensorsState(now - 60_000, null, movementState, null, distanceText, null)

    @Test
    fun aRowShowsTheSpeedOnlyForAPositionLessThanAWeekOld() {
        val row = UnitView(activity)
        val speed = row.findViewById<TextView>(R.id.speed_text_view)!!

        // 604_800_000 ms is seven days. One second less is still inside the week, while exactly
        // seven days hides the speed, so the bound is exclusive.
        row.setUnitModel(model(1, "Truck", positionAgeMs = 604_800_000L - 1000))
        assertEquals(View.VISIBLE, speed.visibility)
        assertEquals("60 km/h", speed.text.toString())

        row.setUnitModel(model(1, "Truck", positionAgeMs = 604_800_000L))
        assertEquals(View.INVISIBLE, speed.visibility)
    }

    @Test
    fun aStoppedUnitThatSentAMessageThisWeekShowsNoStateIconAndKeepsItsSpeed() {
        val row = UnitView(activity)
        // Movement state 0 with sensors a minute old hides the state icon, yet the speed stays
        // shown.
        row.setUnitModel(model(1, "Truck", sensors = sensors(movementState = 0)))
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.unit_state_icon_image_view)!!.visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.speed_text_view)!!.visibility)
    }

    @Test
    fun aRowTakesAUnitWithoutIconAndAnyDistanceTextAndShowsMilesToAnImperialUser() {
        val row = UnitView(activity)
        fun distance() = row.findViewById<TextView>(R.id.distance_text_view)!!.text.toString()

        // A null icon URL must not fail the bind, and a comma decimal comes out with a dot.
        row.setUnitModel(model(1, "Truck", iconUrl = null, sensors = sensors(1, "12,5 km")))
        assertEquals("12.5 km", distance())
        // Text that does not parse as a number is shown as given.
        row.setUnitModel(model(1, "Truck", sensors = sensors(1, "n/a km")))
        assertEquals("n/a km", distance())
        // 10000 km is 6213.71 mi, rounded up.
        row.setUnitModel(model(1, "Truck", sensors = sensors(1, "10000 km"), userMeasureSystem = 1))
        assertEquals("6,213.72 mi", distance())
    }

    /**
     * Serves as both the swipe listener and the list-update listener, logging every callback in
     * order so one list shows how the two interleave.
     */
    private class ListEvents : SwipeActionsListener, ListUpdateListener {
        val calls = mutableListOf<String>()
        override fun onRefresh() { calls += "refresh" }
        override fun onCancel() { calls += "cancel" }
        override fun onConfirm() { calls += "confirm" }
        override fun onListUpdateRequested() { calls += "update requested" }
        override fun onItemsUpdated(empty: Boolean) { calls += "updated empty=$empty" }
    }

    private fun adapter(events: ListEvents): Pair<UnitsAdapter, RecyclerView> {
        // The recycler goes into the activity's content so it is attached to a window, and the
        // same events object is passed for both listener parameters.
        val recycler = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(FrameLayout(activity).apply { addView(recycler) })
        val adapter = UnitsAdapter(recycler, object : ItemClickListener2<UnitModel> {
            override fun onItemClick(item: UnitModel, v: View, position: Int) {}
        }, events, events)
        recycler.adapter = adapter
        return adapter to recycler
    }

    /**
     * Binds a fresh holder per adapter position instead of reading laid-out children, so it sees
     * every item whether or not the recycler has drawn it.
     */
    private fun UnitsAdapter.names() = (0 until itemCount).map { position ->
        val holder = onCreateViewHolder(FrameLayout(activity), 0)
        onBindViewHolder(holder, position)
        holder.itemView.findViewById<TextView>(R.id.name_text_view)!!.text.toString()
    }

    @Test
    fun typingFiltersTheRowsByAPartOfTheNameIgnoringCase() {
        val (adapter) = adapter(ListEvents())
        adapter.setUnits(listOf(model(1, "Truck 01"), model(2, "Van 05"), model(3, "Tanker 10")))
        var done = false
        // Filtering reports through the callback, so the test waits for it before reading the
        // items.
        adapter.filter.filter("AN") { done = true }
        awaitUntil { done }
        // AN matches Van and Tanker regardless of case, while Truck has no such run of letters.
        assertEquals(listOf("Van 05", "Tanker 10"), adapter.names())
        assertEquals("AN", adapter.getFilterQuery())
        done = false
        // An empty query brings back all three units.
        adapter.filter.filter("") { done = true }
        awaitUntil { done }
        assertEquals(3, adapter.itemCount)
    }

    /**
     * Clicks a button of the latest dialog, then idles the main looper so work posted by the click
     * runs before the next assertion.
     */
    private fun answerSwipeQuestion(button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSwipedRowIsRemovedOnConfirmAndPutBackOnCancelWhileNewUnitsWait() {
        val events = ListEvents()
        val (adapter) = adapter(events)
        adapter.setUnits(listOf(model(1, "Truck 01"), model(2, "Van 05")))

        // Removing a row raises a question. Until it is answered, a new list from setUnits waits
        // and the adapter keeps its two rows.
        adapter.removeItem(0)
        adapter.setUnits(listOf(model(1, "Truck 01"), model(2, "Van 05"), model(3, "Bus 08")))
        assertEquals(2, adapter.itemCount)
        // Cancel puts the swiped row back and applies the waiting list of three.
        answerSwipeQuestion(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("Truck 01", "Van 05", "Bus 08"), adapter.names())

        adapter.removeItem(0)
        answerSwipeQuestion(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Van 05", "Bus 08"), adapter.names())
        // The listener sees exactly these five callbacks in this order, and no item update follows
        // the confirm.
        assertEquals(
            listOf("updated empty=false", "update requested", "cancel", "updated empty=false", "confirm"),
            events.calls
        )
    }

    /** Answers each call by the method's name from [answers] and records it. */
    private class Fake(val answers: Map<String, Any?>) {
        val calls = mutableListOf<String>()
        /**
         * Builds a dynamic proxy of interface T whose every method logs "name(args)" under a lock,
         * so calls from several threads keep the list whole. Each call returns answers[name],
         * which is null when the name is absent.
         */
        inline fun <reified T> of(): T =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
                synchronized(calls) { calls += "${m.name}(${args.orEmpty().joinToString()})" }
                answers[m.name]
            } as T
    }

    /**
     * Builds a domain unit with id, uid, name, a position and a UTC server time filled in; the
     * other fields are nulls, zeros or empty.
     */
    private fun appUnit(id: Long, name: String) = AppUnit(
        id, "uid$id", name, null, null, null, "", null, null, 0, 0, Position(55.0, 37.0, 0.0, 0, 0, 5, 1_700_000_000, 0),
        null, null, null, emptyList(), null, null, null, null, null, null, true,
        ServerTime(1_700_000_000, TimeZone.getTimeZone("UTC")), null, null, null, emptyList()
    )

    /**
     * Logs only the view calls the tests assert on: swipe toggles, disableScroll as "hint", the
     * add-units prompt and the names in each shown list.
     */
    private class RecordingView : UnitsView {
        val calls = mutableListOf<String>()
        override fun setSwipeEnabled(isEnabled: Boolean) { calls += "swipe $isEnabled" }
        override fun disableScroll() { calls += "hint" }
        override fun filterUnits(query: String) {}
        override fun getTitleForCount(itemsCount: Int): String? = null
        override fun showAddUnitsDialog() { calls += "add units?" }
        override fun reloadUnits() {}
        override fun showProgress(isLoading: Boolean) {}
        override fun showUnits(units: List<UnitModel>) { calls += "units ${units.map { it.name }}" }
        override fun getControllerListener(): ControllerEventListener = throw UnsupportedOperationException()
        override fun setTitleListener(titleChangedListener: OnTitleChangedListener?) {}
        override fun showLocation(lat: Double, lng: Double) {}
    }

    /**
     * Wires the presenter over real use cases. The units fake backs ZoneStatusUseCase and
     * UnitReportUseCase, and the store fake backs those plus pagination and groups, so a store
     * call from any of them lands in one log.
     */
    private fun presenter(units: Fake, store: Fake): UnitsPresenterImpl {
        val analytics = Fake(emptyMap()).of<AnalyticsTracker>()
        return UnitsPresenterImpl(
            ZoneStatusUseCase(units.of(), Fake(emptyMap()).of(), Fake(emptyMap()).of(), store.of()),
            PostExecutionThread(),
            UnitReportUseCase(units.of(), Fake(emptyMap()).of(), store.of()),
            activity.resources,
            LogEventUseCase(analytics),
            PaginationUseCase(store.of<UserSettingsStore>()),
            UnitsGroupsUseCase(store.of<UserSettingsStore>()),
            Router(Conductor.attachRouter(activity, FrameLayout(activity), null)),
            ReportTemplatesUseCase(Fake(emptyMap()).of()),
            LogScreenUseCase(analytics)
        )
    }

    @Test
    fun anEmptyListAsksToAddTheAccountsUnitsUntilDeclined() {
        // The account has no visible units but two units and two stored visible ids, so loading
        // the list must ask to add units.
        val units = Fake(mapOf("getVisibleUnits" to emptyList<AppUnit>(), "getUnitStates" to emptyMap<Long, UnitState>(), "getUnitsSize" to 2))
        val store = Fake(mapOf("getVisibleUnitIds" to listOf(1L, 2L)))
        val view = RecordingView()
        val presenter = presenter(units, store)

        presenter.attachView(view)
        awaitUntil { "add units?" in view.calls }
        presenter.addNewUnits()
        // Adding stores ids 1 and 2 as visible and reloads. The fake still answers an empty list,
        // so this second load asks again.
        awaitUntil { view.calls.count { it.startsWith("units") } == 2 }
        assertTrue("setVisibleUnits([1, 2], true)" in store.calls)

        presenter.declineNewUnits()
        presenter.refresh()
        // After declining, the refresh loads a third time without asking, which leaves the count
        // of prompts at two.
        awaitUntil { view.calls.count { it.startsWith("units") } == 3 }
        assertEquals(2, view.calls.count { it == "add units?" })
        // Releases the presenter before the next test starts.
        presenter.destroy()
    }

    @Test
    fun aSwipedUnitLeavesTheListOnlyWhenConfirmed() {
        val units = Fake(mapOf(
            "getVisibleUnits" to listOf(appUnit(1, "Truck 01"), appUnit(2, "Van 05")),
            "getUnitStates" to emptyMap<Long, UnitState>(), "getUnitsSize" to 2
        ))
        val store = Fake(emptyMap())
        val view = RecordingView()
        val presenter = presenter(units, store)
        presenter.attachView(view)
        awaitUntil { "units [Truck 01, Van 05]" in view.calls }
        val truck = model(1, "Truck 01")

        // Swiping turns swiping off and resetting turns it back on. The later confirm still hides
        // the last swiped unit, and the second confirm adds no second store call or shown list.
        presenter.onUnitSwiped(truck)
        presenter.resetSwipe()
        presenter.onUnitSwiped(truck)
        presenter.resetSwipe()
        presenter.confirmSwipe()
        presenter.confirmSwipe()
        awaitUntil { "units [Van 05]" in view.calls }
        // Runs posted view updates so the recorded list is complete before comparing.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("setVisibleUnits([1], false)"), store.calls.filter { it.startsWith("set") })
        assertEquals(
            listOf(
                "hint", "units [Truck 01, Van 05]", "swipe true",
                "swipe false", "swipe true", "swipe false", "swipe true", "units [Van 05]"
            ),
            view.calls
        )
        presenter.destroy()
    }
}
