/*
 * Hosts the notification template flow in a ComposeView and passes the template and callbacks into
 * the navigation graph. The graph calls back to close the controller, to hide the keyboard, or to
 * report a processing status. A reported status first closes the flow and then goes to the target
 * controller as an event.
 */
package flow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.platform.ComposeView
import base.BaseController
import base.ControllerEvent
import com.bluelinelabs.conductor.Controller
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import creation.NotificationProcessingStatus
import notifications.flow.NotificationFlowNavigationGraph
import theme.AppTheme

/**
 * The create/edit flow of a notification template over the whole screen. [child] is true for a
 * new template (from the type dialog) and false for an existing one, which the flow edits. When
 * the template is saved, the flow closes and tells its target controller how it ended.
 */
class NotificationFlowController(args: Bundle) : Controller(args) {

    /**
     * Both values go into args so the controller can be rebuilt from its Bundle.
     */
    constructor(child: Boolean, template: NotificationTemplate) : this(
        Bundle().apply {
            putBoolean(KEY_CHILD, child)
            putSerializable(KEY_TEMPLATE, template)
        }
    )

    /**
     * True opens the graph in create mode, false in edit mode.
     */
    private val child = args.getBoolean(KEY_CHILD)

    /**
     * A copy of its own for each opening: the forms' and pickers' view models outlive the flow
     * and fill themselves once per template instance, so each opening fills them anew from it.
     */
    @Suppress("DEPRECATION")
    private val template = (args.getSerializable(KEY_TEMPLATE) as NotificationTemplate).copy()

    /**
     * Each view creation builds a new ComposeView, but all of them share the one template copy
     * this controller made.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        ComposeView(container.context).apply {
            setContent {
                AppTheme {
                    NotificationFlowNavigationGraph(
                        isEditMode = !child,
                        notificationTemplate = template,
                        onNavigateBack = ::close,
                        onHideKeyBoard = ::hideKeyboard,
                        onNotificationProcessingStatus = { status ->
                            close()
                            (targetController as? BaseController<*, *>)?.getEventListener()
                                ?.onControllerEvent(NotificationProcessingEvent(status))
                        }
                    )
                }
            }
        }

    private fun close() {
        // Pops only this controller from its router.
        router.popController(this)
    }

    private fun hideKeyboard() {
        // Nothing to do once the view is gone.
        val view = view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** How the flow ended, for the screen that opened it. */
    data class NotificationProcessingEvent(val status: NotificationProcessingStatus) : ControllerEvent

    private companion object {
        const val KEY_CHILD = "child"
        const val KEY_TEMPLATE = "template"
    }
}
