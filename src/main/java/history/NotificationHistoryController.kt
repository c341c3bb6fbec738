/*
 * A NotificationListController over NotificationMessage whose view model comes from the app
 * component; each row shows the text and a formatted time, and the filter goes straight to the
 * view model.
 */
package history

import base.getAppComponent
import app.ui.notifications.history.NotificationHistoryViewModel
import com.jalberix.bravaro.domain.entities.NotificationMessage
import notifications.list.NotificationListController
import utils.TimeFormatter
import java.util.TimeZone

/** The history tab of the notifications screen: the notifications received, newest as sent. */
class NotificationHistoryController :
    NotificationListController<NotificationMessage, NotificationHistoryViewModel>() {

    override fun createPresenter(): NotificationHistoryViewModel = getAppComponent().notificationHistoryViewModel()

    /** Shows only the messages of the notification [name] (null: all of them). */
    fun setFilter(name: String?) = presenter.setFilter(name)

    override fun rowText(item: NotificationMessage) =
        item.text to TimeFormatter.formatDateTime(item.time * 1000, TimeZone.getDefault())
}
