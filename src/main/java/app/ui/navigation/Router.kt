package app.ui.navigation

import android.app.Activity
import com.bluelinelabs.conductor.RouterTransaction
import root.RootController

/** The router the graph gives the screens: it hands their navigation on to MainActivity's Conductor router. */
class Router(private val router: com.bluelinelabs.conductor.Router) {
    val activity: Activity? get() = router.activity

    fun pushController(transaction: RouterTransaction) = router.pushController(transaction)

    /** Opens the root shell's tab [id] with [data] for its screen, as its bottom navigation item would. */
    fun openTab(id: Int, data: Any?) {
        val root = router.backstack.firstOrNull()?.controller as? RootController ?: return
        root.updateMenuState(id, data)
        root.openTab(id)
    }
}
