/*
 * Wraps the activity's Conductor router. Pushes go straight to it, and tab switches go through the
 * root shell at the bottom of its backstack. The clipboard, unit-edit and share actions all need
 * the router's current activity and do nothing without one.
 */
package app.ui.navigation

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.units.unitedit.UnitEditController
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.MainActivity
import lh.UnitModel
import root.RootController
import java.util.Locale

/** The router the graph gives the screens: it hands their navigation on to MainActivity's Conductor router. */
class Router(private val router: com.bluelinelabs.conductor.Router) {
    val activity: Activity? get() = router.activity

    fun pushController(transaction: RouterTransaction) = router.pushController(transaction)

    /** Opens the root shell's tab [id] with [data] for its screen, as its bottom navigation item would. */
    fun openTab(id: Int, data: Any?) {
        // Nothing happens when the backstack is empty or its bottom is not the root shell; the
        // menu state is set before the tab opens so that its screen gets the data.
        val root = router.backstack.firstOrNull()?.controller as? RootController ?: return
        root.updateMenuState(id, data)
        root.openTab(id)
    }

    /** Puts [text] on the clipboard and says so. */
    fun copyToClipboard(text: String) {
        val activity = activity ?: return
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text doubles as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        Toast.makeText(activity, activity.getString(R.string.copied), Toast.LENGTH_SHORT).show()
    }

    /** Opens the unit's edit screen, its view model given by the activity's component. */
    fun editUnit(unit: UnitModel) {
        val activity = activity as? MainActivity ?: return
        // Injected before it is opened, so the controller has its view model when shown; any other
        // activity type does nothing.
        activity.openController(UnitEditController(unit).also { activity.getActivityComponent().inject(it) })
    }

    /** Shares a map link to where each of [units] is, one line per unit; nothing when none has a position. */
    fun shareLocation(units: List<UnitModel>) {
        val activity = activity ?: return
        val text = units.mapNotNull { unit ->
            unit.position?.let { String.format(Locale.US, "%s: https://maps.google.com/?q=%.7f,%.7f", unit.name, it.latitude, it.longitude) }
        }.joinToString("\n")
        if (text.isEmpty()) return
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_location)))
    }
}
