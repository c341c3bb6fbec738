/*
 * Drives the root shell. It queues the start's dialogs once per presenter and shows them one by
 * one as the user answers them. It fetches the unread-notifications flag off the main thread to
 * set the badge, and turns the shell's callbacks into analytics events through log. Camera
 * positions go through timeZoneService, converted between the map's type and the domain's type.
 * The view is held only between attachView and detachView, and every call on it is skipped while
 * it is null.
 */
package app.ui.navigation

import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import app.settings.screen.SettingsViewModel
import app.usecase.LogEventUseCase
import app.usecase.MapStyleUseCase
import app.usecase.OnboardingUseCase
import app.usecase.TimeZoneService
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import com.jalberix.bravaro.domain.entities.MapCameraPositionDomain
import config.FeatureFlags
import markers.CameraPosition2
import mvp.Presenter
import navigation.NavItem
import root.RootView

/**
 * The root shell's presenter (RootPresenter): shows the bottom navigation's items, the start's
 * dialogs and the Notifications badge, answers the shell's dialogs and logs what the user chose in them.
 */
class MainPresenter(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread,
    private val timeZoneService: TimeZoneService,
    private val mapStyleUseCase: MapStyleUseCase,
    private val onboardingUseCase: OnboardingUseCase,
    private val logEventUseCase: LogEventUseCase
) : Presenter<RootView> {

    private var view: RootView? = null

    override fun attachView(view: RootView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /** The start's dialogs still to show, one at a time: the next shows once the one before is answered. */
    private val startDialogs = ArrayDeque<(RootView) -> Unit>()
    /**
     * Guards onViewAttached so a second attach neither queues the dialogs again nor asks again for
     * the badge.
     */
    private var started = false
    /**
     * Set once the Notifications tab opens, so a badge result arriving later doesn't bring the
     * badge back.
     */
    private var notificationsOpened = false

    /**
     * Once a start: the signed-in user's unread messages (oldest first), the account's expiry
     * within the window of the settings' expiry banner, then, on the first launch where the
     * system asks for the permission to notify and it isn't granted, the notifications prompt;
     * and the Notifications badge while the history of received notifications has unread ones.
     */
    fun onViewAttached() {
        // Logged on every attach, before the guard below.
        log("root_shown")
        if (started) return
        started = true
        // The kept messages and settings are read here, so the first dialog shows with the shell;
        // the server's history is asked off the main thread.
        val store = timeZoneService.sessionStore
        // Only unread messages with both an id and a body qualify; asReversed flips the store's
        // order without copying the list.
        store.getUserMessages().filter { !it.isRead && it.messageId != null && it.body != null }.asReversed()
            .forEach { message -> startDialogs += { it.showUserMessage(message) } }
        val daysLeft = store.getAccountDaysLeft()
        // A daysLeft of -1, or anything over EXPIRATION_ALERT_DAYS, queues nothing; 0 through the
        // limit queue the expiry dialog.
        if (daysLeft in 0..SettingsViewModel.EXPIRATION_ALERT_DAYS) startDialogs += { it.showAccountExpiry(daysLeft) }
        if (FeatureFlags.instance.isPostNotificationsSupported && !store.isNotificationPermissionGranted() && onboardingUseCase.isFirstLaunch()) {
            // finishFirstLaunch runs when the prompt is shown, not when it is queued, so if the
            // queue never reaches it the next launch still counts as the first.
            startDialogs += {
                onboardingUseCase.finishFirstLaunch()
                it.showNotificationsDialog()
            }
        }
        // Shows only the head; the rest waits for the confirm callbacks that call showNextDialog.
        showNextDialog()
        threadExecutor.execute {
            // A failing check counts as no unread notifications.
            val unread = runCatching { store.hasUnreadNotifications() }.getOrDefault(false)
            // Back on the post-execution thread the view may have gone or the tab may have been
            // opened meanwhile, hence both checks.
            postExecutionThread.execute { if (unread && !notificationsOpened) view?.showNotificationsBadge() }
        }
    }

    private fun showNextDialog() {
        // With no view the head stays queued instead of being dropped.
        val view = view ?: return
        startDialogs.removeFirstOrNull()?.invoke(view)
    }

    /** The Notifications tab opens: its badge goes, with the notifications the device shows. */
    fun onNotificationsOpened() {
        notificationsOpened = true
        view?.clearNotifications()
    }

    /** Shows the bottom navigation's items. */
    fun refreshData() {
        view?.showMenuItems(MENU)
    }

    fun onAnyMenuItemClicked() = log("menu_item_clicked")

    /** The reports tab opens: its badge goes. */
    fun prepareForTab() {
        view?.hideReportsBadge()
    }

    /** A message the user has seen is read: it shows no more, and the announcements count it no more. */
    fun onUserMessageConfirmed(messageId: Long) {
        log("user_message_confirmed", "id", messageId.toString())
        timeZoneService.sessionStore.markUserMessageRead(messageId)
        // Confirming a message moves the start's queue on to its next dialog.
        showNextDialog()
    }

    fun onUserMessageDeclined(messageId: Long) = log("user_message_declined", "id", messageId.toString())

    fun onNotificationsDialogConfirmed(appName: String, packageName: String, version: String) =
        log("notifications_confirmed", "app", "$appName $packageName $version")

    fun sendFeedback(text: String) = log("feedback_sent", "text", text)

    fun onFeedbackCancelled() = log("feedback_cancelled")

    fun removeRemoteApps(appName: String, packageName: String, version: String) =
        log("remote_apps_removed", "app", "$appName $packageName $version")

    fun keepRemoteApps(appName: String, packageName: String, version: String) =
        log("remote_apps_kept", "app", "$appName $packageName $version")

    /** A user who likes the app is asked for a review; one who doesn't, what is wrong. */
    fun onRatingPositive() {
        log("rating_positive")
        view?.requestReview()
    }

    fun onRatingNegative() {
        log("rating_negative")
        view?.showFeedbackDialog()
    }

    fun onRatingLater() = log("rating_later")

    fun onAccountExpiryConfirmed() {
        log("account_expiry_confirmed")
        // The expiry dialog's answer also moves the queue on, to the notifications prompt if one
        // was queued.
        showNextDialog()
    }

    fun applyTheme(themeMode: String) = log("theme_applied", "mode", themeMode)

    fun onScreenActivated() = log("units_map_activated")

    fun onScreenShown() = log("units_map_shown")

    fun onMapRefreshed() = log("units_map_refreshed")

    /** The units map's camera as a camera gesture began, kept in the map settings; null to fit the units again. */
    fun saveCameraPosition(position: CameraPosition2?) {
        // Argument orders differ: the domain type takes zoom before bearing, CameraPosition2 takes
        // bearing before zoom, so swapping either mixes them up.
        timeZoneService.cameraPosition = position?.run { MapCameraPositionDomain(latitude, longitude, zoom, bearing) }
    }

    /**
     * Rebuilt from timeZoneService on each read; null when nothing is saved.
     */
    val savedCameraPosition: CameraPosition2?
        get() = timeZoneService.cameraPosition?.run { CameraPosition2(latitude, longitude, bearing, zoom) }

    /**
     * Events without a parameter send a null key and value.
     */
    private fun log(name: String, key: String? = null, value: String? = null) {
        logEventUseCase.post(AnalyticsEvent(name, key, value))
    }

    private companion object {
        /** The tabs in their order: ids as RootController opens them. */
        val MENU = listOf(
            NavItem(0, R.string.nav_home, R.drawable.ic_units),
            NavItem(1, R.string.nav_units_map, R.drawable.ic_point),
            NavItem(2, R.string.nav_reports, R.drawable.ic_select),
            NavItem(3, R.string.nav_notifications, R.drawable.ic_no_message),
            NavItem(4, R.string.nav_geofences, R.drawable.ic_geofence_polygon),
            NavItem(5, R.string.nav_dashboard, R.drawable.ic_online),
            NavItem(6, R.string.nav_settings, R.drawable.ic_more),
            NavItem(7, R.string.nav_web, R.drawable.ic_map_event),
            NavItem(8, R.string.nav_menu, R.drawable.ic_more_vert)
        )
    }
}
