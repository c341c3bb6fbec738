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
class CommandsJobTest {
    private val standIn = StandIn()

    @After
    fun stop() = standIn.stop()

    /**
     * J19: the command screen a unit row opens lists the unit's commands from the server with
     * their fields; sending one shows the result; a command for no units is "Invalid input".
     */
    @Test
    fun theCommandScreenListsAUnitsCommandsAndSendsOne() {
        val activity = standIn.launchApp()
        val router = Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container)!!, null)
        activity.navigateTo(CommandTarget(longArrayOf(201)))
        val commands = { activity.findViewById<android.view.ViewGroup>(R.id.commands) }
        awaitUntil { (commands()?.childCount ?: 0) > 0 }
        val radios = (0 until commands()!!.childCount).map { commands()!!.getChildAt(it) as RadioButton }
        assertEquals(listOf("engine_block", "custom_msg", "query_pos"), radios.map { it.text.toString() })

        radios[1].performClick()
        activity.findViewById<android.view.ViewGroup>(R.id.fields)!!.getChildAt(0).let { it as EditText }.setText("Hello")
        activity.findViewById<View>(R.id.send_button)!!.performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.commands_sent) }

        val screen = router.backstack.last().controller as SendCommandController
        screen.presenter.send(longArrayOf(), CommandTemplateData("query_pos", null), emptyMap())
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Invalid input" }
    }
}
