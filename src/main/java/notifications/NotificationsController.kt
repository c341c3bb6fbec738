/*
 * Hosts a notifications screen whose content sits in a child router, switching between a history
 * child and a templates child and remembering the chosen tab through the presenter. It runs a
 * selection-for-deletion mode: the toolbar, counter, select-all box and delete button change here,
 * while the current child gets selection events and reports back through onViewEvent. Creating a
 * template opens a type dialog that pushes a flow controller onto the parent router with this
 * controller as its target. Flow results come back through the event listener, which shows a
 * snackbar and refreshes the templates child.
 */
package notifications

import base.getAppComponent
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import animation.fadeIn
import animation.fadeOut
import base.BaseController
import base.ControllerEvent
import base.ControllerEventListener
import child.ChildController
import child.ConfirmDelete
import child.DeselectAll
import child.EnterSelection
import child.ExitSelection
import child.ExitSelectionEvent
import child.HideDeleteSelected
import child.HideSelectForDeletion
import child.Refresh
import child.SelectAll
import child.SelectedCountChanged
import child.ShowDeleteSelected
import child.ShowSelectForDeletion
import child.ViewEvent
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.fleetlogix.quantum.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.jalberix.bravaro.domain.entities.NotificationType
import com.jalberix.bravaro.presentation.MainActivity
import creation.NotificationProcessingStatus
import creation.NotificationTypeDialog
import databinding.NotificationsBinding
import flow.NotificationFlowController
import history.NotificationHistoryController
import snackbar.showSnackbar
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import templates.NotificationTemplateController
import utils.hide
import utils.show

class NotificationsController :
    BaseController<NotificationsView, NotificationsPresenter>(), NotificationsView, ChildController {

    /**
     * Lazy caches whatever the first access yields, so if the view is absent at that moment the
     * value stays null for good.
     */
    val childRouter: Router? by lazy {
        view?.let { getChildRouter(binding.container) }
    }

    /**
     * Scoped to MainActivity so the selected count survives this view being rebuilt; first access
     * while detached throws, and any other host activity fails the cast.
     */
    private val viewModel by lazy {
        activity?.run {
            ViewModelProvider(this as MainActivity).get(NotificationsViewModel::class.java)
        } ?: error("Controller is not attached to activity")
    }
    private var typeDialog: AlertDialog? = null
    /**
     * Replaced on each delete prompt; both dialogs are dismissed in onDestroyView.
     */
    private var deleteDialog: AlertDialog? = null

    private lateinit var binding: NotificationsBinding

    /**
     * Receives events from controllers that target this one, such as the flow controller pushed in
     * navigateToFlow.
     */
    private val eventListener = object : ControllerEventListener {
        override fun onControllerEvent(event: ControllerEvent) {
            when (event) {
                is OnNavigateToNotificationFlowController -> navigateToFlow(
                    event.notificationTemplate, false
                )
                is NotificationFlowController.NotificationProcessingEvent -> {
                    // A status other than SUCCESS or FAILURE shows no snackbar, but the templates
                    // refresh below still runs for every processing event.
                    when (event.status) {
                        NotificationProcessingStatus.SUCCESS -> binding.root.showSnackbar(
                            getString(R.string.successfully_created), R.color.background_success
                        )
                        NotificationProcessingStatus.FAILURE -> binding.root.showSnackbar(
                            getString(R.string.notifications_not_created),
                            R.color.background_critical
                        )
                        else -> {}
                    }
                    (getCurrentChildController() as? NotificationTemplateController)?.onViewEvent(
                        Refresh
                    )
                }
            }
        }
    }

    override fun createPresenter(): NotificationsPresenter = getAppComponent().notificationsViewModel()

    override fun setCreateTemplateVisible(visible: Boolean) {
        // Calls made before the view exists are ignored, because binding is only assigned in
        // onCreateView.
        view ?: return
        if (visible) {
            binding.createNotificationTemplate.show()
        } else {
            binding.createNotificationTemplate.hide()
        }
    }

    override fun getEventListener(): ControllerEventListener = eventListener

    override fun onViewEvent(viewEvent: ViewEvent) {
        // Events that arrive without a view are dropped, including count changes, so the view
        // model keeps the last count it was given.
        view ?: return
        when (viewEvent) {
            is SelectedCountChanged -> {
                // Stored for showDeleteConfirmation, which picks its wording from it: a count of 1
                // gives the singular question.
                viewModel.selectedCount = viewEvent.count
                binding.selectedCount.text = viewEvent.count.toString()
                // A count of zero hides the badge instead of showing "0".
                if (viewEvent.count == 0) {
                    binding.selectedCount.hide()
                } else {
                    binding.selectedCount.show()
                }
            }
            is ShowSelectForDeletion -> {
                binding.selectForDeletion.fadeIn()
            }
            is HideSelectForDeletion -> {
                binding.selectForDeletion.fadeOut()
            }
            is ShowDeleteSelected -> {
                binding.deleteSelected.fadeIn()
            }
            is HideDeleteSelected -> {
                binding.deleteSelected.fadeOut()
            }
            is ExitSelectionEvent -> {
                view?.run {
                    exitSelectionMode()
                }
            }
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // History loads its child directly, while Templates selects the tab at its ordinal, which
        // goes through TabChangeListener and loads the templates child there; this relies on that
        // ordinal matching the tab position.
        val tab = presenter.getSelectedTab()
        when (tab) {
            NotificationTab.HISTORY -> loadHistory()
            NotificationTab.TEMPLATES -> {
                binding.tabLayout.getTabAt(tab.ordinal)?.select()
            }
            else -> {}
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Only the templates child is refreshed on becoming visible; a history child gets nothing.
        if (visible) {
            (getCurrentChildController() as? NotificationTemplateController)?.onViewEvent(
                Refresh
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup, savedState: Bundle?
    ): View {
        // Listeners are attached once per created view, before onAttach selects a tab.
        binding = NotificationsBinding.inflate(inflater, container, false)
        setupListeners()
        setupTabs()
        return binding.root
    }

    override fun onDestroyView(view: View) {
        // Dismissed so no dialog outlives the view its buttons act on.
        deleteDialog?.dismiss()
        typeDialog?.dismiss()
        // The type dialog belongs to this view's activity: the next view builds its own.
        typeDialog = null
        super.onDestroyView(view)
    }

    /**
     * Yields the top of the child backstack, or null when there is no router, the backstack is
     * empty, or the top is not a ChildController.
     */
    private fun getCurrentChildController(): ChildController? = childRouter?.run {
        if (backstack.isNotEmpty()) backstack.last().controller else null
    } as? ChildController

    private fun showDeleteConfirmation() {
        // activity!! throws if detached; this is reached from the delete button, while a view
        // exists.
        deleteDialog = MaterialAlertDialogBuilder(activity!!)
            .setMessage(if (viewModel.selectedCount == 1) {
                getString(R.string.question_delete_notification)
            } else {
                getString(R.string.question_delete_notifications)
            })
            .setNegativeButton(getString(R.string.cancel), ::onCancelDelete)
            .setPositiveButton(getString(R.string.delete)) { _, _ ->
                getCurrentChildController()?.onViewEvent(ConfirmDelete)
                // Leaves selection mode only if the view still exists when the button is pressed.
                view?.run {
                    exitSelectionMode()
                }
            }
            .show()
    }

    /**
     * Cancel only closes the dialog; selection mode and the child's selection stay as they were.
     */
    private fun onCancelDelete(dialog: DialogInterface, which: Int) {

    }

    /**
     * Undoes enterSelectionMode, clears the presenter's selection and tells the child to leave
     * selection; the create button is not shown again here.
     */
    private fun exitSelectionMode() {
        binding.selectForDeletion.show()

        presenter.resetSelection()

        binding.tabLayout.show()

        binding.toolbar.run {
            navigationIcon = null
            title = getString(R.string.notifications)
        }

        binding.selectedCount.run {
            text = "0"
            hide()
        }
        binding.deleteSelected.hide()

        binding.selectAll.run {
            hide()
            // The listener is removed before unchecking, so clearing the box sends no DeselectAll
            // to the child.
            setOnCheckedChangeListener(null)
            isChecked = false
        }

        getCurrentChildController()?.onViewEvent(ExitSelection)
    }

    private fun enterSelectionMode() {
        binding.selectForDeletion.hide()

        binding.createNotificationTemplate.hide()

        binding.tabLayout.hide()

        binding.toolbar.run {
            navigationIcon = activity?.run {
                getDrawable(R.drawable.ic_close)
            }
            title = getString(R.string.select_notifications)
        }

        // Shown first and then passed to fadeOut; later ShowDeleteSelected and HideDeleteSelected
        // events toggle it with fadeIn and fadeOut.
        binding.deleteSelected.run {
            show()

            fadeOut()
        }

        binding.selectAll.run {
            show()
            // Attached only while in selection mode; exitSelectionMode detaches it.
            setOnCheckedChangeListener(::onSelectAllChanged)
        }

        getCurrentChildController()?.onViewEvent(EnterSelection)
    }

    /**
     * Checking sends SelectAll and unchecking sends DeselectAll to the current child; with no
     * child, nothing happens.
     */
    private fun onSelectAllChanged(button: CompoundButton, checked: Boolean) {
        getCurrentChildController()?.let {
            if (checked) {
                it.onViewEvent(SelectAll)
            } else {
                it.onViewEvent(DeselectAll)
            }
        }
    }

    private fun setupTabs() {
        binding.tabLayout
            .addOnTabSelectedListener(TabChangeListener())
    }

    private fun setupListeners() {
        // The close icon is only set in selection mode, so this tap leaves selection mode.
        binding.toolbar.setNavigationOnClickListener { _ ->
            exitSelectionMode()
        }
        binding.selectForDeletion.setOnClickListener { _ ->
            enterSelectionMode()
        }
        binding.createNotificationTemplate.setOnClickListener { _ ->
            presenter.trackEvent("path_notifications_new")
            showTypeDialog()
        }
        binding.deleteSelected.setOnClickListener {
            showDeleteConfirmation()
        }
    }

    private fun navigateToFlow(template: NotificationTemplate, child: Boolean) {
        // Pushed on the parent router, so the flow covers this whole screen; setting this
        // controller as target lets the flow report back. Nothing happens without a parent
        // controller.
        parentController?.router?.pushController(
            RouterTransaction.with(NotificationFlowController(child, template).also { it.targetController = this })
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler(true))
        )
    }

    private fun loadHistory() {
        // setRoot replaces the child backstack, so each tab switch discards the previous child.
        childRouter?.setRoot(
            RouterTransaction.with(NotificationHistoryController())
                .tag("NotificationHistoryController")
        )
    }

    private fun loadTemplates() {
        childRouter?.setRoot(
            RouterTransaction.with(NotificationTemplateController())
                .tag("NotificationTemplateController")
        )
    }

    private fun showTypeDialog() {
        // With no activity, no dialog is built; if none exists yet, nothing is shown.
        val context = activity
        // Built once per view and reused. The callback keeps the activity captured at creation.
        if (typeDialog == null && context != null) {
            typeDialog = NotificationTypeDialog.create(context) {
                // SPEED_GIS and SPEED share the speed template; the dialog passes true for child,
                // unlike template events from children.
                when (it) {
                    NotificationType.SOS -> navigateToFlow(
                        NotificationTemplate.sos(context), true
                    )
                    NotificationType.GEOFENCES -> navigateToFlow(
                        NotificationTemplate.geofences(context), true
                    )
                    NotificationType.SPEED_GIS, NotificationType.SPEED -> navigateToFlow(
                        NotificationTemplate.speed(context), true
                    )
                    NotificationType.PARAMETER_IN_MESSAGE -> navigateToFlow(
                        NotificationTemplate.parameter(context), true
                    )
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
        typeDialog?.show()
    }

    private inner class TabChangeListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Position 0 maps to history; every other position maps to templates.
            selectTab(if (tab.position == 0) NotificationTab.HISTORY else NotificationTab.TEMPLATES)
        }

        private fun selectTab(tab: NotificationTab) {
            // Saved before loading so onAttach can restore the same tab later.
            presenter.selectTab(tab)
            when (tab) {
                NotificationTab.HISTORY -> loadHistory()
                NotificationTab.TEMPLATES -> loadTemplates()
                else -> {
                    // Do nothing
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    /**
     * Sent by children and handled in eventListener, which opens the flow with child set to false.
     */
    data class OnNavigateToNotificationFlowController(
        val notificationTemplate: NotificationTemplate
    ) : ControllerEvent

    companion object
}

/** The name the root screen gives this screen. */
typealias NotificationController = NotificationsController
