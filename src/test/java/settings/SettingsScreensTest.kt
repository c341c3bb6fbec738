/*
 * Drives the settings tab and the screens it opens from a launched `MainActivity` against a
 * `StandIn` server. Each result is checked where it lands: in the UI, in the view model's state,
 * in saved preferences or on the server itself. `openSettings` waits for the account name and for
 * every progress indicator to go. `row` scrolls a row into view before it is used. `settle`
 * repeats `waitForIdle` until a condition holds, and `ask` calls the server directly so its state
 * can be checked apart from the app.
 */
package settings

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.prefs.Preferences
import app.settings.awaitUntil
import app.settings.screen.SettingsViewModel
import app.storage.Storage
import com.fleetlogix.quantum.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalberix.bravaro.data.model.InfoSectionType
import com.jalberix.bravaro.presentation.MainActivity
import model.AutoLock
import network.HttpClient
import network.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import root.NavigationViews
import java.net.URI
import java.net.URL

/** The settings tab and the screens it opens, from MainActivity against the stand-in server, on a phone's screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsScreensTest {
    /**
     * Each test gets a fresh server, stopped afterwards by `stop`.
     */
    private val standIn = StandIn()
    private lateinit var activity: MainActivity

    @get:Rule
    val compose = AndroidComposeTestRule(TestRule { base, _ -> base }) { _: TestRule -> activity }

    @After
    fun stop() = standIn.stop()

    private fun openTab(tab: Int) {
        activity = standIn.launchApp()
        // Tabs are chosen by position: 6 opens settings and 7 the web page.
        activity.findViewById<NavigationViews>(R.id.content_root)!!.selectItem(tab)
    }

    /** The settings tab, once it has loaded the signed-in account. */
    private fun openSettings() {
        openTab(6)
        waitFor("dispatcher")
        // Waits until no node carries progress info, so the rows are loaded and not replaced by a
        // spinner.
        settle { compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty() }
    }

    private fun text(id: Int) = activity.getString(id)

    /** The settings row with [text], scrolled into view. */
    private fun row(text: String): SemanticsNodeInteraction {
        // Scrolls the one scrollable node until a node with the text is reached. `onFirst` is used
        // because the same text can appear on more than one node.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        return compose.onAllNodesWithText(text).onFirst().assertIsDisplayed()
    }

    /** Runs the main looper and the screens until [done]: the app's results come back on the main thread. */
    private fun settle(done: () -> Boolean) = awaitUntil { compose.waitForIdle(); done() }

    private fun waitFor(text: String) = settle { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Text fields are found by their label among nodes that accept text input.
     */
    private fun field(label: Int) = compose.onNode(hasSetTextAction() and hasText(text(label)))

    /**
     * Posts `svc`, `params` and `sid` as a form to the server's ajax endpoint through the app's
     * `HttpClient` and returns the JSON answer.
     */
    private fun ask(svc: String, params: String, sid: String): JsonObject {
        val form = HttpClient.RequestParams().apply { add("svc", svc); add("params", params); add("sid", sid) }
        val answer = standIn.client.sendAjaxRequest("${standIn.url}/bravaro/ajax.html", form).body!!.string()
        return JsonParser.parseString(answer).asJsonObject
    }

    /** The list shows its rows for the signed-in account; the auto-lock dialog's choice is shown and kept. */
    @Test
    fun theSettingsListShowsItsRowsAndADialogSavesItsChoice() {
        openSettings()
        // `row` fails for any label that cannot be scrolled to and shown, so this loop checks
        // every row exists.
        for (id in listOf(
            R.string.settings_info_announcements, R.string.settings_theme, R.string.map_settings,
            R.string.navigation_menu_header_title, R.string.unit_view, R.string.info_section_settings,
            R.string.settings_push_notifications, R.string.sound, R.string.settings_geofences_as_addresses,
            R.string.settings_autolock, R.string.change_password, R.string.feedback
        )) row(text(id))

        // Picks five minutes in the auto-lock dialog. The row then shows the choice, and the view
        // model's state holds `FIVE_MINUTES`.
        row(text(R.string.settings_autolock)).performClick()
        compose.onNodeWithText(text(R.string.auto_lock_five_minutes)).performClick()
        compose.onNodeWithText(text(R.string.ok)).performClick()
        row(text(R.string.auto_lock_five_minutes))
        assertEquals(AutoLock.FIVE_MINUTES, (activity.getActivityComponent().settingsViewModel as SettingsViewModel).uiState.value.autoLock)

        // The app's version (the manifest's) closes the list and goes in the feedback e-mail's subject.
        row("1.0")
        row(text(R.string.feedback)).performClick()
        // The mail intent arrives wrapped in `EXTRA_INTENT` of the started activity's intent, so
        // it is unwrapped before its subject is checked.
        val started = shadowOf(activity.application)
        settle { started.peekNextStartedActivity() != null }
        val mail = started.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The data string is URI-encoded and is decoded before it is matched. The trailing `&`
        // shows the version ends the subject.
        assertTrue(Uri.decode(mail.dataString), Uri.decode(mail.dataString).contains("subject=${text(R.string.app_name)} for Android: 1.0&"))
    }

    /** Dark, chosen in the theme dialog, recreates the app dark; after a restart it is applied again and shown. */
    @Test
    fun theDarkThemeAppliesAndIsKeptAfterARestart() {
        openSettings()
        row(text(R.string.settings_theme)).performClick()
        compose.onNodeWithText(text(R.string.night_mode_dark)).performClick()
        compose.onNodeWithText(text(R.string.ok)).performClick()
        val chosenIn = activity
        // Choosing dark recreates the activity, so the test waits until a different activity is
        // shown and continues with it.
        awaitUntil { standIn.shownActivity() !== chosenIn }
        activity = standIn.shownActivity()
        assertTrue(isNight())

        // A restart: the app closes, and the new process starts in the system's mode and runs the app's start.
        standIn.closeApp()
        // The default mode is reset to follow the system, so only the app's start-up can make it
        // dark again from the saved choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        activity.application.onCreate()
        openSettings()
        assertTrue(isNight())
        row(text(R.string.night_mode_dark))
    }

    /**
     * Only the night bits of `uiMode` are compared.
     */
    private fun isNight() = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** The accounts screen lists the saved accounts, deletes one after confirming, and logs out on the server. */
    @Test
    fun theAccountsScreenDeletesAnAccountAndLogsOut() {
        openSettings()
        val settings = Preferences(Storage(activity))
        // A second saved account, "driver", is written straight to preferences so the accounts
        // screen has one to delete.
        settings.setAccounts(listOf("dispatcher", "driver"))
        // The session id is taken before logging out so the server can be asked with it
        // afterwards.
        val sid = settings.storage.session.getSessionHash()!!
        row("dispatcher").performClick()
        waitFor("driver")

        // The delete control is the clickable node whose parent holds "driver".
        compose.onNode(hasClickAction() and hasParent(hasText("driver"))).performClick()
        compose.onNodeWithText(text(R.string.really_delete_account)).assertIsDisplayed()
        compose.onNodeWithText(text(R.string.yes)).performClick()
        // Once the row is gone, the confirmation must be closed and only "dispatcher" must be left
        // saved.
        settle { compose.onAllNodes(hasText("driver")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText(text(R.string.really_delete_account)).assertDoesNotExist()
        assertEquals(listOf("dispatcher"), settings.getAccounts())

        compose.onNodeWithText(text(R.string.logout)).performClick()
        // Logging out is asynchronous. A search with the old session id returning an error shows
        // that the server ended the session.
        awaitUntil { ask("core/search_items", """{"itemsType":"avl_unit"}""", sid).has("error") }
    }

    /** Change is enabled once the rules hold and the confirmation matches; the server's answer is reported. */
    @Test
    fun thePasswordChangeReportsTheServersAnswer() {
        openSettings()
        row(text(R.string.change_password)).performClick()
        field(R.string.current_password).performTextInput("not-my-password")
        field(R.string.new_password).performTextInput("Depot-2025!")
        val change = compose.onNode(hasClickAction() and hasText(text(R.string.change_password)))
        // With the current and new passwords filled but no confirmation, the button stays
        // disabled.
        change.assertIsNotEnabled()
        field(R.string.confirm_new_password).performTextInput("Depot-2025!")
        change.assertIsEnabled().performClick()
        // The server refuses "not-my-password", and the screen shows its incorrect-password text.
        waitFor(text(R.string.incorrect_password))

        field(R.string.current_password).performTextReplacement("Fleet-2024!")
        change.performClick()
        waitFor(text(R.string.password_changed))
        // Signing in on the server with the new password returns a session id, so the change was
        // really made there.
        assertTrue(ask("core/login", """{"user":"dispatcher","password":"Depot-2025!"}""", "").has("sid"))
    }

    /** A section switched off in the info sections screen is saved. */
    @Test
    fun anInfoSectionSwitchIsSaved() {
        openSettings()
        row(text(R.string.info_section_settings)).performClick()
        waitFor(text(R.string.counters))
        // The rows follow InfoSectionType's order; the switch is the row's only toggleable.
        compose.onAllNodes(isToggleable())[InfoSectionType.COUNTERS.ordinal].performClick()

        val settings = Preferences(Storage(activity))
        // Saving is asynchronous. Exactly one hidden section shows that the tap changed only
        // counters.
        awaitUntil { settings.getUnitInfoSections(0, "10").any { it.type == "counters" && !it.isVisible } }
        assertEquals(1, settings.getUnitInfoSections(0, "10").count { !it.isVisible })
    }

    /** The announcements list shows the server's messages; one opens to its details and is marked read. */
    @Test
    fun aUserMessageOpensToItsDetailsAndIsMarkedRead() {
        openSettings()
        row(text(R.string.settings_info_announcements)).performClick()
        waitFor("Service window")
        compose.onNodeWithText("New reports").assertIsDisplayed()
        compose.onNodeWithText("Service window").performClick()
        waitFor("The server is updated on Sunday from 02:00 to 03:00.")

        val settings = activity.getActivityComponent().settingsViewModel as SettingsViewModel
        // Reopening the screen reloads the messages. Two remain, with one unread after one was
        // opened.
        settings.handleUiEvent(app.settings.screen.SettingsUiEvent.ScreenOpened)
        settle { settings.uiState.value.userMessages.size == 2 && settings.uiState.value.unreadCount == 1 }
    }

    /** The web tab shows its title and the stand-in's page; a tapped link opens the next page, and the toolbar's back returns. */
    @Test
    fun theWebPageOpensALinkAndGoesBackThroughItsHistory() {
        openTab(7)
        val webView = activity.findViewById<WebView>(R.id.webView)!!
        // The toolbar is looked up beside the web view, in its parent.
        val toolbar = (webView.parent as ViewGroup).findViewById<Toolbar>(R.id.toolbar)!!
        val web = shadowOf(webView)
        val first = "${standIn.url}/help"
        assertEquals(text(R.string.web_page_title), toolbar.title.toString())
        assertEquals(first, web.lastLoadedUrl)
        // On the first page there is no history, so no back icon is offered.
        assertNull(toolbar.navigationIcon)

        // Robolectric's web view neither reads nor shows pages: the test does the engine's part. It
        // reads the page from the stand-in, loads the link a tap opens, and keeps both in the history.
        web.pushEntryToHistory(first)
        // Takes the first `href` of the page the server serves at `/help`.
        val link = Regex("href=\"([^\"]+)\"").find(URL(first).readText())!!.groupValues[1]
        web.performSuccessfulPageLoadClientCallbacks()
        // The link is resolved against the first page's URL, so a relative link becomes a full URL
        // on the server.
        val second = URI(first).resolve(link).toString()
        webView.loadUrl(second)
        web.pushEntryToHistory(second)
        // The toolbar updates on the main looper, so it is drained before the back icon is
        // checked.
        ShadowLooper.idleMainLooper()
        assertNotNull(toolbar.navigationIcon)

        (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        // `onPageFinished` is called by hand, because the toolbar's back icon follows the page
        // loads the web view client hears of.
        web.webViewClient.onPageFinished(webView, webView.url)
        assertEquals(first, webView.url)
        // Back to the first page: no history, so no back is offered.
        assertNull(toolbar.navigationIcon)
        // One tap on back triggers exactly one `goBack`.
        assertEquals(1, web.goBackInvocations)
    }
}
