/*
 * Drives the report screens' presenters against recording proxies of their repositories and views,
 * under Robolectric, with a Conductor router on a real activity. Every Fake answers by method name
 * and logs each call as text. The tests therefore assert on the logged strings of view callbacks
 * and repository calls. Results reach the view only after later passes of the main looper, so
 * every check waits through await or idle, and both of them pump that looper. Report builds take
 * their outcomes one by one from a queue, so the outcomes must be queued in the same order as the
 * builds.
 */
package app.picker

import android.os.Looper
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiException
import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import app.repository.AnalyticsTracker
import app.repository.GeofenceRepository
import app.repository.ReportRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.SessionInfoUseCase
import app.usecase.UnitCountUseCase
import app.usecase.geofence.GeofenceListUseCase
import app.usecase.geofence.GeofenceSelectionUseCase
import app.usecase.report.EventsUseCase
import app.usecase.report.ReportDeleteUseCase
import app.usecase.report.ReportEventsUseCase
import app.usecase.report.ReportFormatUseCase
import app.usecase.report.ReportListUseCase
import app.usecase.report.ReportObjectsUseCase
import app.usecase.report.ReportSettingsUseCase
import app.usecase.report.ReportUnitsUseCase
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.Group
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.geofences.GeoFencesGroup
import com.jalberix.bravaro.domain.entities.reports.ReportExecutionPropertiesDomain
import com.jalberix.bravaro.domain.entities.reports.ReportResult
import com.jalberix.bravaro.domain.entities.reports.Template
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    /** Records each call as "name(args)" and answers by name; an answer that is a function is called. */
    private class Fake(vararg answers: Pair<String, Any?>) {
        /**
         * Copied from the pairs so a test can change answers later; every proxy made by one Fake
         * reads this same map.
         */
        val answers = mutableMapOf(*answers)
        /**
         * Shared by every proxy this Fake makes, so calls through several interfaces land in one
         * ordered log. A copy-on-write list lets the test read and clear it while other threads
         * may append.
         */
        val calls: MutableList<String> = CopyOnWriteArrayList()

        /**
         * Builds a java.lang.reflect.Proxy for interface T and can be called any number of times.
         * Arguments are logged by their toString and joined with ", ", so expected strings must
         * use the same form, for example executeReport(0, 2147483647, 202, ...).
         */
        inline fun <reified T> of(): T =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
                calls += "${m.name}(${args.orEmpty().joinToString()})"
                // A Function0 answer runs on every call, which is how executeReport takes a fresh
                // outcome from results each time. Any other value is returned as it is. A name
                // with no entry answers null, which a method with a primitive return type cannot
                // accept.
                when (val answer = answers[m.name]) {
                    is Function0<*> -> answer()
                    else -> answer
                }
            } as T
    }

    /**
     * The type strings of these four map to UNITS, UNITS, GROUPS and GEOFENCES, as the last test
     * asserts; index 0 is the template the first test builds.
     */
    private val templates = listOf(
        Template(1, 100, "Trips", "avl_unit"),
        Template(2, 100, "Fuel", "avl_unit"),
        Template(3, 100, "Group mileage", "avl_unit_group"),
        Template(4, 100, "Geofence visits", "zone")
    )
    /**
     * One table with a two-column header and one row, which the result screen renders as three
     * lines.
     */
    private val trips = ReportResult(listOf(ReportResult.Table("Trips", listOf("Time", "Speed"), listOf(listOf("08:00", "43")))))
    /**
     * Outcomes for successive executeReport calls, taken from the front; a lambda can return a
     * result, return null or throw, and an empty queue makes removeFirst throw.
     */
    private val results = ArrayDeque<() -> ReportResult?>()
    private val reports = Fake(
        "getReportTemplates" to { templates },
        "executeReport" to { results.removeFirst()() },
        "getLastReportResult" to { trips }
    )
    private val serverTime = ServerTime(1_717_400_000, TimeZone.getTimeZone("Europe/Moscow"))
    /**
     * Saved properties: template 3, no object and landscape, the last of which reaches the view as
     * setOrientation(landscape).
     */
    private val store = Fake(
        "getServerTime" to serverTime,
        "getReportExecutionProperties" to ReportExecutionPropertiesDomain(3, null, "landscape")
    )
    /**
     * The empty second field of each group becomes the picker item's iconUrl, and the id lists
     * become its members.
     */
    private val units = Fake("getGroups" to listOf(Group(301, "", "Trucks", listOf(201, 202)), Group(302, "", "Vans", listOf(205))))
    /**
     * The second field, 100, of both entries reappears as parentId in the picker items.
     */
    private val geofences = Fake(
        "getGeoFences" to listOf(GeoFenceDomainEntity(1, 100, "Depot", 3, null, null, null, null)),
        "getGeoFencesGroups" to listOf(GeoFencesGroup(1, 100, "Yards", listOf(1, 3)))
    )
    private val log = LogEventUseCase(Fake().of<AnalyticsTracker>())
    /**
     * Has no answers; it only collects view callbacks, which the tests check in order and clear
     * between phases.
     */
    private val view = Fake()

    /**
     * Each call builds a fresh presenter wired to new proxies of the shared fakes, so calls from
     * every presenter in a test accumulate in the same lists.
     */
    private fun presenter(router: Router): ReportsPresenter {
        val reportRepository = reports.of<ReportRepository>()
        val settings = store.of<UserSettingsStore>()
        return ReportsPresenter(
            PostExecutionThread(), SessionInfoUseCase(settings), ReportEventsUseCase(reportRepository),
            ReportListUseCase(reportRepository), ReportObjectsUseCase(units.of(), geofences.of()),
            ReportDeleteUseCase(reportRepository), app.ui.navigation.Router(router), EventsUseCase(reportRepository), log,
            Fake().of<ThreadExecutor>(), LogScreenUseCase(Fake().of()), ReportSettingsUseCase(settings),
            ReportFormatUseCase(settings)
        ).apply { attachView(view.of()) }
    }

    @Test
    fun aReportWithRowsOpensItsTablesAnEmptyOneAsksToBuildAgainAndAnUnreachableObjectIsDenied() {
        val router = router()
        val presenter = presenter(router)
        val truck = PickerItem(202, 0, "Truck 02", ItemType.UNITS)
        // The times are in ms; the repository receives seconds, 1717390800 and 1717400000, because
        // the division drops the trailing 999 ms.
        val build = {
            presenter.showReport(202, null, "Truck 02", templates[0].toReportTemplate(), 1_717_390_800_000,
                1_717_400_000_999, serverTime, "", "landscape")
        }
        results += { trips }
        build()
        await { view.calls.any { it.startsWith("onReportBuilt") } }
        // The title joins the template name and the object name with ": ".
        assertEquals("onReportBuilt(Trips: Truck 02)", view.calls.last())
        // single also proves that one build made exactly one executeReport call.
        assertEquals("executeReport(0, 2147483647, 202, ${templates[0]}, 1717390800, 1717400000, asc)",
            reports.calls.single { it.startsWith("executeReport") })

        // The screen hands the title back (as ReportFragment.onReportBuilt does): the result opens.
        presenter.showTitle("Trips: ${truck.name}")
        val shown = router.backstack.last().controller as ReportResultController
        // Looked up on every poll because the controller's view may not exist when the lambda is
        // first run.
        val tables = { shown.view?.findViewById<LinearLayout>(R.id.tables) }
        await { (tables()?.childCount ?: 0) > 0 }
        // A table renders as its name with the row count in brackets, then the header and each row
        // joined with " | ".
        assertEquals(
            listOf("Trips (1)", "Time | Speed", "08:00 | 43"),
            (0 until tables()!!.childCount).map { (tables()!!.getChildAt(it) as TextView).text.toString() }
        )

        // One outcome per build: a table without rows, no result, ApiException code 7 and code 4.
        // They map, in that order, to showBuildReportAgain twice, showAccessDenied and
        // hideLoading.
        results += { ReportResult(listOf(ReportResult.Table("Trips", listOf("Time"), emptyList()))) }
        results += { null }
        results += { throw ApiException(7, "no such item") }
        results += { throw ApiException(4, "bad interval") }
        // view.calls holds one entry beforehand, so round n waits for n + 2 entries; each build
        // finishes before the next starts, keeping outcomes and builds paired.
        repeat(4) {
            build()
            await { view.calls.size > it + 1 }
        }
        assertEquals(listOf("showBuildReportAgain()", "showBuildReportAgain()", "showAccessDenied()", "hideLoading()"), view.calls.drop(1))

        // A build dropped on the way (clearResults) is not shown.
        results += { trips }
        build()
        presenter.clearResults()
        // A fixed pause, because no call is awaited; it gives the dropped build time to finish.
        idle(300)
        assertEquals("hideLoading()", view.calls.last())
        // Only one entry was added to the five earlier ones, and it is not onReportBuilt.
        assertEquals(6, view.calls.size)
    }

    @Test
    fun theObjectAskedForComesWithATemplateOfItsKindAndEachChoiceIsKept() {
        val presenter = presenter(router())
        // No template id, and object 302, the Vans group.
        presenter.loadData(null, 302)
        await { view.calls.any { it.startsWith("onItemModelSelected") } }
        // The server time, the saved orientation and the template load apart; the object comes after its template.
        assertTrue(view.calls.containsAll(listOf("setServerTime($serverTime)", "setOrientation(landscape)")))
        // The group item carries the group's members and an empty iconUrl, and the chosen template
        // has the matching GROUPS type.
        assertEquals(
            listOf(
                "onTemplateChosen(${ReportTemplate(3, 100, "Group mileage", ItemType.GROUPS)})",
                "onItemModelSelected(${PickerItem(302, 0, "Vans", ItemType.GROUPS, iconUrl = "", members = listOf(205))})"
            ),
            view.calls.filter { it.startsWith("onTemplateChosen") || it.startsWith("onItemModelSelected") }
        )

        presenter.showSelection(ReportTemplate(1, 100, "Trips", ItemType.UNITS), PickerItem(201, 0, "Truck 01", ItemType.UNITS))
        presenter.setPortrait(true)
        // Two property writes follow these steps, and the last one holds template 1, object 201
        // and portrait together.
        await { store.calls.count { it.startsWith("setReportExecutionProperties") } == 2 }
        assertEquals(
            "setReportExecutionProperties(${ReportExecutionPropertiesDomain(1, 201, "portrait")})",
            store.calls.last { it.startsWith("setReport") }
        )

        // A restored screen only gets the server time; the view state holds the rest.
        view.calls.clear()
        presenter.loadData(null, null, isActivityRestoredFromBackgroundTask = true)
        await { view.calls.isNotEmpty() }
        // Gives any further callbacks time to arrive, so the one-entry check below means
        // something.
        idle(200)
        assertEquals(listOf("setServerTime($serverTime)"), view.calls)
    }

    @Test
    fun thePickersListWhatTheTemplatesItemTypeNames() {
        val picker = Fake()
        // Its lists come from the unit and geofence fakes; loadItems picks a list by the
        // template's item type.
        val items = ReportSettingsPresenter(
            ReportUnitsUseCase(units.of()), UnitCountUseCase(units.of<UnitRepository>()), ReportListUseCase(reports.of()),
            GeofenceListUseCase(geofences.of<GeofenceRepository>()), GeofenceSelectionUseCase(geofences.of())
        )
        // Attaching alone triggers onReload at once, with no wait.
        items.attachView(picker.of())
        assertEquals(listOf("onReload()"), picker.calls)
        // Geofences carry geofenceType 3 and parentId 100 from the entity; groups carry an empty
        // iconUrl and their members.
        val expected = mapOf(
            ItemType.GEOFENCES to listOf(PickerItem(1, 100, "Depot", ItemType.GEOFENCES, geofenceType = 3, parentId = 100)),
            ItemType.GEOFENCES_GROUPS to
                listOf(PickerItem(1, 100, "Yards", ItemType.GEOFENCES_GROUPS, parentId = 100, members = listOf(1, 3))),
            ItemType.GROUPS to listOf(301L to "Trucks", 302L to "Vans").map { (id, name) ->
                PickerItem(id, 0, name, ItemType.GROUPS, iconUrl = "", members = if (id == 301L) listOf(201, 202) else listOf(205))
            }
        )
        // Each round waits for showItems as the second call, then removes it, so the next round
        // waits for the same count.
        for ((type, objects) in expected) {
            // Template id 9 and its name play no part; only the item type selects the list.
            items.loadItems(ReportTemplate(9, 100, "t", type), null)
            await { picker.calls.size == 2 }
            assertEquals("showItems($objects)", picker.calls.removeAt(1))
        }

        val templatePicker = Fake()
        ReportPickerPresenter(ReportListUseCase(reports.of()), PostExecutionThread()).apply {
            attachView(templatePicker.of())
            loadTemplates(null)
        }
        await { templatePicker.calls.size == 2 }
        // avl_unit maps to UNITS, avl_unit_group to GROUPS and zone to GEOFENCES.
        assertEquals(
            listOf(ItemType.UNITS, ItemType.UNITS, ItemType.GROUPS, ItemType.GEOFENCES),
            templates.map { it.toReportTemplate().itemType }
        )
        // All four templates are shown, converted, in repository order.
        assertEquals("showTemplates(${templates.map { it.toReportTemplate() }})", templatePicker.calls[1])
    }

    /**
     * A fresh activity for each call, with a FrameLayout as the router's container and no saved
     * state.
     */
    private fun router(): Router {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // Must be set before showTitle pushes the result controller, which asks its host for this
        // presenter.
        activity.presenter = { ReportEventsPresenter(ReportEventsUseCase(reports.of()), activity.resources, log) }
        return Conductor.attachRouter(activity, container, null)
    }

    class HostActivity : AppCompatActivity(), ReportResultController.Host {
        /**
         * Throws until a test supplies a factory.
         */
        var presenter: () -> ReportEventsPresenter = { error("no presenter") }

        override fun reportEventsPresenter() = presenter()
    }

    /**
     * Pumps the main looper for a wall-clock span, pausing 5 ms between passes so work on other
     * threads can post back.
     */
    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Polls for up to 20 s, pumping the looper 10 ms at a time; check throws IllegalStateException
     * "timed out" if the condition still fails.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) idle(10)
        check(done()) { "timed out" }
    }
}
