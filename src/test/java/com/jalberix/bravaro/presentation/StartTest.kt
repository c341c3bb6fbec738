/*
 * Launches MainActivity through StandIn.launchApp and checks three things: the shell's tabs,
 * opening the app from a notification's name, and sign-in with the saved account. Each test
 * instance creates its own StandIn in the field initializer, and @After stops it.
 */
package com.jalberix.bravaro.presentation

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.prefs.Preferences
import app.settings.awaitUntil
import app.storage.Storage
import com.fleetlogix.quantum.R
import network.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import root.NavigationViews

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val standIn = StandIn()

    @After
    fun stop() = standIn.stop()

    /** The app builds its graph, shows RootController with the nine tabs, and a tab opens its screen. */
    @Test
    fun theShellShowsItsTabsAndOpensOne() {
        val activity = standIn.launchApp()

        val navigation = activity.findViewById<NavigationViews>(R.id.content_root)!!
        // The shell must show exactly nine entries in navigationItems.
        assertEquals(9, activity.findViewById<ViewGroup>(R.id.navigationItems)!!.childCount)
        navigation.selectItem(7)
        // Runs the queued main-looper work so the selection takes effect before it is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(7, navigation.selectedId)
        assertTrue(activity.findViewById<ViewGroup>(R.id.contentView)!!.childCount > 0)
    }

    /** A push's notification name in the start intent opens the notification history filtered by that name. */
    @Test
    fun aNotificationNameOpensTheHistory() {
        // The "notification_name" extra carries the name that the history is filtered by.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("notification_name", "Speeding over 90")
        val activity = standIn.launchApp(intent)
        // Waits until the shell has switched to tab 3, the one the notification opens.
        awaitUntil { activity.findViewById<NavigationViews>(R.id.content_root)!!.selectedId == 3 }
        val history = { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount }
        // The filtered history must hold exactly two entries.
        awaitUntil { history() == 2 }
    }

    /** The start signs in with the saved account's token; the session is saved and every client runs in it. */
    @Test
    fun theStartSignsInWithTheSavedAccount() {
        val activity = standIn.launchApp()

        val settings = Preferences(Storage(activity))
        val sid = settings.storage.session.getSessionHash()!!
        assertTrue(sid.isNotEmpty())
        // A freshly built ApiClient reports the stored session id, so the id is not held per
        // instance.
        assertEquals(sid, ApiClient().sid)
        assertEquals("dispatcher", settings.getCurrentAccount())
        // Sign-in also stores the account name and the user id.
        assertEquals(10L, settings.getUserId())
    }
}
