/*
 * Feeds the shared notification list with received messages. loadCall asks pushSubscriptionUseCase
 * for the history under the current filter, and deleteCall deletes the chosen messages by id.
 */
package app.ui.notifications.history

import app.executor.PostExecutionThread
import app.repository.UserSettingsStore
import app.usecase.LogEventUseCase
import app.usecase.StreamListUseCase
import app.usecase.StreamSettingsUseCase
import app.usecase.push.PushSubscriptionUseCase
import app.usecase.push.TelemetryViewEvent
import com.jalberix.bravaro.domain.entities.NotificationMessage
import notifications.list.BaseNotificationListPresenter

/** The history tab: the notifications received, all or only those of one notification. */
class NotificationHistoryViewModel(
    sessionStore: UserSettingsStore,
    logEventUseCase: LogEventUseCase,
    scheduler: PostExecutionThread,
    streamListUseCase: StreamListUseCase,
    private val pushSubscriptionUseCase: PushSubscriptionUseCase,
    streamSettingsUseCase: StreamSettingsUseCase,
    telemetryViewEvent: TelemetryViewEvent
) : BaseNotificationListPresenter<NotificationMessage>() {

    /**
     * Starts null, so loads before any setFilter ask for the unfiltered history.
     */
    private var filter: String? = null

    /** Shows only the messages of the notification [name]; null or empty shows them all. */
    fun setFilter(name: String?) {
        filter = name
        // Reloads at once so the list follows the new filter, and the filter stays for later loads
        // too.
        load()
    }

    override fun loadCall() = pushSubscriptionUseCase.history(filter)

    override fun deleteCall(items: List<NotificationMessage>) = pushSubscriptionUseCase.delete(items.map { it.id })
}
