/*
 * Adds a second lifecycle listener that creates, renders, saves and restores the view state, and
 * passes Conductor's context and restore callbacks on to fragment-style hooks. The
 * restoredFromBundle flag links the two restore paths: the restore listener sets it, and the next
 * postCreateView reads and clears it. So only the first render after a bundle restore reports
 * false.
 */
package base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.Controller
import mvp.Presenter
import viewstate.ViewState

/**
 * A [BaseController] that also keeps a view state: what the screen shows survives the re-creation
 * of its view (kept in memory) and the loss of the process (saved with the controller's instance
 * state).
 *
 * When the view is created the presenter is attached first. Then, if no view state exists yet,
 * one is made by [createViewState] and [onNewViewStateInstance] is called (the screen loads its
 * data); otherwise the state is rendered on the view and [onViewStateInstanceRestored] is called,
 * with true when the state was kept in memory and false when it was read back from a saved bundle.
 */
abstract class BaseFragment<V, P : Presenter<V>, VS : ViewState<V>> : BaseController<V, P> {

    constructor() : super()

    constructor(args: Bundle?) : super(args)

    /**
     * Lives on the controller object, so it outlasts the view. It stays null until the first view
     * is created or a restore succeeds.
     */
    var viewState: VS? = null
        private set

    /** The view state was read from a saved bundle and has not been shown yet. */
    private var restoredFromBundle = false

    protected abstract fun createViewState(): VS

    /**
     * A fresh view state was made: nothing to show yet.
     */
    open fun onNewViewStateInstance() {}

    /**
     * The view state has been shown on the new view. [instanceStateRetained] is true when it was
     * kept in memory, false when it was read from a saved bundle.
     */
    open fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {}

    /** The screen has a context (first, then its activity): once per attachment to an activity. */
    open fun onAttach(context: Context) {}

    open fun onAttach(activity: Activity) {}

    /** The screen is made again from [savedInstanceState] (what it saved before). */
    open fun onCreate(savedInstanceState: Bundle) {}

    override fun onContextAvailable(context: Context) {
        super.onContextAvailable(context)
        onAttach(context)
        // The activity variant runs after the context one and is skipped when no activity is
        // present.
        activity?.let { onAttach(it) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        onCreate(savedInstanceState)
    }

    init {
        addLifecycleListener(object : LifecycleListener() {
            override fun postCreateView(controller: Controller, view: View) {
                // A local copy is needed because a mutable property cannot be smart-cast to
                // non-null.
                val state = viewState
                if (state == null) {
                    viewState = createViewState()
                    onNewViewStateInstance()
                } else {
                    // Example: after the view is re-created the flag is false, so retained is
                    // true. After a restore from a bundle the flag is true once, so this render
                    // reports false and later renders report true.
                    val retained = !restoredFromBundle
                    restoredFromBundle = false
                    @Suppress("UNCHECKED_CAST")
                    state.render(this@BaseFragment as V, retained)
                    onViewStateInstanceRestored(retained)
                }
            }

            override fun onSaveInstanceState(controller: Controller, outState: Bundle) {
                viewState?.saveState(outState)
            }

            override fun onRestoreInstanceState(controller: Controller, savedInstanceState: Bundle) {
                // If restoreState gives null, the flag stays false and the next view gets a new
                // state, as on a first start.
                @Suppress("UNCHECKED_CAST")
                viewState = createViewState().restoreState(savedInstanceState) as VS?
                restoredFromBundle = viewState != null
            }
        })
    }
}
