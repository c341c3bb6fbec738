/*
 * View contract letting the presenter show or hide the create-template button.
 */
package notifications

import base.BaseView
import presentation.BaseMvpView

interface NotificationsView : BaseView, BaseMvpView {

    fun setCreateTemplateVisible(visible: Boolean)
}
