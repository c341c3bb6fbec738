/*
 * Robolectric tests for SendCommandController and SendCommandPresenter against one StandIn server
 * shared by the whole class. A HostActivity supplies the presenter through
 * SendCommandController.Host, open() pushes the screen and waits until it has either commands or
 * its empty notice, and the result of sending is checked through the toasts and the server's event
 * list.
 */
package commands

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import app.command.CommandRepository
import app.settings.awaitUntil
import batch.BatchApi
import bravaro.api.BravaroRemoteApiImpl
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.jalberix.bravaro.data.repository.command.CommandTemplateData
import core.UrlHelper
import databinding.SendCommandBinding
import network.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import remoteCommands.RemoteCommandApi

@RunWith(RobolectricTestRunner::class)
class SendCommandTest {

    /**
     * A new presenter is built on each call over the shared client; the session id is passed as a
     * lambda, so it is read only when the presenter needs it.
     */
    private fun presenter() = SendCommandPresenter(
        CommandRepository(RemoteCommandApi(standIn.client), UrlHelper(), BatchApi(standIn.client))
    ) { standIn.sid }

    @Test
    fun theUnitsCommandsAreListedWithTheirFieldsAndSentToOneUnitOrToSeveral() {
        val api = BravaroRemoteApiImpl(standIn.client)
        // The data flags for units 201, 203 and 207 are requested in this session before any
        // screen opens.
        api.getDataFlags(standIn.url, """{"spec":[{"type":"col","data":[201,203,207],"flags":1,"mode":0}]}""", standIn.sid)
        val router = router()

        val one = open(router, longArrayOf(201))
        assertEquals(listOf("engine_block", "custom_msg", "query_pos"), one.radios().map { it.text.toString() })
        // The send button stays disabled until a command is chosen.
        assertTrue(!one.sendButton.isEnabled)
        one.radios()[1].performClick()
        val fields = (0 until one.fields.childCount).map { one.fields.getChildAt(it) as EditText }
        assertEquals(listOf("Text", "Repeat"), fields.map { it.hint.toString() })
        // The custom_msg fields start with an empty Text and a Repeat of 1.
        assertEquals(listOf("", "1"), fields.map { it.text.toString() })
        fields[0].setText("Hello")
        one.sendButton.performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Command sent" }

        // Clearing the toasts means the next wait can't pass on the first "Command sent".
        ShadowToast.reset()
        val several = open(router, longArrayOf(203, 207))
        several.radios()[2].performClick()
        several.sendButton.performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Command sent" }

        // The server logs one command event per unit, so sending to 203 and 207 together adds two
        // events after the one for 201.
        val sent = api.getAvlEvents(standIn.url, standIn.sid).value!!.events.filter { it.type == "command" }
        assertEquals(listOf(201L, 203L, 207L), sent.map { it.itemId })
        // The untouched Repeat field is sent as the string "1", next to the text typed earlier.
        assertEquals("""{"text":"Hello","repeat":"1"}""", sent[0].data!!["param"].asString)
    }

    @Test
    fun anEmptySelectionHasNoCommandsAndSendingToItIsInvalidInput() {
        // With no unit ids the screen lists no commands and shows its empty notice instead.
        val none = open(router(), longArrayOf())
        assertEquals(0, none.commands.childCount)
        assertTrue(none.noCommands.isShown)

        val errors = mutableListOf<String>()
        presenter().apply {
            // This view only records errors; every other callback does nothing.
            attachView(object : SendCommandView {
                override fun showCommands(commands: List<CommandTemplateData>) = Unit
                override fun showNoCommands() = Unit
                override fun showSent() = Unit
                override fun showError(message: String) {
                    errors += message
                }
            })
            send(longArrayOf(), CommandTemplateData("query_pos", null), emptyMap())
        }
        awaitUntil { errors.isNotEmpty() }
        assertEquals(listOf("Invalid input"), errors)
    }

    /**
     * The controller is pushed and the test waits until it has a view and has either listed
     * commands or shown the empty notice; the binding is made again on every poll because the view
     * is null until it attaches.
     */
    private fun open(router: Router, unitIds: LongArray): SendCommandBinding {
        val screen = SendCommandController(unitIds)
        router.pushController(RouterTransaction.with(screen))
        val binding = { SendCommandBinding.bind(screen.view!!) }
        awaitUntil { screen.view != null && (binding().commands.childCount > 0 || binding().noCommands.isShown) }
        return binding()
    }

    private fun SendCommandBinding.radios() = (0 until commands.childCount).map { commands.getChildAt(it) as RadioButton }

    private fun router(): Router {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // The presenter factory is set before the router attaches, so the controller's request to
        // its host gets a real presenter rather than the default that throws.
        activity.presenter = ::presenter
        return Conductor.attachRouter(activity, container, null)
    }

    class HostActivity : AppCompatActivity(), SendCommandController.Host {
        var presenter: () -> SendCommandPresenter = { error("no presenter") }

        override fun sendCommandPresenter() = presenter()
    }

    companion object {
        /**
         * One server serves both tests, so whatever one test sends stays on the server for the
         * other.
         */
        private lateinit var standIn: StandIn

        @BeforeClass @JvmStatic fun start() { standIn = StandIn() }

        @AfterClass @JvmStatic fun stop() = standIn.stop()
    }
}
