/*
 * Keeps the notifications screen's small presenter state: the view between attach and detach, and
 * the chosen tab. The tab starts at HISTORY and survives detach because it lives here. The
 * presenter also shows the create button again when selection is reset, shares the app link
 * through the system chooser, and logs screen events through logEventUseCase.
 */
package app.ui.notifications.list

import android.content.Intent
import app.executor.PostExecutionThread
import app.repository.UserSettingsStore
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.SessionInfoUseCase
import app.usecase.push.NotificationListUseCase
import app.usecase.push.PushCountUseCase
import app.usecase.push.PushDeleteUseCase
import app.usecase.push.PushHistoryUseCase
import app.usecase.push.PushMessageUseCase
import app.usecase.push.PushMessageViewEvent
import app.usecase.push.PushPriorityUseCase
import app.usecase.push.PushReadUseCase
import app.ui.navigation.Router
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import notifications.NotificationTab
import notifications.NotificationsPresenter
import notifications.NotificationsView

/**
 * The presenter of the notifications screen: it keeps the tab the user chose while the screen
 * lives, and brings the create button back when the selection mode ends.
 */
class NotificationsViewModel(
    scheduler: PostExecutionThread,
    private val router: Router,
    pushMessageUseCase: PushMessageUseCase,
    pushMessageViewEvent: PushMessageViewEvent,
    sessionInfoUseCase: SessionInfoUseCase,
    pushPriorityUseCase: PushPriorityUseCase,
    pushHistoryUseCase: PushHistoryUseCase,
    pushReadUseCase: PushReadUseCase,
    pushCountUseCase: PushCountUseCase,
    notificationListUseCase: NotificationListUseCase,
    pushDeleteUseCase: PushDeleteUseCase,
    logScreenUseCase: LogScreenUseCase,
    private val logEventUseCase: LogEventUseCase,
    sessionStore: UserSettingsStore
) : NotificationsPresenter {

    private var view: NotificationsView? = null
    /**
     * Not reset in detachView, so a view attached again reads the tab chosen before.
     */
    private var selectedTab = NotificationTab.HISTORY

    override fun attachView(view: NotificationsView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun selectTab(tab: NotificationTab) {
        selectedTab = tab
    }

    override fun getSelectedTab(): NotificationTab = selectedTab

    override fun resetSelection() {
        // Only brings the create button back; the presenter holds no selection of its own.
        view?.setCreateTemplateVisible(true)
    }

    /** Offers the app's [link] to the apps that share text. */
    override fun shareApp(appName: String, packageName: String, link: String) {
        // Without an activity nothing is shared.
        val activity = router.activity ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, appName)
            .putExtra(Intent.EXTRA_TEXT, link)
        // The app's name is both the subject and the chooser's title.
        activity.startActivity(Intent.createChooser(send, appName))
    }

    /**
     * Sends the fixed event name screen_notifications each time the screen shows.
     */
    override fun onScreenShown() = trackEvent("screen_notifications")

    override fun trackEvent(name: String) = logEventUseCase.execute(AnalyticsEvent(name)).execute()
}
