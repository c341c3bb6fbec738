/*
 * Shows the list of units in a RecyclerView and carries out the view calls the presenter makes,
 * such as showUnits, showProgress and setSwipeEnabled. The adapter hands row clicks and swipe
 * actions back here, and they are forwarded to the presenter. A pending-update flag is set by
 * onListUpdateRequested, cleared by each swipe action and passed to the adapter on the next
 * showUnits. A pending-action flag stops a second unit from opening until the visibility changes.
 * The one-shot scroll hint plays only after disableScroll, and only while swipe is enabled and
 * more than three units are shown.
 */
package app.units2

import base.getAppComponent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.MainActivity
import base.BaseFragment
import base.ControllerEvent
import base.ControllerEventListener
import base.ListUpdateListener
import app.units2.OnTitleChangedListener
import app.units2.UnitsBinding
import java.util.Locale
import commands.CommandTarget
import support.ItemClickListener2
import utils.SwipeToDeleteCallback
import utils.hide
import utils.setVisible
import utils.show
import utils.openNavigationApps
import utils.ViewUtils
import ui.Dialogs
import swipe.SwipeActionsListener
import lh.UnitModel
import selection.SelectionHelper
import unitevents.UnitEvent
import appevents.AppEvent

/**
 * When retainState is true, createPresenter switches state retaining on in the presenter it gets.
 */
class UnitsFragment(private val retainState: Boolean = false) :
        BaseFragment<UnitsView, UnitsPresenter, UnitsState>(), UnitsView,
        ListUpdateListener {
    private lateinit var binding: UnitsBinding

    lateinit var unitsAdapter: UnitsAdapter

    /**
     * Passed to the adapter in showUnits, and only when the list is not empty.
     */
    private var listUpdatePending: Boolean = false
    private var titleListener: OnTitleChangedListener? = null

    /**
     * Set when a row opens a unit, so repeated taps open it once, and cleared in
     * onVisibilityChanged while attached.
     */
    private var actionPending = false

    private var hasProgress: Boolean = true

    /**
     * The lazy value is computed only once, so a first access while view is null leaves it null
     * for the rest of the fragment's life.
     */
    private val selectionHelper: SelectionHelper? by lazy {
        view?.let {
            SelectionHelper((activity as AppCompatActivity).lifecycleScope, binding.unitsRecyclerView, R.id.unitRootView)
        }
    }

    private var scrollDisabled = false
    private var swipeDisabled = false

    /**
     * Built on first access from the adapter, so unitsAdapter must already be set by onCreateView,
     * or the lateinit read throws.
     */
    private val swipeHelper: ItemTouchHelper? by lazy {
        activity?.let {
            ItemTouchHelper(SwipeToDeleteCallback(it, unitsAdapter, R.color.background_neutral,
                    R.drawable.ic_delete_from_list))
        }
    }

    /**
     * Unit changes and app refreshes both just make the adapter renotify its rows, and any other
     * event is ignored.
     */
    private val controllerListener = object : ControllerEventListener {
        override fun onControllerEvent(controllerEvent: ControllerEvent) {
            when (controllerEvent) {
                is UnitEvent.Changed -> {
                    unitsAdapter.notifyUnitsChanged()
                }
                AppEvent.Refresh -> {
                    unitsAdapter.notifyUnitsChanged()
                }
            }
        }
    }

    override fun createPresenter(): UnitsPresenter {
        return getAppComponent().unitsPresenter().let {
            if (retainState) {
                it.enableStateRetaining()
            }
            it
        }
    }

    override fun createViewState(): UnitsState {
        return UnitsState()
    }

    /**
     * Changes the hint only when the state flips. For example, a visible hint with size 3 is
     * hidden, a hidden hint with size 0 is shown, and every other case leaves it as it is.
     */
    fun updateEmptyHint(size: Int) {
        if (binding.noUnitsHint.visibility == View.VISIBLE) {
            if (size != 0)
                binding.noUnitsHint.hide()
        } else if (size == 0) {
            binding.noUnitsHint.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = UnitsBinding.inflate(inflater, container, false)

        unitsAdapter = UnitsAdapter(binding.unitsRecyclerView, object : ItemClickListener2<UnitModel> {
            // Here pos carries the id of the clicked view, not an adapter position. Menu item ids
            // pick an action, and any other view opens the unit.
            override fun onItemClick(item: UnitModel, v: View, pos: Int) {
                when (pos) {
                    R.id.copyCoordinates -> {
                        // Locale.US keeps a dot as the decimal separator, and seven places gives
                        // text such as "52.5200066, 13.4049540".
                        presenter.copyToClipboard("${String.format(Locale.US, "%.7f, %.7f",
                                item.position?.latitude, item.position?.longitude)}")
                    }
                    R.id.itemEditUnit -> {
                        presenter.editUnit(item)
                    }
                    R.id.itemSendCommand ->
                        (activity!! as MainActivity).navigateTo(CommandTarget(longArrayOf(item.id)))
                    R.id.itemShareLocation ->
                        presenter.shareLocation(longArrayOf(item.id))
                    R.id.itemMakeReport ->
                        presenter.makeReport(item.id, null)
                    R.id.itemNavigationApps ->
                        presenter.openNavigationApps(item.position?.latitude, item.position?.longitude)
                    else -> {
                        if(isActionPending()) return
                        setActionPending(true)
                        presenter.openUnit(item.id, item.name, item)
                    }
                }
            }

        }, object : SwipeActionsListener {
            // Every swipe action clears the pending-update flag before it reaches the presenter.
            override fun onRefresh() {
                listUpdatePending = false
                presenter.refresh()
            }

            override fun onCancel() {
                listUpdatePending = false
                presenter.resetSwipe()
            }

            override fun onConfirm() {
                listUpdatePending = false
                presenter.resetSwipe()
                presenter.confirmSwipe()
            }
        }, this)
        // Must run before the adapter is attached below, because RecyclerView throws if
        // stable ids change while observers are registered.
        unitsAdapter.setHasStableIds(true)

        with(binding.unitsRecyclerView) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemAnimator = null
            layoutManager = LinearLayoutManager(binding.root.context)
            adapter = unitsAdapter
            setHasFixedSize(true)
            // The pool for view type 0 has no limit, so all rows scrolled off screen are kept for
            // reuse.
            recycledViewPool.setMaxRecycledViews(0, Int.MAX_VALUE)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The keyboard is hidden on every scroll state change, including a return to
                    // idle.
                    hideKeyboard()
                }
            })
        }

        return binding.root
    }

    fun isActionPending() = actionPending;

    /**
     * The pending action is released on any visibility change while attached. On becoming visible,
     * the title shows no count and the presenter is marked to update.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if(activity != null) {
            actionPending = false
        }
        if (isVisible) {
            titleListener?.onTitleChanged(getTitleForCount(0))
            presenter.setNeedsUpdate(true)
            presenter.onShown()
        }
    }

    fun setActionPending(actionPending: Boolean) {
        this.actionPending = actionPending
    }

    override fun onItemsUpdated(empty: Boolean) {
        // An update is requested only when the adapter ends up with no items.
        presenter.setNeedsUpdate(unitsAdapter.itemCount == 0)

        titleListener?.onTitleChanged(getTitleForCount(0))
    }

    // true attaches the swipe helper to the list, false detaches it
    override fun setSwipeEnabled(isEnabled: Boolean) {
        // Does nothing before the view exists, so the stored swipe flag may lag behind the
        // presenter's request.
        view ?: return
        // Also read by updateScrollDisabler: while swipe is disabled, the scroll hint is never played.
        swipeDisabled = !isEnabled
        if (!isEnabled)
            swipeHelper?.attachToRecyclerView(null)
        else
            swipeHelper?.attachToRecyclerView(binding.unitsRecyclerView)
    }

    override fun disableScroll() {
        view ?: return
        scrollDisabled = true
        binding.scrollDisabler.show()
    }

    override fun filterUnits(query: String) {
        unitsAdapter.filter.filter(query)
        // Fires once each time the query reaches exactly one character. Typing "a" then "ab" calls
        // it once, and deleting back to "a" calls it again.
        if (query.length == 1) {
            presenter.onSearchStarted()
        }
    }

    /**
     * Returns null when detached. For a count of 0, every "0" character is stripped from the
     * formatted text, including any in the resource itself, to leave the title without a number.
     */
    override fun getTitleForCount(itemsCount: Int): String? {
        return if (activity != null) {
            String.format(activity!!.resources.getString(R.string.search_among_units), itemsCount)
        } else {
            null
        }.let { if (itemsCount == 0) it?.replace("0", "") else it }
    }

    override fun showAddUnitsDialog() {
        activity?.let {
            // Confirming adds the new units and declining rejects them. Nothing is shown when
            // detached.
            Dialogs.showConfirmDialog(
                    it, "Add new units?",
                    { presenter.addNewUnits() },
                    { presenter.declineNewUnits() }
            )
        }
    }

    override fun reloadUnits() {
        presenter.loadUnits()
        titleListener?.onTitleChanged(getTitleForCount(0))
    }

    override fun showProgress(isLoading: Boolean) {
        // While loading, the empty hint is hidden so that it does not sit under the progress bar.
        if (hasProgress) {
            setVisible(isLoading, binding.progressBar)
            if (isLoading) {
                binding.noUnitsHint.hide()
            }
        }
    }

    override fun showUnits(units: List<UnitModel>) {
        // The empty hint follows the list only when no filter is set, so an empty search result
        // does not show it.
        if (unitsAdapter.getFilterQuery().isNullOrEmpty()) {
            setVisible(units.isEmpty(), binding.noUnitsHint)
        }
        unitsAdapter.setPresenter(presenter)
        unitsAdapter.setUpdatePending(!units.isEmpty() && listUpdatePending)
        unitsAdapter.setUnits(units)
        binding.unitsRecyclerView.invalidate()
        // only the first 15 units are kept in the saved state
        viewState?.setUnits(ArrayList(units.subList(0, if (units.size <= 15)
            units.size else 15)))

        // The title gets the full count, not the saved count of up to 15.
        titleListener?.onTitleChanged(getTitleForCount(units.size))

        updateScrollDisabler(units.size)
    }

    override fun getControllerListener(): ControllerEventListener {
        return controllerListener
    }

    override fun onListUpdateRequested() {
        listUpdatePending = true
    }


    override fun setTitleListener(titleChangedListener: OnTitleChangedListener?) {
        titleListener = titleChangedListener
    }

    override fun showLocation(lat: Double, lng: Double) {
        // The safe cast passes null when the host is not a MainActivity.
        ViewUtils.openNavigationApps((activity) as? MainActivity, lat, lng, 0)
    }

    /**
     * The hint plays at most once for each disableScroll call. With 4 units and swipe enabled it
     * plays and scrollDisabled is cleared, while 3 units or a later call only hide the overlay.
     * The overlay stays up until the hint finishes.
     */
    private fun updateScrollDisabler(size: Int) {
        view ?: return
        if (scrollDisabled && size > 3 && !swipeDisabled) {
            binding.scrollDisabler.show()
            presenter.onScrollHintShown()
            scrollDisabled = false
            selectionHelper?.playHint {
                binding.scrollDisabler.hide()
            }
        } else {
            binding.scrollDisabler.hide()
        }
    }
}
