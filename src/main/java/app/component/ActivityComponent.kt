/*
 * Builds by hand the objects the activity needs beyond the screen graph, all over one Storage, one
 * Preferences, one ApiClient and one JobExecutor made with the component. Most view models, use
 * cases and repositories are getters that build a new instance on each access, so a caller must
 * keep what it gets. Only sessionStore, the unit and user message repositories and the local and
 * remote unit sources are built once and shared. signIn blocks its calling thread until the server
 * answers.
 */
package app.component

import app.account.AccountRemoteSource
import app.account.AccountRepositoryImpl
import app.analytics.AnalyticsTrackerImpl
import app.command.CommandRepository
import app.config.ServerConfig
import app.executor.JobExecutor
import app.expiration.ExpirationLocalSource
import app.expiration.ExpirationRepositoryImpl
import app.geofences.GeofenceLocalSource
import app.geofences.GeofenceRemoteSource
import app.navigation.NavigationAppsSheet
import app.network.ApiClient
import app.picker2.UnitVideoController
import app.prefs.Preferences
import app.properties.NotificationRepositoryImpl
import app.properties.PropertyLocalSource
import app.properties.PropertyRemoteSource
import app.remote.SessionRemoteSource
import app.reports.ReportLocalSource
import app.repository.VideoStreamSettingsRepository
import app.session.SessionLocalSource
import app.session.UserMessageRepositoryImpl
import app.session.UserSettingsStoreImpl
import app.settings.SettingsRemoteSource
import app.settings.screen.SettingsViewModel
import app.storage.Storage
import app.unitcard.configuration.UnitCardConfigurationViewModel
import app.units.UnitLocalSource
import app.units.UnitRemoteSource
import app.units.UnitRepositoryImpl
import app.units.UnitUpdates
import app.units.unitedit.TrackingHandler
import app.units.unitedit.UnitEditViewModel
import app.usecase.LogEventUseCase
import app.usecase.TimeFormatUseCase
import app.usecase.account.AccountInfoUseCase
import app.usecase.message.NoticeViewEvent
import app.usecase.message.UserMessageService
import app.usecase.video.HistoryEventHandler
import app.usecase.video.HistoryStreamProvider
import app.vehicles.VehicleLocalSource
import app.video.VideoFilesRemoteSource
import app.video.VideoFilesRepositoryImpl
import app.video.VideoStreamSettingsRepositoryImpl
import batch.BatchApi
import com.jalberix.bravaro.presentation.MainActivity
import commands.SendCommandPresenter
import core.UrlHelper
import kotlinx.coroutines.runBlocking
import login.accountList.AccountListViewModel
import passwordchange.PasswordChangeViewModel
import settings.screen.navigationBarSettings.NavigationBarSettingsViewModel
import ui.settings.unitinfo.InfoSectionsViewModel
import userMessage.UserMessageViewModel

/**
 * The view models and injections of the screens that the screen graph does not build (settings,
 * user messages, unit card configuration, unit edit, a unit's video, navigation apps), built as
 * the app graph's modules build their parts, over the app's stored state. Its client runs in the
 * session the sign-in stored.
 */
class ActivityComponent(private val activity: MainActivity) {
    /**
     * One Storage backs every local source and the Preferences, so everything built here reads and
     * writes the same stored state.
     */
    private val storage = Storage(activity.applicationContext)
    /**
     * Preferences fills several settings parameters at once: twice in UserSettingsStoreImpl and
     * NotificationRepositoryImpl, and as both AppSettings and Preferences in AnalyticsTrackerImpl.
     */
    private val settings = Preferences(storage)
    /**
     * The session hash is read once, when the component is made; with none stored the client
     * starts with an empty sid. The presenter and videoTypes read api.sid at call time, so they
     * see whatever the client holds then.
     */
    private val api = ApiClient().apply { sid = storage.session.getSessionHash().orEmpty() }
    private val executor = JobExecutor()
    private val unitLocal = UnitLocalSource(storage)
    private val unitRemote = UnitRemoteSource(api)
    /**
     * Made once, so every view model and use case below shares the same user settings store.
     */
    private val sessionStore = UserSettingsStoreImpl(
        settings, SettingsRemoteSource(api), unitRemote, unitLocal, settings, VehicleLocalSource(storage),
        GeofenceLocalSource(storage), ReportLocalSource(storage), executor, GeofenceRemoteSource(api), activity.applicationContext
    )
    private val unitRepository = UnitRepositoryImpl(unitLocal, unitRemote, settings, executor)
    private val userMessageRepository = UserMessageRepositoryImpl(SessionLocalSource(storage), executor)
    /**
     * A getter, so each access builds a new use case over a new AccountRepositoryImpl; the
     * settings and the client underneath are the shared ones.
     */
    private val accountInfoUseCase get() = AccountInfoUseCase(sessionStore, AccountRepositoryImpl(settings, AccountRemoteSource(api)))
    /**
     * Each access builds its own tracker, so events kept by one view model's tracker are not seen
     * through another's.
     */
    private val logEventUseCase get() = LogEventUseCase(AnalyticsTrackerImpl(activity.applicationContext, settings, settings))

    /**
     * Each read builds a new view model with new expiration and notification repositories; a
     * caller reading it twice gets two independent instances.
     */
    val settingsViewModel: SettingsViewModel
        get() = SettingsViewModel(
            activity.application, sessionStore, ExpirationRepositoryImpl(ExpirationLocalSource(storage), executor),
            NotificationRepositoryImpl(PropertyRemoteSource(api), unitRemote, settings, settings, PropertyLocalSource(storage), executor),
            UserMessageService(sessionStore, userMessageRepository), logEventUseCase
        )
    val navigationBarSettingsViewModel: NavigationBarSettingsViewModel get() = NavigationBarSettingsViewModel(sessionStore)
    val infoSectionsViewModel: InfoSectionsViewModel get() = InfoSectionsViewModel(TimeFormatUseCase(sessionStore))
    val passwordChangeViewModel: PasswordChangeViewModel get() = PasswordChangeViewModel(accountInfoUseCase)
    val accountListViewModel: AccountListViewModel get() = AccountListViewModel(accountInfoUseCase, logEventUseCase)

    /** The screen graph's map settings view model, for the settings graph. */
    fun mapSettingsViewModel() = activity.getAppComponent().mapSettingsViewModel()

    /**
     * The message service and the notice event share the one user message repository, so a notice
     * handled through one is seen by the other.
     */
    fun userMessageViewModel(): UserMessageViewModel =
        UserMessageViewModel(UserMessageService(sessionStore, userMessageRepository), NoticeViewEvent(sessionStore, userMessageRepository))

    fun unitCardConfigurationViewModel() = UnitCardConfigurationViewModel(sessionStore, unitRepository)

    /**
     * Each use builds a new command repository over the shared client's command API and HTTP
     * client.
     */
    private val commands get() = CommandRepository(api.commands, UrlHelper(), BatchApi(api.http))
    private val videoFiles get() = VideoFilesRepositoryImpl(VideoFilesRemoteSource(api))

    /** The command screen's presenter, over the app's client and session. */
    fun sendCommandPresenter() = SendCommandPresenter(commands) { api.sid }

    /** The video the unit's device offers: "_video_live", "_video_playback", "_video_timeline", "_video_download". */
    fun videoTypes(unitId: Long) = commands.getUnitVideoTypes(longArrayOf(unitId), api.sid).firstOrNull().orEmpty()

    /** Makes [unitId] the last opened unit: the one the video screens show. */
    fun openUnitVideo(unitId: Long) = storage.session.setLastOpenedUnit(unitId)

    /** The units' cameras and which of them show, as the server holds them. */
    fun videoStreamSettings(): VideoStreamSettingsRepository =
        VideoStreamSettingsRepositoryImpl(activity.applicationContext, settings, settings, executor, SessionRemoteSource(api))

    /** A unit's video files and its cameras' recordings. */
    fun historyEventHandler() = HistoryEventHandler(videoFiles, unitRepository, sessionStore)

    /** The server's updates of the units, heard while the app is shown. */
    fun unitUpdates() = UnitUpdates(unitRemote, unitLocal)

    /**
     * Signs in with the saved account's token at the server address the settings hold; the
     * session is saved and shared by every client. Without a token, or when the server refuses,
     * the stored session stays; a refusal answers its error text.
     */
    fun signIn(): String? {
        // A stored server address replaces the global one before the request is made; with none
        // stored, ServerConfig keeps its current value.
        storage.getString("server_address")?.let { ServerConfig.serverAddress = it }
        val token = settings.getAccessToken()
        if (token.isEmpty()) return null
        // runBlocking runs the suspend sign-in to completion on the calling thread. runCatching
        // turns any failure into its message, or its toString when the message is null; a
        // successful sign-in answers null.
        return runCatching { runBlocking { AccountRepositoryImpl(settings, AccountRemoteSource(api)).loginWithToken(token) } }
            .exceptionOrNull()?.let { it.message ?: it.toString() }
    }

    fun inject(handler: TrackingHandler) {
        // The handler gets a fresh view model over the shared unit repository and its own
        // analytics tracker on each injection.
        handler.viewModel = UnitEditViewModel(unitRepository, logEventUseCase)
    }

    fun inject(controller: UnitVideoController) {
        controller.getStreamLinkFromDevice = HistoryStreamProvider(videoFiles, sessionStore)
    }

    fun inject(sheet: NavigationAppsSheet) {
        // The sheet reads the shared Preferences directly as its local app settings, so its
        // choices land in the same storage as everything else here.
        sheet.appSettingsLocal = settings
    }
}
