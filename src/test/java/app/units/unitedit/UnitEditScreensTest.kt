/*
 * Runs MainActivity under Robolectric against StandIn's server and drives its Compose screens
 * through the test rule. The rule does not launch anything: it returns whatever activity the test
 * has stored in the lateinit field, so each test launches the app first. Waiting is done by
 * settle, which idles Compose and polls a condition through awaitUntil. The name the server stored
 * is checked afterwards with a direct search request.
 */
package app.units.unitedit

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import app.settings.awaitUntil
import app.unitcard.indicators.UiEvent
import com.bluelinelabs.conductor.Conductor
import com.fleetlogix.quantum.R
import com.google.gson.JsonParser
import com.jalberix.bravaro.presentation.MainActivity
import lh.UnitModel
import network.HttpClient
import network.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import root.NavigationViews
import sg.FieldValueType

/** The unit edit screen and the unit card configuration, from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UnitEditScreensTest {
    /**
     * A new instance is made for every test and stopped in stop() after the test.
     */
    private val standIn = StandIn()
    private lateinit var activity: MainActivity

    /**
     * The TestRule passes the statement through unchanged, and the activity provider reads the
     * field. Compose must therefore not be used before activity has been assigned.
     */
    @get:Rule
    val compose = AndroidComposeTestRule(TestRule { base, _ -> base }) { _: TestRule -> activity }

    @After
    fun stop() = standIn.stop()

    private fun text(id: Int) = activity.getString(id)

    /** Runs the main looper and the screens until [done]: the app's results come back on the main thread. */
    private fun settle(done: () -> Boolean) = awaitUntil { compose.waitForIdle(); done() }

    /**
     * This waits until at least one node matches.
     */
    private fun waitFor(matcher: SemanticsMatcher) = settle { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until no loading overlay covers the screen. */
    private fun waitUntilLoaded() = settle {
        // Nodes with a progress indicator carry ProgressBarRangeInfo, so the screen counts as
        // loaded once no such node remains.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
    }

    /** The app bar's buttons (icons without text): back, then its action. */
    private fun appBarButtons() = compose.onAllNodes(hasClickAction() and hasContentDescription("") and !hasText("", substring = true))

    /** The unit's name as the server keeps it. */
    private fun serverName(id: Long): String {
        // The form asks core/search_items for avl_unit items sorted by id and passes the current
        // session id.
        val form = HttpClient.RequestParams().apply {
            add("svc", "core/search_items")
            add("params", """{"itemsType":"avl_unit","sortBy":"id"}""")
            add("sid", standIn.sid)
        }
        val answer = JsonParser.parseString(standIn.client.sendAjaxRequest("${standIn.url}/bravaro/ajax.html", form).body!!.string())
        // This picks the item with the given id and returns its name. It throws if the server
        // lists no such id.
        return answer.asJsonObject["items"].asJsonArray.map { it.asJsonObject }.first { it["id"].asLong == id }["name"].asString
    }

    /** The edit screen shows the unit's name and icon; the name rules show as typed; save sends the new name and leaves. */
    @Test
    fun aRenamedUnitIsSavedOnTheServer() {
        activity = standIn.launchApp()
        val unit = UnitModel(201, "Truck 01", iconUrl = "${standIn.url}/avl_item_image/201/32/icon.png?sid=${standIn.sid}")
        // The controller is injected by the activity's component before it is opened, as it would
        // be in the app.
        val screen = UnitEditController(unit).also { activity.getActivityComponent().inject(it) }
        activity.openController(screen)
        // The name field is found as the editable node labeled with the name string.
        val name = compose.onNode(hasSetTextAction() and hasText(text(R.string.name)))
        waitFor(hasText("Truck 01"))
        waitFor(hasText(text(R.string.unit_icon)) and hasContentDescription(""))
        val save = appBarButtons()[1]
        // Save stays disabled while the name still matches the opened unit.
        save.assertIsNotEnabled()

        // "Tr1" has 3 characters and brings up the minimum-length message. " Truck 01" starts with
        // a space and shows as an incorrect name. "Truck 01 North" is valid and differs from the
        // opened name, so save becomes enabled.
        name.performTextReplacement("Tr1")
        compose.onNodeWithText(text(R.string.minimum_4_characters)).assertExists()
        name.performTextReplacement(" Truck 01")
        compose.onNodeWithText(text(R.string.incorrect_name)).assertExists()
        name.performTextReplacement("Truck 01 North")
        save.assertIsEnabled().performClick()

        // Attaching to the same container gives the router that is already hosting the screens, so
        // its back stack can be read.
        val router = Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container)!!, null)
        // The screen leaves the back stack once saving has finished, and only then is the server
        // asked for the name.
        settle { router.backstack.none { it.controller === screen } }
        assertEquals("Truck 01 North", serverName(201))
    }

    /** The configuration lists its rows with their values; a value and an item picked are shown and saved. */
    @Test
    fun aPickedValueIsShownAndSaved() {
        activity = standIn.launchApp()
        // The navigation item at index 6 is selected. Its screen is recognized by the text
        // "dispatcher".
        activity.findViewById<NavigationViews>(R.id.content_root)!!.selectItem(6)
        waitFor(hasText("dispatcher"))
        waitUntilLoaded()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text(R.string.unit_view)))
        compose.onNodeWithText(text(R.string.unit_view)).performClick()
        waitFor(hasText(text(R.string.title)) and hasText(text(R.string.unit_name)))
        waitUntilLoaded()
        // Before any change, the subtitle shows none and the bottom row shows the address.
        compose.onNode(hasText(text(R.string.subtitle)) and hasText(text(R.string.none))).assertExists()
        compose.onNode(hasText(text(R.string.bottom_row)) and hasText(text(R.string.address))).assertExists()

        // Picking the driver name closes the choice list. The title row then shows it once loading
        // is over.
        compose.onNodeWithText(text(R.string.title)).performClick()
        compose.onNodeWithText(text(R.string.driver_name)).performClick()
        waitFor(hasText(text(R.string.title)) and hasText(text(R.string.driver_name)))
        waitUntilLoaded()

        compose.onNodeWithText(text(R.string.indicators_and_sensors)).performClick()
        compose.onNodeWithText(text(R.string.indicator_speed)).performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Temperature"))
        compose.onNodeWithText("Temperature").performClick()
        // The first app bar button is back. The indicators row then lists both picks, joined by ",
        // ".
        appBarButtons()[0].performClick()
        waitFor(hasText(text(R.string.indicators_and_sensors)) and hasText("${text(R.string.indicator_speed)}, Temperature"))

        // A fresh view model from the component reads the configuration that was saved. It shows
        // the saved title, indicator and sensor only after Init has loaded the sensors.
        val reopened = activity.getActivityComponent().unitCardConfigurationViewModel()
        reopened.handleUiEvent(UiEvent.Init)
        settle { reopened.uiState.value.sensors.isNotEmpty() }
        assertEquals(FieldValueType.DRIVER_NAMES, reopened.uiState.value.titleField)
        assertEquals(listOf("speed"), reopened.uiState.value.indicators.map { it.id })
        assertEquals(listOf("Temperature"), reopened.uiState.value.sensors.map { it.name })
    }
}
