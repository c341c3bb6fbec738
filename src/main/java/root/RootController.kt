/*
 * Hosts a bottom navigation bar and a child router, and puts a different root controller in that
 * router for each selected item id. When the user moves from one tab to another, the child
 * router's back stack for the old tab is saved into savedStates under its id. Tabs 0, 1, 2 and 4
 * get that back stack back when selected again. The same savedStates array is written to the saved
 * instance state and read back in onCreate, so tab stacks survive recreation. The class also
 * implements the presenter's RootView calls, which show dialogs, badges, review and store flows,
 * and route a notification name into the history screen. While the feedback dialog is open, a
 * global layout listener on the activity layout updates a keyboard-visibility flag that is shared
 * by all instances.
 */
package root

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fleetlogix.quantum.R
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.jalberix.bravaro.domain.entities.UserMessage
import com.jalberix.bravaro.presentation.MainActivity
import base.BaseFragment
import base.getAppComponent
import presentation.BaseMvpView
import app.picker.ReportFragment
import databinding.RootBinding
import databinding.RootContentBinding
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import navigation.NavItem
import config.FeatureFlags
import utils.ViewUtils
import ui.Dialogs
import notifications.NotificationController
import geofences.ui.GeoFencesController
import app.map.UnitsMapController
import app.zones.list.ZoneListFragment
import settings.SettingsController
import tabs.TabController
import menu.MenuController
import history.NotificationHistoryController
import home.HomeController

class RootController
    : BaseFragment<RootView, RootPresenter, RootViewState>(), RootView, BaseMvpView {

    companion object {
        /**
         * Shared by every instance and written only by updateKeyboardVisibility, which runs only
         * while layoutListener is attached. After the listener is removed, the flag keeps its last
         * value.
         */
        private var keyboardVisible = false

        fun isKeyboardVisible(): Boolean {
            return keyboardVisible
        }
    }

    // -1 means no item has been selected yet. Otherwise it holds the id of the current tab, which
    // is the key its state is saved under in savedStates.
    private var selectedItem = -1
    private var notificationName: String? = null
    // Stays false until the first selection reaches the when block. While it is false, selection
    // skips saving and restoring and always builds a fresh root. applyNotificationFilter clears it
    // for exactly this reason.
    private var isNavigating = false

    private lateinit var binding: RootBinding
    private lateinit var bindingContent: RootContentBinding
    private var rateDialog: AlertDialog? = null
    private var feedbackDialog: AlertDialog? = null
    // Looked up lazily by addLayoutListener. Until then, removeLayoutListener and
    // updateKeyboardVisibility do nothing.
    private var rootLayout: RelativeLayout? = null

    private lateinit var childRouter: Router
    // Holds one Bundle per tab id with that tab's child router state. It is persisted under
    // "STATE" and read back in onCreate.
    private var savedStates = SparseArray<Bundle>()

    // Kept in a field so that the same listener instance can later be removed from the view tree
    // observer.
    private val layoutListener =
        ViewTreeObserver.OnGlobalLayoutListener { updateKeyboardVisibility() }

    private fun removeLayoutListener() {
        rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    // Replaces any bundle stored earlier for this id with a snapshot of the child router as it is
    // now.
    private fun saveChildState(id: Int) {
        val childBundle = Bundle()
        childRouter.saveInstanceState(childBundle)
        savedStates.put(id, childBundle)
    }

    private fun addLayoutListener() {
        if (rootLayout == null) {
            // Uses activity!!, so calling this while detached throws.
            rootLayout = activity!!.findViewById(R.id.layout)
        }
        rootLayout?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun createPresenter(): RootPresenter = getComponent().mainPresenter()

    override fun getComponent(): RootComponent {
        return getAppComponent().component()
    }

    override fun createViewState(): RootViewState {
        return RootViewState()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The extra is read once, at attach time. onViewCreated consumes it and then clears it.
        if (activity!!.intent.hasExtra("notification_name")) {
            notificationName =
                activity!!.intent.extras?.getString("notification_name")
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        router.rebindIfNeeded()
    }

    override fun onCreate(savedInstanceState: Bundle) {
        super.onCreate(savedInstanceState)

        // Falls back to an empty array when no "STATE" entry exists.
        savedStates =
            savedInstanceState.getSparseParcelableArray("STATE") ?: SparseArray()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        binding = RootBinding.inflate(inflater, container, false)
        bindingContent = binding.contentRoot
        // The child router hosts its controllers inside the contentView container of the
        // navigation view. The !! throws if that container is missing.
        childRouter =
            getChildRouter(bindingContent.navigationViews.findViewById<ViewGroup>(R.id.contentView)!!)
        bindingContent.navigationViews.setOnNavigationItemSelectedListener { id, data ->
            onBottomNavigationItemSelected(id, data)
        }

        bindingContent.navigationViews.setOnAnyItemClicked {
            presenter.onAnyMenuItemClicked()
        }

        // A non-empty savedStates means the fragment is being recreated, so the child router is
        // rebound to its restored controllers.
        if (savedStates.size() != 0) {
            childRouter.rebindIfNeeded()
        }

        return binding.root
    }

    // Returns true when the id was handled. Item 7 opens an external link instead of a tab when a
    // link is configured, and in that case selectedItem is left unchanged.
    private fun onBottomNavigationItemSelected(id: Int, data: Any?): Boolean {
        if (id == 7) {
            if (NavItem.hasLink()) {
                openUrl(NavItem.link())
                return true
            }
        }

        // Every tab hides the keyboard and pans; item 7 later replaces this with resize mode.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )

        // Saving and restoring only happen after an earlier selection and while isNavigating is
        // true. Tabs 6 and 3 never store their state, so they are rebuilt each time.
        if (selectedItem != -1 && isNavigating) {
            if (selectedItem != 6 && selectedItem != 3) {
                saveChildState(selectedItem)
                // Holds the caller for a short moment after saving the tab state
                runBlocking {
                    // The calling thread stays blocked for the whole 100 ms, even though the delay
                    // runs on Dispatchers.Default.
                    withContext(Dispatchers.Default) {
                        delay(100)
                    }
                }
            }

            // Only these four tabs can be restored. For example, going from tab 1 to tab 0 when a
            // bundle exists for 0 saves tab 1, empties the router, and brings tab 0's back stack
            // back on the next frame.
            if (id == 0 || id == 1 || id == 2 || id == 4) {
                if (id == 2) {
                    presenter.prepareForTab()
                }
                // The router is emptied before restoring. If no bundle exists, the code falls
                // through to the when block below with the router already empty.
                resetChildRouter()

                val savedState = getSavedState(id)
                if (savedState != null) {
                    // Restoration is posted to the view's queue, so selectedItem keeps the old id
                    // until the posted block runs. True is returned straight away.
                    view?.post {
                        childRouter.restoreInstanceState(savedState)
                        // last() throws if the restored back stack is empty. The top controller
                        // gets the selection data only if it implements ResultHandler.
                        val controller = childRouter.backstack.last().controller
                        if (controller is ResultHandler) {
                            controller.accept(data)
                        }
                        childRouter.rebindIfNeeded()
                        selectedItem = id
                    }
                    return true
                }
            }
        }
        isNavigating = true
        selectedItem = id
        when (id) {
            0 -> {
                childRouter.setRoot(RouterTransaction.with(HomeController()))
                return true
            }
            1 -> {
                childRouter.setRoot(
                    RouterTransaction.with(
                        UnitsMapController()
                    )
                )
                return true
            }
            2 -> {
                presenter.prepareForTab()
                // Only this tab passes the selection data into its new root controller.
                childRouter.setRoot(RouterTransaction.with(ReportFragment(data)))
                return true
            }
            3 -> {
                presenter.onNotificationsOpened()
                childRouter.setRoot(
                    RouterTransaction.with(NotificationController())
                        .tag("NotificationController")
                )
                return true
            }
            4 -> {
                childRouter.setRoot(
                    RouterTransaction.with(GeoFencesController())
                        .pushChangeHandler(FadeChangeHandler())
                )
                return true
            }

            5 -> {
                childRouter.setRoot(RouterTransaction.with(ZoneListFragment()))
                return true
            }

            6 -> {
                childRouter.setRoot(RouterTransaction.with(SettingsController()))
                return true
            }

            7 -> {
                childRouter.setRoot(RouterTransaction.with(TabController()))
                // Resize mode replaces the pan mode set above, so the keyboard resizes this tab's
                // layout.
                activity?.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                )
                return true
            }

            8 -> {
                childRouter.setRoot(RouterTransaction.with(MenuController()))
                return true
            }
            else -> {
                // Unknown ids return false.
                return false
            }
        }
    }

    override fun showMenuItems(items: List<NavItem>) {
        // Returns early when every item is hidden, and also when the list is empty, because all is
        // true for an empty list. This guarantees filteredItems[0] exists further down.
        if (items.all { it.isHidden }) {
            return
        }

        if (view == null) {
            return
        }

        val filteredItems = items.filter { !it.isHidden }
        menuItems = filteredItems

        // The current selection is kept if it is still visible; otherwise the first visible item
        // takes its place. For example, if 2 was selected and only items 0, 1 and 3 are visible,
        // the selection becomes 0.
        if (selectedItem != -1) {

            if (!filteredItems.map { item -> item.id }.contains(selectedItem)) {
                selectedItem = filteredItems[0].id
            }
        } else {
            selectedItem = filteredItems[0].id
        }
        bindingContent.navigationViews.setItems(filteredItems, selectedItem)
        bindingContent.navigationViews.selectItem(selectedItem)
    }

    /** The items the bottom navigation shows; the menu tab lists them. */
    var menuItems: List<NavItem> = emptyList()
        private set

    /** Opens the tab [id] as its bottom navigation item would. */
    fun openTab(id: Int) = bindingContent.navigationViews.selectItem(id)

    // Only menu id 2 is forwarded along with its data; all other ids are ignored.
    fun updateMenuState(menuId: Int, data: Any?) {
        if (view == null) {
            return
        }
        if (menuId == 2) {
            bindingContent.navigationViews.setMenuStateWithData(2, data)
        }
    }

    fun showNotificationHistory(name: String?) {
        if (FeatureFlags.instance.isPostNotificationsSupported) {
            // Nothing happens unless the feature flag is set. The work is posted so that it runs
            // after the current view pass.
            view?.post { applyNotificationFilter(name) }
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // The call is passed only to the child router's top controller, and only if that
        // controller implements BaseMvpView. An empty back stack ignores it.
        if (childRouter.backstack.isNotEmpty()) {
            if (childRouter.backstack.last().controller is BaseMvpView) {
                (childRouter.backstack.last().controller as BaseMvpView).onVisibilityChanged(visible)
            }
        }
    }

    override fun onActivated(activated: Boolean) {
        if (childRouter.backstack.isNotEmpty()) {
            if (childRouter.backstack.last().controller is BaseMvpView) {
                (childRouter.backstack.last().controller as BaseMvpView).onActivated(activated)
            }
        }
    }

    override fun onSelectionChanged(selected: Int) {}
    override fun onShown() {}

    override fun showUserMessage(userMessage: UserMessage) {
        val context = activity
        val message = userMessage.body
        val messageId = userMessage.messageId
        // If the body or message id is missing, or there is no activity, nothing is shown and the
        // presenter is not told.
        if (context != null && message != null && messageId != null) {
            Dialogs.showMessage(context, message, userMessage.head) { presenter.onUserMessageConfirmed(messageId) }
        }
    }

    override fun showUserMessageWithActions(userMessage: UserMessage) {
        val context = activity
        val message = userMessage.body
        val messageId = userMessage.messageId
        if (context != null && message != null && messageId != null) {
            Dialogs.showMessageWithActions(
                context,
                message,
                userMessage.head,
                { presenter.onUserMessageConfirmed(messageId) }) { presenter.onUserMessageDeclined(messageId) }
        }
    }

    override fun showNotificationsDialog() {
        val context = activity
        if (context != null) {
            val message = context.getString(R.string.notifications_dialog_phrase)
            Dialogs.showPromptDialog(context, message, {
                val currentActivity = activity
                // The permission is requested only when it is not already granted, using request
                // code 112. Either way, the presenter is then told, with the app name, package and
                // version.
                if (currentActivity != null && ContextCompat.checkSelfPermission(
                        currentActivity,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        currentActivity,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        112
                    )
                }
                presenter.onNotificationsDialogConfirmed(
                    resources!!.getString(R.string.app_name),
                    activity!!.packageName,
                    ViewUtils.appVersion()
                )
            })
        }
    }

    override fun clearNotifications() {
        if (view == null) {
            return
        }
        (activity?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
        // Cancels every notification the app has posted and clears the badge on item 3.
        bindingContent.navigationViews.hideBadge(3)
    }

    override fun showFeedbackDialog() {
        // A dialog that is already showing is not opened a second time. A dismissed one is
        // rebuilt.
        if (feedbackDialog != null) {
            if (feedbackDialog!!.isShowing) {
                return
            }
        }

        val context = activity ?: return
        // The keyboard listener stays attached for as long as the dialog is open. Both the send
        // callback and the cancel callback remove it.
        addLayoutListener()
        val message = context.getString(R.string.tell_us_a_bit_about)
        val dialog = Dialogs.createTextDialog(
            context,
            message,
            view as ViewGroup,
            { text ->
                presenter.sendFeedback(text)
                removeLayoutListener()
            },
            {
                presenter.onFeedbackCancelled()
                removeLayoutListener()
            }).also { it.show() }
        // The send button starts out disabled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false
        feedbackDialog = dialog
    }

    override fun showRemoveRemoteAppsDialog() {
        val context = activity ?: return
        // The confirm path and the cancel path pass the presenter the same app name, package name
        // and version.
        Dialogs.showConfirmDialog(
            context,
            context.getString(R.string.remove_remote_apps_body),
            {
                presenter.removeRemoteApps(
                    resources!!.getString(R.string.app_name),
                    activity!!.packageName,
                    ViewUtils.appVersion()
                )
            }) {
            presenter.keepRemoteApps(
                resources!!.getString(R.string.app_name),
                activity!!.packageName,
                ViewUtils.appVersion()
            )
        }
    }

    override fun showRatingDialog() {
        // Only an open dialog blocks a new one; otherwise a fresh dialog replaces the old
        // reference.
        if (rateDialog != null) {
            if (rateDialog!!.isShowing) {
                return
            }
        }
        val context = activity ?: return
        val like = context.getString(R.string.whether_you_like_the_app)
        val trouble = context.getString(R.string.how_are_we_doing)
        rateDialog = Dialogs.createRatingDialog(context, like, trouble,
            { presenter.onRatingPositive() },
            { presenter.onRatingNegative() },
            { presenter.onRatingLater() })
        rateDialog!!.show()
    }

    override fun showAccountExpiry(daysLeft: Int) {
        val context = activity
        val res = resources
        if (context == null || res == null) {
            return
        }

        // Zero days uses the fixed expiry text. Otherwise the plural form is placed into the
        // template; for example, daysLeft 3 calls getQuantityString(daysLeft, 3, 3) and formats
        // the result into settings_account_expires_in_n_days.
        val message: String = if (daysLeft == 0) {
            res.getString(R.string.settings_account_expires)
        } else {
            res.getString(
                R.string.settings_account_expires_in_n_days,
                res.getQuantityString(R.plurals.daysLeft, daysLeft, daysLeft)
            )
        }

        Dialogs.showMessage(context, message, context.getString(R.string.app_name)) {
            presenter.onAccountExpiryConfirmed()
        }
    }

    override fun requestReview() {
        // The review request runs asynchronously, and its result arrives in
        // onReviewRequestComplete. activity!! throws if the fragment is detached.
        val manager = ReviewManagerFactory.create(activity!!)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            onReviewRequestComplete(
                manager,
                task
            )
        }
    }

    override fun showSettingsBadge() {
        // Shows the badge on item 6.
        expandNavigation()
    }

    override fun animateBottomView(visible: Boolean, duration: Long) {
        val bottomView = view?.findViewById<ConstraintLayout>(R.id.bottomView)
        val contentView = view?.findViewById<FrameLayout>(R.id.contentView)

        // A missing bottom view yields height 0, so hiding it then moves it by nothing.
        val height = (bottomView?.height ?: 0).toFloat()

        // When shown, the bar slides back to its laid-out position and the content height is set
        // to 0. When hidden, the bar slides down by its own height (for example, 150 px tall gives
        // translationY 150) and the content is set to MATCH_PARENT.
        if (visible) {
            bottomView?.animate()
                ?.setDuration(duration)
                ?.translationY(0.0f)

            contentView?.layoutParams?.height = 0
        } else {
            bottomView?.animate()
                ?.setDuration(duration)
                ?.translationY(height)

            contentView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun showReportsBadge() {
        if (view == null) {
            return
        }
        bindingContent.navigationViews.showBadge(2)
    }

    override fun hideReportsBadge() {
        if (view == null) {
            return
        }
        bindingContent.navigationViews.hideBadge(2)
    }

    override fun showNotificationsBadge() {
        if (view == null) {
            return
        }
        bindingContent.navigationViews.showBadge(3)
    }

    override fun hideSettingsBadge() {
        if (view == null) {
            return
        }
        bindingContent.navigationViews.hideBadge(6)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        presenter.onViewAttached()
        // The presenter is attached before it is asked to refresh.
        presenter.refreshData()

        // A notification name from the launch intent is routed to the history screen once, then
        // cleared so that later view creations do not apply it again.
        if (notificationName.isNullOrEmpty().not()) {
            showNotificationHistory(notificationName)
            notificationName = null
        }

        val owner = activity
        if (owner is MainActivity) {
            owner.navigationHelper?.refresh()
        }

        // The theme is applied only on API level 31 (S) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            presenter.applyTheme(getString(R.string.theme_mode_const))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The current tab's router is saved first, so its latest state is part of the "STATE"
        // array.
        saveChildState(selectedItem)
        outState.putSparseParcelableArray("STATE", savedStates)
        super.onSaveInstanceState(outState)
    }

    private fun onReviewRequestComplete(
        manager: ReviewManager,
        task: Task<ReviewInfo>
    ) {
        // On success the in-app review flow is launched; otherwise the store page is opened.
        if (task.isSuccessful) {
            // We can get the ReviewInfo object
            val reviewInfo = task.result
            val flow = manager.launchReviewFlow(activity!!, reviewInfo)
            flow.addOnCompleteListener { ignored: Task<Void> -> ignoreReviewResult(ignored) }
        } else {
            // The review flow is unavailable, fall back to the store page
            openPlayStore()
        }
    }

    private fun ignoreReviewResult(ignored: Task<Void>) {
        // Nothing to do once the review flow has finished.
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse(if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url")
        startActivity(intent)
    }

    private fun openPlayStore() {
        val appPackageName = activity!!.packageName
        // The market: scheme is tried first. If no activity can handle it, the web store page
        // opens instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    private fun expandNavigation() {
        if (view == null) {
            return
        }
        bindingContent.navigationViews.showBadge(6)
    }

    private fun applyNotificationFilter(name: String?) {
        // When another tab is active, this switches to tab 3 and applies the name once it shows.
        if (selectedItem != 3) {
            isNavigating = false
            bindingContent.navigationViews.selectItem(3)
            view?.post { applyNotificationFilter(name) }
        } else {
            if (name.isNullOrEmpty().not()) {
                // The as cast throws if no controller with this tag is in the child router.
                val controller = childRouter.getControllerWithTag(
                    "NotificationController"
                ) as NotificationController
                val router = controller.childRouter
                if (router != null) {
                    if (router.backstack.isNotEmpty()) {
                        // The filter is applied only when the notification controller's top child
                        // is the history screen; otherwise the name is dropped.
                        if (router.backstack.last().controller is NotificationHistoryController) {
                            val historyController =
                                router.backstack.last().controller as NotificationHistoryController
                            historyController.setFilter(name)
                        }
                    }
                }
            }
        }
    }

    private fun getSavedState(id: Int): Bundle? {
        // Returns null when no bundle was stored for this id.
        return savedStates.get(id)
    }

    private fun resetChildRouter() {
        // Letting the router pop its last view means that popping the root as well leaves the back
        // stack empty. The flag is then turned off again.
        childRouter.setPopsLastView(true)
        childRouter.popToRoot()
        if (childRouter.backstack.isNotEmpty()) {
            childRouter.popCurrentController()
        }
        childRouter.setPopsLastView(false)
    }

    private fun updateKeyboardVisibility() {
        val r = Rect()
        rootLayout?.let { layout ->
            layout.getWindowVisibleDisplayFrame(r)
            val screenHeight = layout.rootView.height
            // The keyboard counts as visible when more than a quarter of the screen is hidden. For
            // example, a 2000 px root with a 1200 px visible frame gives 800 > 500, so it counts
            // as visible.
            val keypadHeight = screenHeight - r.height()
            keyboardVisible = (keypadHeight > screenHeight * 0.25)
        }
    }

    // Implemented by tab controllers that want the selection data when their restored back stack
    // comes back.
    interface ResultHandler {
        fun accept(data: Any?)
    }
}
