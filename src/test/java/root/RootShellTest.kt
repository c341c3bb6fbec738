/*
 * Starts `MainActivity` against a `StandIn` server and checks the start-up dialogs, the
 * Notifications badge and a refused sign-in. `standInWith` copies the default tracking data with
 * an edit applied and replaces the running server with one over that copy. `nextDialog` waits for
 * a newly shown dialog and remembers it so the same one is never returned twice. `tap` clicks
 * bottom-navigation items by position, and the Compose rule reads `activity` only when used, so it
 * always sees the last launch.
 */
package root

import android.Manifest
import android.app.Dialog
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import app.settings.awaitUntil
import com.fleetlogix.quantum.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalberix.bravaro.presentation.MainActivity
import network.StandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.TrackingServer
import java.nio.file.Files

/** The root shell's start from MainActivity against the stand-in: its dialogs, the Notifications badge, a refused sign-in. */
@RunWith(RobolectricTestRunner::class)
class RootShellTest {
    /**
     * This is a `var` because `standInWith` swaps it, and `stop` ends whichever server is current.
     */
    private var standIn = StandIn()
    private lateinit var activity: MainActivity
    /**
     * This holds the last dialog handed out. Dialogs are compared by identity against it.
     */
    private var answered: Dialog? = null

    @get:Rule
    val compose = AndroidComposeTestRule(TestRule { base, _ -> base }) { _: TestRule -> activity }

    @After
    fun stop() = standIn.stop()

    /** Another stand-in in place of this one, over the data file with [change] made to it. */
    private fun standInWith(change: (JsonObject) -> Unit) {
        // The edit is applied in place to the parsed default data before it is written out.
        val data = JsonParser.parseString(Files.readString(TrackingServer.DEFAULT_DATA)).asJsonObject.also(change)
        val file = Files.createTempFile("tracking-data", ".json").also { Files.writeString(it, data.toString()) }
        file.toFile().deleteOnExit()
        // The old server stops before its replacement starts, so only one runs at a time.
        standIn.stop()
        standIn = StandIn(file)
    }

    /** The dialog that shows after the one answered last. */
    private fun nextDialog(): AlertDialog {
        // Waits for a dialog that exists, is not the one just answered and is showing. A dialog
        // that is closing or already handled does not count.
        awaitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== answered && it.isShowing } }
        return (ShadowDialog.getLatestDialog() as AlertDialog).also { answered = it }
    }

    private val AlertDialog.message get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Taps the bottom navigation's item [id] (all nine show, in their order). */
    private fun tap(id: Int) = activity.findViewById<ViewGroup>(R.id.navigationItems)!!.getChildAt(id).performClick()

    /**
     * At the start the unread messages show one after another, each OK marks it read (the
     * announcements count none), then the expiry in days and the notifications prompt, whose OK
     * asks for the permission; a second start, to an account that expires later, shows none.
     */
    @Test
    fun theStartShowsTheUnreadMessagesTheExpiryAndTheNotificationsPromptOnce() {
        standInWith { data ->
            data.getAsJsonObject("account").addProperty("expires", System.currentTimeMillis() / 1000 + 4 * 86400 - 600)
            // A third message is appended to the first user's messages, so it shows after the two
            // already in the data file.
            data.getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("messages").add(JsonObject().apply {
                addProperty("id", 3)
                addProperty("head", "Holidays")
                addProperty("body", "Support is closed on May 1.")
                addProperty("time", 1717392000)
            })
        }
        activity = standIn.launchApp()
        // The dialogs must come in this order: the two stored messages, the added one, the expiry,
        // then the notifications prompt. Each positive button both answers its dialog and lets the
        // next one show.
        for (text in listOf(
            "The server is updated on Sunday from 02:00 to 03:00.", "Fuel reports now show fillings and thefts by tank.",
            "Support is closed on May 1.", "The account expires in 4 days", activity.getString(R.string.notifications_dialog_phrase)
        )) {
            val dialog = nextDialog()
            assertEquals(text, dialog.message)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // The permission request follows the prompt's OK on the main looper, so the looper is
        // drained before the check.
        ShadowLooper.idleMainLooper()
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions)

        // Position 6 is the settings tab. After every message was marked read, the announcements
        // row carries only its label, with no count beside it.
        tap(6)
        val announcements = activity.getString(R.string.settings_info_announcements)
        awaitUntil { compose.waitForIdle(); compose.onAllNodes(hasText(announcements)).fetchSemanticsNodes().isNotEmpty() }
        val row = compose.onNode(hasText(announcements) and hasClickAction()).fetchSemanticsNode()
        assertEquals(listOf(announcements), row.config[SemanticsProperties.Text].map { it.text })

        // The second launch uses the unedited data, with no added message or near expiry. The
        // number of shown dialogs must not grow.
        val shown = ShadowDialog.getShownDialogs().size
        standInWith { }
        activity = standIn.launchApp()
        ShadowLooper.idleMainLooper()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    /** The Notifications tab's badge shows while the history has unread notifications; opening the tab clears it. */
    @Test
    fun theNotificationsBadgeFollowsTheUnreadHistory() {
        activity = standIn.launchApp()
        // The badge is read by tab position, and position 3 is Notifications.
        val navigation = activity.findViewById<NavigationViews>(R.id.content_root)!!
        awaitUntil { navigation.isBadgeShown(3) }
        tap(3)
        assertFalse(navigation.isBadgeShown(3))
    }

    /** A saved account whose token the server refuses: the start shows the server's error. */
    @Test
    fun aRefusedSignInShowsTheServersError() {
        // The saved account's token no longer matches the server's, so sign-in is refused and the
        // server's error text is shown as a toast.
        standInWith { it.getAsJsonArray("users")[0].asJsonObject.addProperty("token", "another") }
        activity = standIn.launchApp()
        awaitUntil { ShadowToast.getTextOfLatestToast() == "bad user, password or token" }
    }
}
