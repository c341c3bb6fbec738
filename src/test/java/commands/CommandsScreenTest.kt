/*
 * One end-to-end test of the command screen inside the real app against a StandIn server: it opens
 * the screen for unit 201, waits for the server's command list, and checks field validation
 * through the toasts. It then calls the screen's presenter directly with no units to get the
 * server's error.
 */
package commands

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import app.settings.awaitUntil
import com.bluelinelabs.conductor.Conductor
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.repository.command.CommandTemplateData
import network.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommandsScreenTest {
    /**
     * Each test instance starts its own StandIn, which stop() shuts down after the test.
     */
    private val standIn = StandIn()

    @After
    fun stop() = standIn.stop()

    /**
     * The command screen a unit row opens lists the unit's commands from the server with
     * their fields; a field that breaks its rule (an empty required text, a number over its
     * maximum) is named and nothing is sent; a command whose fields hold is sent and the result
     * shown; a command for no units is "Invalid input".
     */
    @Test
    fun theCommandScreenListsAUnitsCommandsAndSendsOne() {
        val activity = standIn.launchApp()
        // The router is attached to the activity's controller container only so the test can read
        // its backstack later.
        val router = Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container)!!, null)
        activity.navigateTo(CommandTarget(longArrayOf(201)))
        // The lookup is repeated on every call, because the list may not exist yet while the
        // screen is loading.
        val commands = { activity.findViewById<android.view.ViewGroup>(R.id.commands) }
        // awaitUntil polls until the server's commands have been turned into radio buttons.
        awaitUntil { (commands()?.childCount ?: 0) > 0 }
        val radios = (0 until commands()!!.childCount).map { commands()!!.getChildAt(it) as RadioButton }
        assertEquals(listOf("engine_block", "custom_msg", "query_pos"), radios.map { it.text.toString() })

        radios[1].performClick()
        val field = { i: Int -> activity.findViewById<android.view.ViewGroup>(R.id.fields)!!.getChildAt(i) as EditText }
        val send = activity.findViewById<View>(R.id.send_button)!!
        // With the required Text field empty, the toast names "Text" and nothing is sent.
        send.performClick()
        assertEquals(activity.getString(R.string.commands_field_invalid, "Text"), ShadowToast.getTextOfLatestToast())
        field(0).setText("Hello")
        // 9 is over the Repeat field's maximum, so the toast names "Repeat"; the 5 set next passes
        // and the command goes out.
        field(1).setText("9")
        send.performClick()
        assertEquals(activity.getString(R.string.commands_field_invalid, "Repeat"), ShadowToast.getTextOfLatestToast())
        field(1).setText("5")
        send.performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.commands_sent) }

        val screen = router.backstack.last().controller as SendCommandController
        // An empty unit array goes straight to the presenter, and the server's answer comes back
        // as the "Invalid input" toast.
        screen.presenter.send(longArrayOf(), CommandTemplateData("query_pos", null), emptyMap())
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Invalid input" }
    }
}
