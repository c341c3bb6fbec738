/*
 * Lists the commands a caller can send to the root shell: show menu items and messages, open
 * dialogs, toggle badges on reports, settings and notifications, and animate the bottom bar with a
 * visibility and a duration. No method returns a value.
 */
package root

import com.jalberix.bravaro.domain.entities.UserMessage
import navigation.NavItem

/** The root shell: its bottom navigation, badges and dialogs. */
interface RootView {
    fun showMenuItems(items: List<NavItem>)
    fun showUserMessage(userMessage: UserMessage)
    fun showUserMessageWithActions(userMessage: UserMessage)
    fun showNotificationsDialog()
    fun clearNotifications()
    fun showFeedbackDialog()
    fun showRemoveRemoteAppsDialog()
    fun showRatingDialog()
    fun showAccountExpiry(daysLeft: Int)
    fun requestReview()
    fun showSettingsBadge()
    fun animateBottomView(visible: Boolean, duration: Long)
    fun showReportsBadge()
    fun hideReportsBadge()
    fun showNotificationsBadge()
    fun hideSettingsBadge()
}
