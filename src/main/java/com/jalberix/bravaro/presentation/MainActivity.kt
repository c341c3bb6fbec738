/*
 * Runs the single-activity shell. A Conductor router fills the controller container, and a screen
 * graph built from App's graph serves the screens. On a fresh start the activity signs in on the
 * IO dispatcher, sets RootController as the root and toasts any error. After a restore the router
 * already has its root, so sign-in is skipped. While the activity is started, the unit updates
 * keep running. Controllers reach the activity through the host interfaces, openController and the
 * shared controllerViews map.
 */
package com.jalberix.bravaro.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.component.ActivityComponent
import app.component.ScreenComponent
import app.modules.NavigationModule
import app.modules.ScreenModule
import app.picker.ReportResultController
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.fleetlogix.quantum.R
import commands.CommandTarget
import commands.SendCommandController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import root.RootController

/**
 * The one activity: hosts a Conductor router with [RootController] as its root, and hands the
 * screens their graph ([getAppComponent]), built once per activity over the app's graph, and the
 * view models that graph lacks ([getActivityComponent]). The shell shows once the saved account
 * has signed in, with the server's error text when it refused.
 */
class MainActivity : AppCompatActivity(), SendCommandController.Host, ReportResultController.Host {

    private lateinit var router: Router
    private lateinit var screenComponent: ScreenComponent
    /**
     * Returned as is by controllerViews, so all controllers read and write this one map. A second
     * entry under the same name replaces the first.
     */
    private val controllerViews = HashMap<String, Set<View>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The router is attached before the graph is built because NavigationModule wraps it.
        // Passing savedInstanceState lets Conductor restore the back stack.
        router = Conductor.attachRouter(this, findViewById(R.id.controller_container)!!, savedInstanceState)
        // Rebuilt on every onCreate, so after a configuration change the screens get a new
        // ScreenComponent tied to the new router.
        screenComponent = (application as App).componentProvider.screenComponentBuilder()
            .screenModule(ScreenModule())
            .navigationModule(NavigationModule(app.ui.navigation.Router(router), resources))
            .build()
        // Runs only when the router has no root. A restored router keeps its controllers, and
        // neither sign-in nor setRoot is repeated.
        if (!router.hasRootController()) lifecycleScope.launch {
            // signIn gives an error text or null. Either way the root is set afterwards, and an
            // error is shown only once the shell is in place.
            val error = withContext(Dispatchers.IO) { getActivityComponent().signIn() }
            router.setRoot(RouterTransaction.with(RootController()))
            error?.let(::showErrorMessage)
        }
        // repeatOnLifecycle starts the update loop each time the activity reaches STARTED and
        // cancels it when the activity drops below that state, so updates stop in the background
        // and resume on return.
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { getActivityComponent().unitUpdates().run() } }
    }

    fun getAppComponent(): ScreenComponent = screenComponent

    /**
     * Created on first use and kept for the activity's lifetime, so signIn, the update loop and
     * the command presenter all share one ActivityComponent.
     */
    private val activityComponentHolder by lazy { ActivityComponent(this) }

    fun getActivityComponent(): ActivityComponent = activityComponentHolder

    override fun sendCommandPresenter() = getActivityComponent().sendCommandPresenter()

    /**
     * The report presenter comes from the screen graph, while the command presenter comes from the
     * activity component.
     */
    override fun reportEventsPresenter() = getAppComponent().reportEventsPresenter()

    /** Shows the system bars again when the root shell builds its view (full-screen video hides them). */
    val navigationHelper: NavigationHelper? = NavigationHelper()

    /**
     * Inner, so it can reach the activity's window. refresh makes the content fit the system
     * windows again and shows both the status and navigation bars.
     */
    inner class NavigationHelper {
        fun refresh() {
            WindowCompat.setDecorFitsSystemWindows(window, true)
            WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /** The views each controller has handed to the activity, by the controller's name. */
    fun controllerViews(): MutableMap<String, Set<View>> = controllerViews

    /** Opens [controller] over the current screen. */
    fun openController(controller: Controller) {
        // Fades on push and on pop, so going back fades too.
        router.pushController(
            RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler())
        )
    }

    /** Opens the command screen for the target's units. */
    fun navigateTo(target: CommandTarget) = openController(SendCommandController(target.unitIds))

    fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /**
     * A long toast, so error texts such as the sign-in error stay longer than showMessage's short
     * one.
     */
    fun showErrorMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    /** The back key: the Compose screens' own back handlers first, then the Conductor router; at the root, the app leaves. */
    override fun onBackPressed() {
        // An enabled callback, such as a Compose BackHandler, takes the key first. super
        // dispatches it through onBackPressedDispatcher.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) return super.onBackPressed()
        // handleBack returns false only when there is nothing left to pop. super then falls
        // through to the default behaviour and finishes the activity.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }
}
