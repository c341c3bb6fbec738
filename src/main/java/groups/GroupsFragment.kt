/*
 * Shows the user's groups in a list, sends menu and unit actions to the presenter or opens new
 * controllers, filters the list by the search query, and controls a one-time promo balloon and a
 * swipe hint. The presenter pushes data through showGroups, which fills the adapter, stores the
 * list in the view state, and then tries the promo and the swipe hint. The flags promoPending,
 * scrollDisablePending and groupsLoaded are set by presenter callbacks (onPromoRequested,
 * prepareSwipeHint, onGroupsLoaded) and read on the next showGroups, so those callbacks must come
 * before the list is delivered.
 */
package groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseFragment
import base.getAppComponent
import base.ControllerEvent
import base.ControllerEventListener
import base.ControllerHost
import base.SearchHintCallback
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.MainActivity
import com.skydoves.balloon.Balloon
import commands.SendCommandController
import databinding.GroupsBinding
import events.ListEvents
import extensions.showBalloon
import selection.SelectionHelper
import promo.PromoUnitCardListener
import model.GroupModel as GroupItem
import lh.UnitModel
import promo.PromoOverlayShape
import app.units2.UnitController
import utils.SwipeToDeleteCallback
import utils.ViewUtils
import utils.openNavigationApps
import java.util.Locale

class GroupsFragment : BaseFragment<GroupsView, GroupsPresenter, GroupsState>(), GroupsView, ControllerHost {
    private lateinit var binding : GroupsBinding
    private var callback : SearchHintCallback? = null
    /**
     * The menu checks are separate ifs, not a when, so every branch whose id matches the item
     * runs.
     */
    private val adapter: GroupsAdapter = GroupsAdapter(object : GroupsAdapter.Listener {
        override fun onMenuItemClick(item: MenuItem, unitsIds: List<Long>, groupId : Long?) {
            if (item.itemId == R.id.itemSendCommand) {
                (activity!! as MainActivity).openController(SendCommandController(unitsIds.toLongArray()))
            }
            if (item.itemId == R.id.itemShareLocation) {
                presenter.shareLocation(unitsIds.toLongArray())
            }

            if (item.itemId == R.id.itemMakeReport) {
                presenter.makeReport(null, groupId)
            }
        }

        override fun onUnitAction(item: UnitModel, actionId: Int) {
            when (actionId) {
                R.id.copyCoordinates -> {
                    // Locale.US makes the decimal separator a dot on every device, so seven-digit
                    // coordinates come out like "52.1234567, 13.1234567".
                    val latLng = String.format(Locale.US, "%.7f, %.7f", item.position?.latitude, item.position?.longitude)
                    presenter.copyCoordinates(latLng)
                }

                R.id.itemNavigationApps -> {
                    val geoPoint = item.position
                    presenter.openNavigationApps(geoPoint?.latitude, geoPoint?.longitude)
                }

                R.id.itemEditUnit -> presenter.editUnit(item)
                R.id.itemSendCommand -> (activity!! as MainActivity).openController(SendCommandController(longArrayOf(item.id)))
                R.id.itemShareLocation -> presenter.shareLocation(longArrayOf(item.id))
                R.id.itemMakeReport -> presenter.makeReport(item.id, null)
                else -> {
                    // Stops a second tap from opening a second unit controller; onRequestFinished
                    // clears the flag.
                    if (isActionInProgress) return
                    isActionInProgress = true
                    (activity!! as MainActivity).openController(UnitController(item.id, item.name, item))
                }
            }
        }
    }, object : PromoUnitCardListener {
        override fun onDismiss() {
            // Clearing groupsLoaded hides the list footer on the next showGroups until
            // onGroupsLoaded sets it again.
            groupsLoaded = false
            presenter.onDismissClicked()
        }

        override fun onSecondaryAction() {
            groupsLoaded = false
            presenter.onLaterClicked()
        }

        override fun onPrimaryAction() {
            groupsLoaded = false
            // The primary action first records "later" and then the confirmation, in that order.
            presenter.onLaterClicked()
            presenter.onConfirmClicked()
        }
    }, this).apply {
        setHasStableIds(true)
    }

    /**
     * lazy caches whatever the first access returns, so if the view is null at that moment,
     * tracker stays null for this fragment instance.
     */
    private val tracker by lazy {
        view?.let {
            SelectionHelper((activity as AppCompatActivity).lifecycleScope, binding.recyclerView, R.id.layout)
        }
    }

    private var searchActive = false
    var isActionInProgress = false
    private var promoPending = false
    private var promoShownThisSession = false
    private var loadingIndicatorEnabled = true
    private var groupsLoaded = false
    /**
     * Like tracker, this is cached on first access and stays null if the activity was missing
     * then.
     */
    private val swipeHelper by lazy {
        activity?.let { ItemTouchHelper(SwipeToDeleteCallback(it, adapter, R.color.background_neutral, R.drawable.ic_delete_from_list)) }
    }
    private var scrollDisablePending = false

    /**
     * Only ListEvents.Refresh does anything; the fragment ignores all other controller events.
     */
    private val controllerListener = object : ControllerEventListener {
        override fun onControllerEvent(controllerEvent: ControllerEvent) {
            when (controllerEvent) {
                is ListEvents.Refresh -> adapter.refresh()
            }
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup, savedViewState : Bundle?) : View {
        binding = GroupsBinding.inflate(inflater, container, false)
        with(binding.recyclerView) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // The cast assumes the default animator is a SimpleItemAnimator; after that the
            // animator is removed, so item changes are not animated.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            adapter = this@GroupsFragment.adapter
            // Lets recycled rows of view type 0 pile up without limit instead of being thrown
            // away.
            recycledViewPool.setMaxRecycledViews(0, Integer.MAX_VALUE)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView : RecyclerView, newState : Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Any change in scroll state, including the start of a drag, hides the
                    // keyboard.
                    hideKeyboard()
                }
            })
        }
        return binding.root
    }

    override fun getSearchHint(index: Int): String? {
       return activity?.getString(R.string.search_among_groups)
    }

    override fun setMapEnabled(mapEnabled: Boolean) {
        super<GroupsView>.setMapEnabled(mapEnabled)
    }

    override fun checkEmptyList(updateUi: Boolean) {
        // Asks for a reload exactly when the adapter holds no rows.
        presenter.setReloadRequired(adapter.itemCount == 0)
    }

    override fun createViewState(): GroupsState {
        return GroupsState()
    }

    override fun createPresenter(): GroupsPresenter {
        return getAppComponent().groupsPresenter()
    }

    override fun showGroups(groupsItems : List<GroupItem>) {
        // The empty hint only reflects the full list, not filtered results
        val query = adapter.currentQuery()
        if (query.isNullOrEmpty()) {
            ViewUtils.setVisible(groupsItems.isEmpty(), binding.noGroupsHint)
        }
        adapter.attachPresenter(presenter)
        // The footer shows only for a non-empty list that arrived after onGroupsLoaded.
        adapter.setFooterVisible(groupsItems.isNotEmpty() && groupsLoaded)
        adapter.submitItems(groupsItems)
        // Stores the list so GroupsState can render it again on a recreated view.
        viewState?.setGroups(groupsItems)
        binding.recyclerView.invalidate()
        callback?.onSearchHintChanged(getSearchHint(0))
        // Does nothing unless onPromoRequested armed it before this delivery.
        showPromo()
        // While the promo from this session is open, the swipe hint waits; closing the promo
        // retries it.
        if (!promoShownThisSession) updateScrollDisabler(groupsItems.size)
    }

    override fun showNavigationApps(latitude: Double, longitude: Double) {
        ViewUtils.openNavigationApps((activity as? MainActivity), latitude, longitude, 0)
    }

    override fun setSearchHintCallback(searchHintCallback: SearchHintCallback?) {
        callback = searchHintCallback
    }

    override fun onSearchQueryChanged(query : String) {
        adapter.filter.filter(query)
        // Fires each time the query is exactly one character long, including when the user deletes
        // back down to one.
        if (query.length == 1) {
            presenter.onFilterStarted()
        }
    }

    override fun showLoading(enable : Boolean) {
        // When loadingIndicatorEnabled is false, loading calls leave both the progress bar and the
        // empty hint as they are.
        if (loadingIndicatorEnabled) {
            ViewUtils.setVisible(enable, binding.progressBar)
            if (enable) {
                ViewUtils.hide(binding.noGroupsHint)
            }
        }
    }

    override fun getControllerEventListener(): ControllerEventListener? {
        return controllerListener
    }

    override fun onRefreshRequested() {
        presenter.refresh()
    }

    override fun onSearchModeChanged(enable : Boolean) {
        // binding only exists while the view does, so calls made before or after it are dropped.
        if (view == null) return
        searchActive = enable
        if (enable) {
            // Swipe-to-delete is turned off while searching and put back when search ends.
            swipeHelper?.attachToRecyclerView(null)
        } else {
            swipeHelper?.attachToRecyclerView(binding.recyclerView)
        }
    }

    fun updateEmptyHint(groupsCount : Int) {
        // Switches the visibility only when it disagrees with the count: a visible hint hides at a
        // non-zero count, and a hidden hint shows at zero.
        if (binding.noGroupsHint.visibility == View.VISIBLE) {
            if (groupsCount != 0) ViewUtils.hide(binding.noGroupsHint)
        } else {
            if (groupsCount == 0)
                ViewUtils.show(binding.noGroupsHint)
        }
    }

    override fun onRequestFinished(successfulRequest : Boolean) {
        // The flag is only reset while the fragment is attached, so a result that arrives after
        // detach leaves it set.
        if (activity != null) {
            isActionInProgress = false
        }
        if (successfulRequest) {
            presenter.setReloadRequired(true)
            presenter.reload()
        }
    }

    override fun onPromoRequested() {
        // Marks the promo as shown for this session right away, which holds back the swipe hint in
        // showGroups until the promo is closed.
        promoPending = true
        promoShownThisSession = true
    }

    private fun showPromo() {
        val context = activity ?: return
        if (view == null) return
        if (!promoPending) return
        // Resetting the flag means the balloon shows once per request, even though showGroups runs
        // again.
        promoPending = false

        val layout = LayoutInflater.from(context).inflate(R.layout.layout_promo, null)
        val promo = Balloon.Builder(context)
            .setLayout(layout)
            .setWidthRatio(1f)
            .setMarginLeft(context.resources.getDimension(R.dimen.margin_small).toInt())
            .setMarginRight(context.resources.getDimension(R.dimen.margin_small).toInt())
            .setHeight(Integer.MIN_VALUE)
            .setIsVisibleArrow(false)
            .setIsVisibleOverlay(true)
            .setOverlayColor(ContextCompat.getColor(context, R.color.overlay_default_dark))
            .setOverlayShape(PromoOverlayShape)
            .setDismissWhenTouchOutside(false)
            .setDismissWhenClicked(false)
            .build()
        layout.findViewById<ImageView>(R.id.close)!!.setOnClickListener {
            presenter.onPromoClosed()
            promo.dismiss()
            // After closing, the swipe hint gets another chance with the adapter's current row
            // count.
            updateScrollDisabler(adapter.itemCount)
            promoShownThisSession = false
        }

        val message = layout.findViewById<TextView>(R.id.message)!!
        message.text = "${getString(R.string.promo_icons_on_main)}\n"
        binding.controller.showBalloon(promo)
    }

    // Blocks list scrolling while the swipe hint plays on a long enough list
    private fun updateScrollDisabler(count : Int) {
        if (view == null) return
        // Example: with a pending hint, 4 rows and no search, the blocker shows, the hint plays
        // and the blocker hides at the end; with 3 rows the blocker only hides and the hint stays
        // pending.
        if (scrollDisablePending &&
            count > 3 && !searchActive) {
            ViewUtils.show(binding.scrollDisabler)
            presenter.onSwipeHintShown()
            scrollDisablePending = false
            tracker?.playHint {
                ViewUtils.hide(binding.scrollDisabler)
            }
        } else {
            ViewUtils.hide(binding.scrollDisabler)
        }
    }

    override fun prepareSwipeHint() {
        if (view == null) return
        // Shows the blocker at once so the list can't be scrolled before the next showGroups
        // decides whether to play the hint.
        scrollDisablePending = true
        ViewUtils.show(binding.scrollDisabler)
    }

    override fun onGroupsLoaded() {
        // Read by the footer check in showGroups.
        groupsLoaded = true
    }
}
