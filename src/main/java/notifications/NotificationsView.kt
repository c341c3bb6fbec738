package notifications

import base.BaseView

interface NotificationsView : BaseView {

    /**
     * Shows or hides the button that starts creating a notification template.
     */
    fun setCreateTemplateVisible(visible: Boolean)
}
