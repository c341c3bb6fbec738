/*
 * Checks how BaseFragment, a Conductor controller, creates, keeps and restores its view state.
 * RecordingScreen hands its one events list to RecordingPresenter and RecordingState. Presenter
 * attach and detach, the state's render and the screen's own callbacks therefore land in a single
 * ordered log that the tests compare. RecordingState writes and reads one int under KEY.
 */
package base

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import mvp.Presenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import viewstate.ViewState

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    @Test
    fun newStateLoadsOnceAndAKeptStateIsRenderedWhenTheViewComesBack() {
        // Each router sits on a fresh activity, with a FrameLayout as its container.
        val router = router()
        val screen = RecordingScreen()
        router.setRoot(RouterTransaction.with(screen))
        // Idling after each step runs whatever that step queued on the main looper before the next
        // step starts.
        idle()
        // Pushing a second screen takes away the first screen's view, which logs "detach". The
        // pushed screen has its own events list, so it never appears in screen.events.
        router.pushController(RouterTransaction.with(RecordingScreen()))
        idle()
        router.popCurrentController()
        idle()

        // The first attach creates the state and logs "new". After the pop, the kept instance is
        // rendered with retained=true instead of being created again.
        assertEquals(
            listOf("attach", "new", "detach", "attach", "render retained=true", "restored retained=true"),
            screen.events
        )
    }

    @Test
    fun aStateSavedWithTheControllerIsReadBackAndRendered() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val container = FrameLayout(activity.get())
        activity.get().setContentView(container)
        val first = RecordingScreen()
        Conductor.attachRouter(activity.get(), container, null).setRoot(RouterTransaction.with(first))
        idle()
        // 3 differs from the default 7, so reading 3 back proves the value came from the saved
        // Bundle.
        first.viewState!!.shown = 3
        val saved = Bundle()
        // Saves the activity, and with it the router and its controller, into saved.
        activity.saveInstanceState(saved)

        val restored = Robolectric.buildActivity(AppCompatActivity::class.java).setup(saved).get()
        val newContainer = FrameLayout(restored)
        restored.setContentView(newContainer)
        val router = Conductor.attachRouter(restored, newContainer, saved)
        // The restored backstack gets its views back here, after which its single controller is
        // the restored screen.
        router.rebindIfNeeded()
        val screen = router.backstack.single().controller as RecordingScreen

        // No "new" is logged: restoreState found KEY in the Bundle, so the state was read back and
        // rendered with retained=false.
        assertEquals(listOf("attach", "render retained=false", "restored retained=false"), screen.events)
        assertEquals(3, screen.viewState?.shown)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun router(): Router {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        return Conductor.attachRouter(activity, container, null)
    }
}

interface RecordingView

class RecordingPresenter(private val events: MutableList<String>) : Presenter<RecordingView> {
    override fun attachView(view: RecordingView) {
        events += "attach"
    }

    override fun detachView() {
        events += "detach"
    }
}

class RecordingState(private val events: MutableList<String>) : ViewState<RecordingView> {
    var shown = 7

    /**
     * A Bundle that is missing or lacks KEY gives null and leaves shown unchanged.
     */
    override fun restoreState(bundle: Bundle?): ViewState<RecordingView>? {
        if (bundle == null || !bundle.containsKey(KEY)) return null
        shown = bundle.getInt(KEY)
        return this
    }

    override fun saveState(out: Bundle) = out.putInt(KEY, shown)

    /**
     * Records only the retained flag; the view argument is ignored.
     */
    override fun render(view: RecordingView?, retained: Boolean) {
        events += "render retained=$retained"
    }

    private companion object {
        const val KEY = "shown"
    }
}

class RecordingScreen : BaseFragment<RecordingView, RecordingPresenter, RecordingState>(), RecordingView {
    val events = mutableListOf<String>()

    override fun createPresenter() = RecordingPresenter(events)

    override fun createViewState() = RecordingState(events)

    override fun onNewViewStateInstance() {
        events += "new"
    }

    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {
        events += "restored retained=$instanceStateRetained"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        View(container.context)
}
