/*
 * Keeps the pages in a child router on the container view, with exactly one page as its root; each
 * tab selection replaces it with a new page. Every page shown goes through wire: a UnitsFragment
 * reports its title and a ControllerHost its hint, both ending up as the search hint, and both get
 * pageShown. When the view is made again, the page already in the router is wired again and its
 * tab selected, before the tab listener exists. search is cleared in onDestroyView, so the
 * callbacks stop writing to a view that is gone.
 */
package home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.units2.OnTitleChangedListener
import app.units2.UnitsFragment
import appevents.AppEvent
import base.ControllerHost
import base.SearchHintCallback
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.google.android.material.tabs.TabLayout
import com.jalberix.bravaro.presentation.support.views.SearchView
import groups.GroupsFragment
import presentation.BaseMvpView

/**
 * The home tab of the bottom navigation: a search field and a refresh button over two pages the
 * user switches between, the units list and the unit groups. The field shows the shown page's hint
 * and filters it; Refresh reloads it (the units from the server, the groups through
 * [ControllerHost.onRefreshRequested]).
 */
class HomeController : Controller(), OnTitleChangedListener, SearchHintCallback {
    private var search: SearchView? = null
    private lateinit var pages: Router

    /** The page shown: a [UnitsFragment] or a [GroupsFragment]. */
    private val page: Controller? get() = pages.backstack.lastOrNull()?.controller

    /** Tells a page, each time it is attached, that it shows and whether a query is searched. */
    private val pageShown = object : LifecycleListener() {
        override fun postAttach(controller: Controller, view: View) {
            (controller as? BaseMvpView)?.onVisibilityChanged(true)
            (controller as? ControllerHost)?.onSearchModeChanged(!search?.text.isNullOrEmpty())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.home, container, false)
        // Kept in the field for the callbacks that run after onCreateView; the local is used
        // inside it.
        val search = view.findViewById<SearchView>(R.id.search_view)!!.also { this.search = it }
        val tabs = view.findViewById<TabLayout>(R.id.tab_layout)!!
        // Conductor gives back the same child router for the same container, so its back stack
        // outlives the view.
        pages = getChildRouter(view.findViewById(R.id.container)!!)
        val shown = page
        if (shown == null) {
            // On the first view the units page comes first.
            show(UnitsFragment())
        } else {
            wire(shown)
            // Selected before the listener is added, so restoring the tab does not build a new
            // page over the restored one.
            tabs.getTabAt(if (shown is GroupsFragment) 1 else 0)!!.select()
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Each selection builds a new page, and setRoot drops the old one with its state.
            override fun onTabSelected(tab: TabLayout.Tab) = show(if (tab.position == 0) UnitsFragment() else GroupsFragment())
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // UnitsFragment is matched first, so it filters itself even if it is also a
        // ControllerHost; any other page ignores the query.
        search.setOnSearchQueryListener { query ->
            when (val page = page) {
                is UnitsFragment -> page.filterUnits(query)
                is ControllerHost -> {
                    page.onSearchModeChanged(query.isNotEmpty())
                    page.onSearchQueryChanged(query)
                }
            }
        }
        view.findViewById<View>(R.id.refresh_button)!!.setOnClickListener {
            when (val page = page) {
                is UnitsFragment -> page.getControllerListener().onControllerEvent(AppEvent.Refresh)
                is ControllerHost -> page.onRefreshRequested()
            }
        }
        return view
    }

    override fun onDestroyView(view: View) {
        search = null
    }

    /** Shows [page] in place of the one shown, with the search cleared. */
    private fun show(page: Controller) {
        search?.collapse()
        wire(page)
        pages.setRoot(RouterTransaction.with(page))
    }

    private fun wire(page: Controller) {
        (page as? UnitsFragment)?.setTitleListener(this)
        (page as? ControllerHost)?.setSearchHintCallback(this)
        // pageShown tells the page it shows on every attach, not only the first.
        page.addLifecycleListener(pageShown)
    }

    override fun onTitleChanged(title: String?) {
        search?.hint = title
    }

    /**
     * A ControllerHost hint goes to the same field as a UnitsFragment title.
     */
    override fun onSearchHintChanged(hint: String?) = onTitleChanged(hint)
}
