/*
 * Ties a presenter to a Conductor controller through one lifecycle listener registered in init,
 * and adds helpers that need the controller's resources or activity. The presenter getter builds
 * the presenter on its first read, so code can reach it before any view exists. Because the field
 * is cleared on destroy, a later read builds a new presenter.
 */
package base

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import mvp.Presenter

/**
 * A Conductor screen with a presenter. The presenter is made by [createPresenter] on first use
 * and lives as long as the controller: it is attached to the screen (which implements [V]) each
 * time the view is created, detached before the view is destroyed, and destroyed with the
 * controller.
 */
abstract class BaseController<V, P : Presenter<V>> : Controller {

    constructor() : super()

    constructor(args: Bundle?) : super(args)

    private var presenterInstance: P? = null

    val presenter: P
        get() = presenterInstance ?: createPresenter().also { presenterInstance = it }

    protected abstract fun createPresenter(): P

    /** The part of the graph this screen takes its presenter from; none by default. */
    open fun getComponent(): Any? = null

    init {
        addLifecycleListener(object : LifecycleListener() {
            override fun postCreateView(controller: Controller, view: View) {
                // The cast is not checked at run time, so the subclass itself must implement V.
                // Attaching comes before onViewCreated so that the hook can already use the
                // presenter.
                @Suppress("UNCHECKED_CAST")
                presenter.attachView(this@BaseController as V)
                onViewCreated(view)
            }

            override fun preDestroyView(controller: Controller, view: View) {
                // Reads the field, not the getter, so a teardown never builds a presenter just to
                // detach it.
                presenterInstance?.detachView()
            }

            override fun postDestroy(controller: Controller) {
                presenterInstance?.destroy()
                presenterInstance = null
            }
        })
    }

    /**
     * Called each time the view has been created and the presenter attached to it.
     */
    open fun onViewCreated(view: View) {}

    /**
     * The listener of the events the hosting screen passes to this one; none by default.
     */
    open fun getEventListener(): ControllerEventListener? = null

    /**
     * The !! throws when resources is null, for example before the controller has an activity.
     */
    fun getString(@StringRes resId: Int): String = resources!!.getString(resId)

    fun getDrawable(@DrawableRes resId: Int): Drawable? =
        activity?.let { ContextCompat.getDrawable(it, resId) }

    /**
     * The screen that hears this one's result: it becomes the target controller.
     */
    fun setListener(listener: Controller) {
        targetController = listener
    }

    /**
     * Hides the soft keyboard of the focused view, if it is shown.
     */
    fun hideKeyboard() {
        val activity = activity ?: return
        // Falls back to the controller's own view when nothing in the activity has focus.
        val focused = activity.currentFocus ?: view ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /**
     * Shows [message] in a short toast while the screen has an activity.
     */
    fun showMessage(message: String) {
        // With no activity the message is dropped without error.
        val activity = activity ?: return
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
