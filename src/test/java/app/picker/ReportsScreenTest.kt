/*
 * Drives the report tab of the signed-in app: picking a template and a unit, choosing period
 * presets, building a report, and the calendar arithmetic of the preset intervals in the server's
 * zone. showReports launches the app and sets the activity and router fields that every other
 * helper reads, so it or openReports must run first. The helpers find controllers on the router
 * and one level of child routers, and lay lists out by hand. They also pick items from the period
 * popup and read the interval back from the report's saved view state.
 */
package app.picker

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.awaitUntil
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.presentation.MainActivity
import network.StandIn
import network.StandIn.Companion.T0
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import root.NavigationViews
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReportsScreenTest {
    private val standIn = StandIn()

    @After
    fun stop() = standIn.stop()

    /**
     * Set only by showReports; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private lateinit var router: Router

    /** Tab 2 of the signed-in app, and its report screen once the server time is in. */
    private fun openReports(): ReportFragment = showReports().also { report ->
        awaitUntil { controllers().any { it is ReportFragment && it.view != null } }
        // The start date text filling in marks that the server time has arrived and the interval
        // is set.
        awaitUntil { report.view!!.findViewById<TextView>(R.id.start_date_text)!!.text.isNotEmpty() }
    }

    /** Tab 2 of the signed-in app, its report screen as the tab shows it. */
    private fun showReports(): ReportFragment {
        activity = standIn.launchApp()
        router = Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container)!!, null)
        // Not idled here, so the report screen may not have its view yet; openReports waits for
        // it.
        activity.findViewById<NavigationViews>(R.id.content_root)!!.selectItem(2)
        // single throws unless exactly one ReportFragment is found.
        return controllers().filterIsInstance<ReportFragment>().single()
    }

    /**
     * Searches the top backstack and the backstacks of its controllers' child routers, one level
     * deep.
     */
    private fun controllers(): List<Controller> =
        router.backstack.map { it.controller }.flatMap { c -> listOf(c) + c.childRouters.flatMap { r -> r.backstack.map { it.controller } } }

    private fun click(id: Int) = activity.findViewById<View>(id)!!.performClick()

    /** The rows of the list [id] on top, laid out. */
    private fun rows(id: Int): List<View> {
        val list = router.backstack.last().controller.view!!.findViewById<RecyclerView>(id)!!
        // measure(0, 0) passes UNSPECIFIED specs; the layout at 1000 by 3000 px then creates the
        // visible rows as children.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.name() = findViewById<TextView>(R.id.name_text_view)!!.text.toString()

    /** Picks [id] in the period menu the more button opens. */
    private fun preset(id: Int) {
        click(R.id.more_button)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = listIn(popup.contentView)!!
        // The row is found by menu item id, not by position; the popup is dismissed after the
        // click.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == id }
        list.performItemClick(null, position, 0)
        popup.dismiss()
    }

    /**
     * Depth-first, returning the first ListView found.
     */
    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    /** The interval the screen holds: start and end in ms. */
    private fun ReportFragment.interval(): Pair<Long, Long> {
        // viewState must exist, so the report's view must have been shown and saved its state.
        val state = Bundle().also { viewState!!.saveState(it) }.getBundle("report_view_state")!!
        @Suppress("DEPRECATION")
        return state.getSerializable("start") as Long to state.getSerializable("end") as Long
    }

    /**
     * A search with no hits says there are no templates, and cleared shows them all again;
     * a template found by search, a unit, a preset interval: the build finds no data and offers
     * to build again; over the unit's day the build shows the report's table.
     */
    @Test
    fun aReportIsBuiltFromATemplateAnObjectAndAnInterval() {
        val report = openReports()

        click(R.id.template_selector)
        // With an empty search the picker lists five templates.
        awaitUntil { router.backstack.last().controller is TemplatePickerFragment<*> && rows(R.id.recycler_view).size == 5 }
        val search = router.backstack.last().controller.view!!.findViewById<EditText>(R.id.search_view)!!
        val noTemplates = router.backstack.last().controller.view!!.findViewById<View>(R.id.no_templates_text_view)!!
        // A search with no match empties the list and shows the no-templates text.
        search.setText("zzz")
        awaitUntil { rows(R.id.recycler_view).isEmpty() && noTemplates.visibility == View.VISIBLE }
        search.setText("")
        awaitUntil { rows(R.id.recycler_view).size == 5 && noTemplates.visibility != View.VISIBLE }
        // TRIP finds Trips, so matching ignores case.
        search.setText("TRIP")
        awaitUntil { rows(R.id.recycler_view).map { it.name() } == listOf("Trips") }
        rows(R.id.recycler_view).single().performClick()
        awaitUntil { router.backstack.last().controller !is TemplatePickerFragment<*> }
        assertEquals("Trips", activity.findViewById<TextView>(R.id.template_name)!!.text.toString())

        click(R.id.item_selector)
        // Twelve units, the same set the map tab lists.
        awaitUntil { router.backstack.last().controller is ItemPickerFragment<*> && rows(R.id.recycler_view).size == 12 }
        rows(R.id.recycler_view).first { it.name() == "Truck 02" }.performClick()
        awaitUntil { router.backstack.last().controller !is ItemPickerFragment<*> }

        preset(R.id.today)
        val build = activity.findViewById<Button>(R.id.build_report_button)!!
        build.performClick()
        // The today interval has no data, so the no-data view shows and the button offers to build
        // again.
        awaitUntil { activity.findViewById<View>(R.id.no_data)!!.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.build_report_again), build.text.toString())
        build.performClick()
        // Asserted straight after the second click, with no waiting.
        assertEquals(activity.getString(R.string.build_report), build.text.toString())

        // The start of the unit's day, as the interval dialog hands a pick back (DateRangePickerTest).
        report.setEndDateOrStart(true, T0 * 1000)
        build.performClick()
        awaitUntil { router.backstack.last().controller is ReportResultController }
        val tables = { router.backstack.last().controller.view?.findViewById<LinearLayout>(R.id.tables) }
        // More than two children means the tables are in; the first child's title starts with the
        // template name.
        awaitUntil { (tables()?.childCount ?: 0) > 2 }
        assertEquals("Trips", (tables()!!.getChildAt(0) as TextView).text.toString().substringBefore(" ("))
    }

    /**
     * The presets in the server's time zone: yesterday is the calendar day before even after a
     * 23-hour (DST) day; last week runs Monday to Sunday across the DST change; last month ends
     * on its own last day (February of a leap year, from March 31).
     */
    @Test
    fun presetIntervalsKeepToCalendarDaysAcrossMonthAndDstBounds() {
        val report = openReports()
        val berlin = TimeZone.getTimeZone("Europe/Berlin")
        // clear() zeroes the fields not set, so each instant is exact to the millisecond.
        fun at(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0, s: Int = 0, ms: Int = 0) =
            Calendar.getInstance(berlin).run { clear(); set(y, m, d, h, min, s); set(Calendar.MILLISECOND, ms); timeInMillis }
        fun day(y: Int, m: Int, d: Int) = at(y, m, d) to at(y, m, d, 23, 59, 59, 999)
        // Server time is given in seconds, at half past the hour, with its zone.
        fun now(y: Int, m: Int, d: Int, h: Int) = report.setServerTime(ServerTime(at(y, m, d, h, 30) / 1000, berlin))

        now(2024, Calendar.APRIL, 1, 0)
        // From 00:30 right after the 23-hour day, subtracting 24 hours lands at 23:30 two calendar
        // days back, so only calendar arithmetic gives the day before.
        preset(R.id.yesterday)
        assertEquals(day(2024, Calendar.MARCH, 31), report.interval())
        preset(R.id.today)
        assertEquals(day(2024, Calendar.APRIL, 1), report.interval())

        now(2024, Calendar.APRIL, 3, 12)
        // From mid-week, last week runs from the previous Monday at 00:00 to Sunday's last
        // millisecond, though that week is an hour short.
        preset(R.id.week)
        assertEquals(at(2024, Calendar.MARCH, 25) to day(2024, Calendar.MARCH, 31).second, report.interval())

        now(2024, Calendar.MARCH, 31, 23)
        // From the last day of a 31-day month, last month is the leap February, up to its 29th.
        preset(R.id.month)
        assertEquals(at(2024, Calendar.FEBRUARY, 1) to day(2024, Calendar.FEBRUARY, 29).second, report.interval())
        now(2024, Calendar.JANUARY, 1, 0)
        // From the first hour of the year, last month is the December before, across the year
        // change.
        preset(R.id.month)
        assertEquals(at(2023, Calendar.DECEMBER, 1) to day(2023, Calendar.DECEMBER, 31).second, report.interval())
    }

    /** Week and month picked before the server time is in leave the interval to it (today). */
    @Test
    fun presetsPickedBeforeTheServerTimeLeaveTheIntervalToIt() {
        showReports()
        val text = { id: Int -> activity.findViewById<TextView>(id)!!.text.toString() }
        assertEquals("", text(R.id.start_date_text))
        preset(R.id.week)
        preset(R.id.month)
        awaitUntil { text(R.id.start_date_text).isNotEmpty() }
        // Equal start and end texts show that the interval came from the server time and not from
        // the earlier picks.
        assertEquals(text(R.id.start_date_text), text(R.id.end_date_text))
    }
}
