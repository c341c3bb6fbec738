/*
 * Lists notification templates and opens the editable ones by sending a navigation event through
 * the parent controller's event listener; the editing view model comes from the app component.
 */
package templates

import base.getAppComponent
import app.notification.getNotificationName
import app.ui.notifications.edit.NotificationEditViewModel
import base.BaseController
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import com.jalberix.bravaro.domain.entities.NotificationType
import notifications.NotificationsController
import notifications.list.NotificationListController

/**
 * The templates tab of the notifications screen. A tap on a template of a kind the app edits
 * opens it in the create/edit flow.
 */
class NotificationTemplateController :
    NotificationListController<NotificationTemplate, NotificationEditViewModel>() {

    override fun createPresenter(): NotificationEditViewModel = getAppComponent().notificationEditViewModel()

    /**
     * Row text pairs the name, or an empty string, with the localized type name, falling back to
     * the raw control type when the type is null; this needs an attached activity.
     */
    override fun rowText(item: NotificationTemplate) =
        item.name.orEmpty() to (item.type?.let { getNotificationName(activity!!, it) } ?: item.controlType)

    override fun onItemClicked(item: NotificationTemplate) {
        // A null type is not in the set either, so such templates ignore taps.
        if (item.type !in EDITABLE) return
        (parentController as? BaseController<*, *>)?.getEventListener()
            ?.onControllerEvent(NotificationsController.OnNavigateToNotificationFlowController(item))
    }

    private companion object {
        val EDITABLE = setOf(
            NotificationType.SOS,
            NotificationType.GEOFENCES,
            NotificationType.SPEED,
            NotificationType.SPEED_GIS,
            NotificationType.PARAMETER_IN_MESSAGE
        )
    }
}
