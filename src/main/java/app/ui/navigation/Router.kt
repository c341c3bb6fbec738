package app.ui.navigation

import android.app.Activity
import com.bluelinelabs.conductor.RouterTransaction

/** The router the graph gives the screens: it hands their navigation on to MainActivity's Conductor router. */
class Router(private val router: com.bluelinelabs.conductor.Router) {
    val activity: Activity? get() = router.activity

    fun pushController(transaction: RouterTransaction) = router.pushController(transaction)
}
