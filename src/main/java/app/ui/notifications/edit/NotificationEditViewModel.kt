/*
 * Fills the shared notification list with templates. loadCall asks pushTypesUseCase for the
 * account's templates, and deleteCall hands it the chosen ones to delete. Only pushTypesUseCase is
 * kept as a property, and the base list presenter decides when either call runs.
 */
package app.ui.notifications.edit

import app.executor.PostExecutionThread
import app.usecase.LogEventUseCase
import app.usecase.StreamListUseCase
import app.usecase.geofence.GeofenceListUseCase
import app.usecase.geofence.GeofenceSelectionUseCase
import app.usecase.push.PushChannelsUseCase
import app.usecase.push.PushSoundUseCase
import app.usecase.push.PushTypesUseCase
import app.ui.navigation.Router
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import notifications.list.BaseNotificationListPresenter

/** The templates tab: the account's notification templates, opened for editing or deleted. */
class NotificationEditViewModel(
    router: Router,
    logEventUseCase: LogEventUseCase,
    scheduler: PostExecutionThread,
    private val pushTypesUseCase: PushTypesUseCase,
    pushSoundUseCase: PushSoundUseCase,
    geofenceSelectionUseCase: GeofenceSelectionUseCase,
    streamListUseCase: StreamListUseCase,
    pushChannelsUseCase: PushChannelsUseCase,
    geofenceListUseCase: GeofenceListUseCase
) : BaseNotificationListPresenter<NotificationTemplate>() {

    override fun loadCall() = pushTypesUseCase.templates()

    /**
     * The whole selection goes in one call, not one call per template.
     */
    override fun deleteCall(items: List<NotificationTemplate>) = pushTypesUseCase.delete(items)
}
