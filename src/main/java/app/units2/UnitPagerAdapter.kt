/*
 * Backs a two-page pager of Conductor routers. Page 0 holds the unit info controller and page 1
 * holds the unit history controller, and both are built from the host controller's args.
 * configureRouter creates or recovers each page's controller, records it in pages keyed by
 * position, and sets it as the router root under a fixed tag. deactivateAll and activateTab then
 * read that map to tell each page that is a BaseMvpView whether it is visible.
 */
package app.units2

import android.view.ViewGroup
import com.fleetlogix.quantum.R
import presentation.BaseMvpView
import eventlist.UnitHistoryController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.viewpager.RouterPagerAdapter
import app.unitinfo.UnitInfoFragment as UnitInfoController

class UnitPagerAdapter(
    private val controller: Controller
) : RouterPagerAdapter(controller) {

    /**
     * Filled only by configureRouter, so a tab that has not been configured yet receives no
     * visibility calls.
     */
    var pages: MutableMap<Int, Controller> = mutableMapOf()
        private set

    override fun getCount(): Int = 2

    override fun getPageTitle(pos: Int): CharSequence? {
        val context = controller.activity ?: return null
        val titleRes = when (pos) {
            0 -> R.string.page_title_info
            1 -> R.string.tab_history
            else -> throw IllegalArgumentException("No such tab")
        }

        return context.getString(titleRes)
    }

    override fun configureRouter(router: Router, pos: Int) {
        // A fresh router builds its page from the args. A restored router already holds a
        // controller, which is found again by the same tag it was pushed with below.
        if (router.hasRootController().not()) {
            if (pos == 0) {
                val unitId = controller.args.getLong("UnitId")
                val unitName = controller.args.getString("UnitName")
                val isFromMap = controller.args.getBoolean("IsFromMap")
                pages[pos] = UnitInfoController(unitId, unitName, isFromMap)
            } else {
                val unitId = controller.args.getLong("UnitId")
                val unitName = controller.args.getString("UnitName")
                // The host controller is passed in as the history page's owner; this cast throws
                // if the host is not a UnitController.
                pages[pos] = UnitHistoryController(unitId, unitName, controller as UnitController)
            }
        } else {
            if (pos == 0) {
                pages[pos] = router.getControllerWithTag("UnitInfoController") as UnitInfoController
            } else {
                pages[pos] =
                    router.getControllerWithTag("UnitHistoryController") as UnitHistoryController<UnitController>
            }
        }

        if (pos == 0) {
            pages[pos]?.let { info ->
                val transaction = RouterTransaction
                    .with(info)
                    .tag("UnitInfoController")
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler(false))

                router.setRoot(transaction)

            }
        } else {
            pages[pos]?.let { it ->
                val transaction: RouterTransaction = RouterTransaction
                    .with(it)
                    .tag("UnitHistoryController")
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler(false))

                router.setRoot(transaction)
            }
        }

        router.rebindIfNeeded()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

    }

    fun deactivateAll() {
        pages.entries.forEach { controller ->
            if (controller.value is BaseMvpView) {
                (controller.value as BaseMvpView).onVisibilityChanged(false)
            }
        }
    }

    /**
     * Only the page whose position equals tab is told it is visible. For example, activateTab(1)
     * hides the info page and shows the history page.
     */
    fun activateTab(tab: Int) {
        pages.entries.forEach {
            if (it.value is BaseMvpView) {
                (it.value as BaseMvpView).onVisibilityChanged(it.key == tab)
            }
        }
    }
}
