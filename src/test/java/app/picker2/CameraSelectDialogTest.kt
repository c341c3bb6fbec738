/*
 * Checks CameraSelectDialog pushed over a Conductor controller that listens for the chosen camera.
 * open builds a new activity and router for each dialog and sets a recording Host as root with the
 * dialog above it. It then pumps the main looper so the dialog's view exists. The tests click the
 * radio buttons and the confirm button, then check what the Host recorded and how deep the back
 * stack is.
 */
package app.picker2

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import fj.UnitCameraInfo
import fj.UnitCameraInfo.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraSelectDialogTest {

    /**
     * Root controller and listener; picked records each reported id and name in order.
     */
    class Host : Controller(), CameraSelectDialog.CameraSelectListener {
        val picked = mutableListOf<Pair<Int, String>>()
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: android.os.Bundle?) =
            View(container.context)

        override fun onCameraSelected(id: Int, name: String) {
            picked += id to name
        }
    }

    /**
     * The dialog gets the preselected camera id, the channels and the Host; the router is returned
     * so a test can check that confirming pops the dialog.
     */
    private fun open(cameraId: Int, info: UnitCameraInfo): Triple<Router, Host, CameraSelectDialog<Host>> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity).also(activity::setContentView)
        val router = Conductor.attachRouter(activity, container, null)
        val host = Host()
        val dialog = CameraSelectDialog(cameraId, info, host)
        router.setRoot(RouterTransaction.with(host))
        router.pushController(RouterTransaction.with(dialog))
        shadowOf(Looper.getMainLooper()).idle()
        return Triple(router, host, dialog)
    }

    private fun buttons(dialog: Controller): List<RadioButton> =
        dialog.view!!.requireViewById<RadioGroup>(R.id.radio_group).let { group -> (0 until group.childCount).map { group.getChildAt(it) as RadioButton } }

    @Test
    fun enabledChannelsAreListedAndOnlyAChangedChoiceIsReported() {
        // Channel 2 is disabled and channel 3 has no name, so only 1 and 3 are listed, the unnamed
        // one as "Camera 3". Channel 3 is checked because it is the id passed in.
        val info = UnitCameraInfo(listOf(Channel(1, "Front"), Channel(2, "", isEnabled = false), Channel(3, "")))
        val (router, host, dialog) = open(3, info)
        assertEquals(listOf("Front" to false, "Camera 3" to true), buttons(dialog).map { it.text.toString() to it.isChecked })

        // Confirming the camera that was already selected reports nothing.
        dialog.view!!.requireViewById<View>(R.id.confirm_button).performClick()
        assertEquals(emptyList<Pair<Int, String>>(), host.picked)

        // A second, separate dialog; its own Host receives the pick.
        val (_, other, again) = open(3, info)
        buttons(again)[0].performClick()
        again.view!!.requireViewById<View>(R.id.confirm_button).performClick()
        assertEquals(listOf(1 to "Front"), other.picked)
        // The first router holds only its Host again, so confirming popped the dialog; the looper
        // pass inside the second open let the pop complete.
        assertEquals(1, router.backstackSize)
    }

    @Test
    fun withNoChannelEnabledTheListIsEmptyAndConfirmOnlyCloses() {
        // The only channel is disabled, so no button exists.
        val (router, host, dialog) = open(1, UnitCameraInfo(listOf(Channel(1, "Front", isEnabled = false))))
        assertTrue(buttons(dialog).isEmpty())
        dialog.view!!.requireViewById<View>(R.id.confirm_button).performClick()
        // The looper runs so that the pop completes before the back stack is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Pair<Int, String>>(), host.picked)
        assertEquals(1, router.backstackSize)
    }
}
