package app.ui.unitcard

import android.content.Context
import android.content.res.Resources
import app.executor.PostExecutionThread
import app.ui.navigation.Router
import app.usecase.AppVersionUseCase
import app.usecase.CallingService
import app.usecase.ChecksumProvider
import app.usecase.ConsentUseCase
import app.usecase.CoordinatesFormatUseCase
import app.usecase.FavoriteViewEvent
import app.usecase.FunctionStore
import app.usecase.GroupListUseCase
import app.usecase.HardwareStore
import app.usecase.LogEventUseCase
import app.usecase.NetworkSettingsUseCase
import app.usecase.NotificationsUseCase
import app.usecase.SyncStatusUseCase
import app.usecase.TimeZoneService
import app.usecase.UnitIconUseCase
import app.usecase.UnitsFilterSettingsUseCase
import app.usecase.UnitsSortUseCase
import app.usecase.UnitsViewModeUseCase
import app.usecase.command.CommandSendUseCase
import app.usecase.language.ExtensionsViewEvent
import app.usecase.language.LanguageService
import app.usecase.message.NoticeViewEvent
import app.usecase.message.UserMessageService
import app.usecase.push.DeviceTokenStore
import app.usecase.push.PushFilterUseCase
import app.usecase.push.PushMessagesUseCase
import app.usecase.push.PushNotificationUseCase
import app.usecase.push.PushSettingsUseCase
import app.usecase.push.PushSubscriptionUseCase
import app.usecase.sensor.SensorListUseCase
import app.usecase.settings.MapUnitsUseCase
import app.usecase.share.ShareViewEvent

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitCardPresenter(
    private val context: Context,
    private val groupListUseCase: GroupListUseCase,
    private val networkSettingsUseCase: NetworkSettingsUseCase,
    private val unitIconUseCase: UnitIconUseCase,
    private val favoriteViewEvent: FavoriteViewEvent,
    private val functionStore: FunctionStore,
    private val unitsViewModeUseCase: UnitsViewModeUseCase,
    private val notificationsUseCase: NotificationsUseCase,
    private val unitsSortUseCase: UnitsSortUseCase,
    private val callingService: CallingService,
    private val hardwareStore: HardwareStore,
    private val shareViewEvent: ShareViewEvent,
    private val checksumProvider: ChecksumProvider,
    private val unitsFilterSettingsUseCase: UnitsFilterSettingsUseCase,
    private val appVersionUseCase: AppVersionUseCase,
    private val postExecutionThread: PostExecutionThread,
    private val syncStatusUseCase: SyncStatusUseCase,
    private val timeZoneService: TimeZoneService,
    private val noticeViewEvent: NoticeViewEvent,
    private val router: Router,
    private val resources: Resources,
    private val userMessageService: UserMessageService,
    private val pushSubscriptionUseCase: PushSubscriptionUseCase,
    private val pushNotificationUseCase: PushNotificationUseCase,
    private val pushFilterUseCase: PushFilterUseCase,
    private val deviceTokenStore: DeviceTokenStore,
    private val pushSettingsUseCase: PushSettingsUseCase,
    private val extensionsViewEvent: ExtensionsViewEvent,
    private val pushMessagesUseCase: PushMessagesUseCase,
    private val commandSendUseCase: CommandSendUseCase,
    private val languageService: LanguageService,
    private val logEventUseCase: LogEventUseCase,
    private val consentUseCase: ConsentUseCase,
    private val sensorListUseCase: SensorListUseCase,
    private val mapUnitsUseCase: MapUnitsUseCase,
    private val coordinatesFormatUseCase: CoordinatesFormatUseCase
)
