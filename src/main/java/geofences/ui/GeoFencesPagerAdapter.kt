/*
 * Gives each of the two pages its own child router through RouterPagerAdapter, with a
 * GeoFenceListController for that position as its root. The adapter reaches a page through page(),
 * which takes the root of that tab's router, so calls for a page not yet built do nothing.
 * currentTab records which tab setRefreshing(false) reloads; setInitialPage, refreshPage and
 * createGeoFence set it.
 */
package geofences.ui

import app.ui.geofence.GeofenceEditPresenter
import base.BaseController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.viewpager.RouterPagerAdapter
import com.fleetlogix.quantum.R
import markers.CameraPosition2

/**
 * The two pages of the geofences screen [host]: the geofences (tab 0) and the geofence groups
 * (tab 1), each a [GeoFenceListController].
 */
class GeoFencesPagerAdapter(private val host: Controller) : RouterPagerAdapter(host) {

    private var currentTab = 0

    /** The tab whose list is shown again when a refresh ends. */
    fun setInitialPage(tab: Int) {
        currentTab = tab
    }

    override fun configureRouter(router: Router, position: Int) {
        // A restored router already has its root, so each page's controller is set only once; the
        // position is the tab number the controller gets.
        if (!router.hasRootController()) router.setRoot(RouterTransaction.with(GeoFenceListController(position)))
    }

    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence? =
        host.resources?.getString(if (position == 0) R.string.tab_geofences else R.string.tab_geofence_groups)

    /** Shows the list of [tab] again, as the screen's presenter holds it now. */
    fun refreshPage(tab: Int) {
        currentTab = tab
        page(tab)?.showItems()
    }

    fun filter(query: String, tab: Int) {
        page(tab)?.filter(query)
    }

    /** The end of a refresh shows the current tab's list again. */
    fun setRefreshing(refreshing: Boolean) {
        // Only the end of a refresh reloads; its start is ignored.
        if (!refreshing) page(currentTab)?.showItems()
    }

    /**
     * Opens the new-geofence screen around [cameraPosition], for the resource of the geofences
     * shown; back from it, the list of [tab] shows again.
     */
    fun createGeoFence(tab: Int, cameraPosition: CameraPosition2) {
        val presenter = (host as? BaseController<*, *>)?.presenter as? GeofenceEditPresenter ?: return
        // The resource is taken from the first geofence held, so with no geofences loaded nothing
        // opens.
        val resourceId = presenter.geoFences.firstOrNull()?.resourceId ?: return
        currentTab = tab
        val create = GeoFenceCreateController(resourceId, cameraPosition).apply { targetController = host }
        host.router.pushController(RouterTransaction.with(create))
    }

    private fun page(tab: Int): GeoFenceListController? =
        getRouter(tab)?.backstack?.firstOrNull()?.controller as? GeoFenceListController
}
