/*
 * Presenter contract: stores the selected tab, resets the deletion selection, shares the app.
 */
package notifications

import base.AnalyticsView
import mvp.Presenter

interface NotificationsPresenter : AnalyticsView, Presenter<NotificationsView> {

    fun selectTab(tab: NotificationTab)

    fun getSelectedTab(): NotificationTab

    fun resetSelection()

    fun shareApp(appName: String, packageName: String, link: String)
}
