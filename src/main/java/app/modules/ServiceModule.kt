/*
 * Builds each repository and store the app uses, returning it as its interface type and handing
 * the sources, settings, preferences, context and thread executor it receives straight to one
 * implementation's constructor. No method keeps state or branches, and every body calls a
 * constructor, so each call yields a new object; any sharing of instances must come from whoever
 * calls these methods. The factory classes call these methods on a ServiceModule instance after
 * resolving every parameter from a Provider. Two results here feed other providers here: the
 * AnalyticsTracker goes to the unit property and group repositories, and the TimeProvider goes to
 * the group repository.
 */
package app.modules

import android.content.Context
import app.account.AccountRemoteSource
import app.account.AccountRepositoryImpl
import app.analytics.AnalyticsTrackerImpl
import app.analytics.UserPropertyRepositoryImpl
import app.commands.CommandLocalSource
import app.commands.UnitCommandRepositoryImpl
import app.executor.ThreadExecutor
import app.expiration.ExpirationLocalSource
import app.expiration.ExpirationRepositoryImpl
import app.geofences.GeofenceLocalSource
import app.geofences.GeofenceRemoteSource
import app.geofences.GeofenceRepositoryImpl
import app.prefs.Preferences
import app.properties.NotificationRepositoryImpl
import app.properties.PropertyLocalSource
import app.properties.PropertyRemoteSource
import app.remote.SessionRemoteSource
import app.reports.ReportLocalSource
import app.reports.ReportRemoteSource
import app.reports.ReportRepositoryImpl
import app.repository.AccountRepository
import app.repository.AnalyticsTracker
import app.repository.ExpirationRepository
import app.repository.GeofenceRepository
import app.repository.GroupRepository
import app.repository.NotificationRepository
import app.repository.PositionRepository
import app.repository.PreferenceStore
import app.repository.ReportRepository
import app.repository.StringArrayProvider
import app.repository.SyncStatusStore
import app.repository.UnitCommandRepository
import app.repository.UnitDataRepository
import app.repository.UnitEventRepository
import app.repository.UnitPropertyRepository
import app.repository.UnitRepository
import app.repository.UserMessageRepository
import app.repository.UserPropertyRepository
import app.repository.UserSettingsStore
import app.repository.VehicleStore
import app.repository.VideoFilesRepository
import app.repository.VideoStreamSettingsRepository
import app.session.SessionLocalSource
import app.session.UserMessageRepositoryImpl
import app.session.UserSettingsStoreImpl
import app.settings.AppSettings
import app.settings.AppSettingsWrapper
import app.settings.SettingsRemoteSource
import app.strings.StringArrayProviderImpl
import app.strings.StringsLocalSource
import app.sync.SyncLocalSource
import app.sync.SyncRemoteSource
import app.sync.SyncStatusStoreImpl
import app.time.TimeProvider
import app.tracks.PositionRepositoryImpl
import app.tracks.TrackRemoteSource
import app.unitdata.UnitDataLocalSource
import app.unitdata.UnitDataRemoteSource
import app.unitdata.UnitDataRepositoryImpl
import app.unitevents.UnitEventRepositoryImpl
import app.unitevents.UnitEventsRemoteSource
import app.units.GroupRepositoryImpl
import app.units.UnitLocalSource
import app.units.UnitPropertyRepositoryImpl
import app.units.UnitRemoteSource
import app.units.UnitRepositoryImpl
import app.vehicles.VehicleLocalSource
import app.vehicles.VehicleRemoteSource
import app.vehicles.VehicleStoreImpl
import app.video.VideoFilesRemoteSource
import app.video.VideoFilesRepositoryImpl
import app.video.VideoStreamSettingsRepositoryImpl

/** The repositories and stores, each built on the sources and executor the graph hands it. */
class ServiceModule {
    /**
     * Builds the tracker from the context, settings and preferences. Its result is itself a
     * parameter of provideUnitPropertyRepository and provideGroupRepository, so a change to this
     * return type or a failure here reaches both of those providers.
     */
    fun provideAnalyticsTracker(
        context: Context,
        settings: AppSettings,
        preferences: Preferences
    ): AnalyticsTracker = AnalyticsTrackerImpl(context, settings, preferences)

    /**
     * Arguments go in the order local source, remote source, settings, executor, the same shape as
     * provideUnitRepository. Because they are passed by position, a new constructor parameter must
     * be slotted in at the same place in this call.
     */
    fun provideVehicleStore(
        vehicleLocalSource: VehicleLocalSource,
        vehicleRemoteSource: VehicleRemoteSource,
        settings: AppSettings,
        threadExecutor: ThreadExecutor
    ): VehicleStore = VehicleStoreImpl(vehicleLocalSource, vehicleRemoteSource, settings, threadExecutor)

    /**
     * Unlike the vehicle and unit providers, this call puts settings and the executor first and
     * the remote source before the local one. The order has to follow GeofenceRepositoryImpl's own
     * constructor, not the order used by its neighbours.
     */
    fun provideGeofenceRepository(
        settings: AppSettings,
        threadExecutor: ThreadExecutor,
        geofenceRemoteSource: GeofenceRemoteSource,
        geofenceLocalSource: GeofenceLocalSource
    ): GeofenceRepository = GeofenceRepositoryImpl(settings, threadExecutor, geofenceRemoteSource, geofenceLocalSource)

    /**
     * Forwards the unit local and remote sources, settings and executor unchanged, in the same
     * order as provideVehicleStore.
     */
    fun provideUnitRepository(
        unitLocalSource: UnitLocalSource,
        unitRemoteSource: UnitRemoteSource,
        settings: AppSettings,
        threadExecutor: ThreadExecutor
    ): UnitRepository = UnitRepositoryImpl(unitLocalSource, unitRemoteSource, settings, threadExecutor)

    /**
     * Reaches into the unit, vehicle, geofence and report sources as well as settings and
     * preferences. A change to how any of those types is provided therefore affects this store
     * too. All eleven arguments pass through in declaration order with nothing adapted.
     */
    fun provideUserSettingsStore(
        settings: AppSettings,
        settingsRemoteSource: SettingsRemoteSource,
        unitRemoteSource: UnitRemoteSource,
        unitLocalSource: UnitLocalSource,
        preferences: Preferences,
        vehicleLocalSource: VehicleLocalSource,
        geofenceLocalSource: GeofenceLocalSource,
        reportLocalSource: ReportLocalSource,
        threadExecutor: ThreadExecutor,
        geofenceRemoteSource: GeofenceRemoteSource,
        context: Context
    ): UserSettingsStore = UserSettingsStoreImpl(
        settings,
        settingsRemoteSource,
        unitRemoteSource,
        unitLocalSource,
        preferences,
        vehicleLocalSource,
        geofenceLocalSource,
        reportLocalSource,
        threadExecutor,
        geofenceRemoteSource,
        context
    )

    /**
     * The remote video source is the only input, so this repository gets no settings, preferences
     * or executor from here.
     */
    fun provideVideoFilesRepository(videoFilesRemoteSource: VideoFilesRemoteSource): VideoFilesRepository = VideoFilesRepositoryImpl(videoFilesRemoteSource)

    /**
     * Returns AppSettingsWrapper, built on Preferences alone, so anything asking for a
     * PreferenceStore receives that wrapper.
     */
    fun providePreferenceStore(preferences: Preferences): PreferenceStore = AppSettingsWrapper(preferences)

    /**
     * Takes the AnalyticsTracker produced by provideAnalyticsTracker along with the session, unit,
     * settings, property and geofence inputs. That tracker therefore has to be resolvable before
     * this repository can be built.
     */
    fun provideUnitPropertyRepository(
        sessionRemoteSource: SessionRemoteSource,
        unitLocalSource: UnitLocalSource,
        unitRemoteSource: UnitRemoteSource,
        settings: AppSettings,
        preferences: Preferences,
        settingsRemoteSource: SettingsRemoteSource,
        sessionLocalSource: SessionLocalSource,
        propertyRemoteSource: PropertyRemoteSource,
        geofenceLocalSource: GeofenceLocalSource,
        threadExecutor: ThreadExecutor,
        analyticsTracker: AnalyticsTracker
    ): UnitPropertyRepository = UnitPropertyRepositoryImpl(
        sessionRemoteSource,
        unitLocalSource,
        unitRemoteSource,
        settings,
        preferences,
        settingsRemoteSource,
        sessionLocalSource,
        propertyRemoteSource,
        geofenceLocalSource,
        threadExecutor,
        analyticsTracker
    )

    /**
     * Takes no inputs and calls the no-argument constructor, so each call returns a separate
     * TimeProvider. In this module, only provideGroupRepository consumes it.
     */
    fun provideTimeProvider(): TimeProvider = TimeProvider()

    /**
     * With thirteen inputs this is the largest provider here, and it is the only one that needs
     * both module-made values, TimeProvider and AnalyticsTracker. Both must be resolved first.
     */
    fun provideGroupRepository(
        timeProvider: TimeProvider,
        settings: AppSettings,
        sessionLocalSource: SessionLocalSource,
        settingsRemoteSource: SettingsRemoteSource,
        preferences: Preferences,
        unitLocalSource: UnitLocalSource,
        unitRemoteSource: UnitRemoteSource,
        sessionRemoteSource: SessionRemoteSource,
        threadExecutor: ThreadExecutor,
        geofenceLocalSource: GeofenceLocalSource,
        geofenceRemoteSource: GeofenceRemoteSource,
        propertyLocalSource: PropertyLocalSource,
        analyticsTracker: AnalyticsTracker
    ): GroupRepository = GroupRepositoryImpl(
        timeProvider,
        settings,
        sessionLocalSource,
        settingsRemoteSource,
        preferences,
        unitLocalSource,
        unitRemoteSource,
        sessionRemoteSource,
        threadExecutor,
        geofenceLocalSource,
        geofenceRemoteSource,
        propertyLocalSource,
        analyticsTracker
    )

    /**
     * Built only from the command and property local sources, with no remote source or executor.
     */
    fun provideUnitCommandRepository(
        commandLocalSource: CommandLocalSource,
        propertyLocalSource: PropertyLocalSource
    ): UnitCommandRepository = UnitCommandRepositoryImpl(commandLocalSource, propertyLocalSource)

    /**
     * Receives the property remote and local sources plus the unit remote source, settings,
     * preferences and executor, all forwarded in declaration order.
     */
    fun provideNotificationRepository(
        propertyRemoteSource: PropertyRemoteSource,
        unitRemoteSource: UnitRemoteSource,
        settings: AppSettings,
        preferences: Preferences,
        propertyLocalSource: PropertyLocalSource,
        threadExecutor: ThreadExecutor
    ): NotificationRepository = NotificationRepositoryImpl(
        propertyRemoteSource,
        unitRemoteSource,
        settings,
        preferences,
        propertyLocalSource,
        threadExecutor
    )

    /**
     * This is the only provider besides the analytics tracker, the user settings store and the
     * user property repository that needs the Android context. It pairs the context with settings,
     * preferences, the executor and the session remote source.
     */
    fun provideVideoStreamSettingsRepository(
        context: Context,
        settings: AppSettings,
        preferences: Preferences,
        threadExecutor: ThreadExecutor,
        sessionRemoteSource: SessionRemoteSource
    ): VideoStreamSettingsRepository = VideoStreamSettingsRepositoryImpl(
        context,
        settings,
        preferences,
        threadExecutor,
        sessionRemoteSource
    )

    /**
     * Needs just the session local source and the executor.
     */
    fun provideUserMessageRepository(
        sessionLocalSource: SessionLocalSource,
        threadExecutor: ThreadExecutor
    ): UserMessageRepository = UserMessageRepositoryImpl(sessionLocalSource, threadExecutor)

    /**
     * Combines the sync local and remote sources with settings, preferences and the executor.
     */
    fun provideSyncStatusStore(
        settings: AppSettings,
        preferences: Preferences,
        syncLocalSource: SyncLocalSource,
        syncRemoteSource: SyncRemoteSource,
        threadExecutor: ThreadExecutor
    ): SyncStatusStore = SyncStatusStoreImpl(settings, preferences, syncLocalSource, syncRemoteSource, threadExecutor)

    fun provideUserPropertyRepository(context: Context): UserPropertyRepository = UserPropertyRepositoryImpl(context)

    /**
     * Settings plus the account remote source; no local source or executor is involved.
     */
    fun provideAccountRepository(
        settings: AppSettings,
        accountRemoteSource: AccountRemoteSource
    ): AccountRepository = AccountRepositoryImpl(settings, accountRemoteSource)

    fun provideStringArrayProvider(stringsLocalSource: StringsLocalSource): StringArrayProvider = StringArrayProviderImpl(stringsLocalSource)

    /**
     * The unit data remote and local sources with settings; no executor is passed here.
     */
    fun provideUnitDataRepository(
        unitDataRemoteSource: UnitDataRemoteSource,
        unitDataLocalSource: UnitDataLocalSource,
        settings: AppSettings
    ): UnitDataRepository = UnitDataRepositoryImpl(unitDataRemoteSource, unitDataLocalSource, settings)

    /**
     * Besides its own report sources, this repository takes the geofence, session and unit remote
     * sources. Building it therefore depends on those bindings as well as on the report ones.
     */
    fun provideReportRepository(
        reportRemoteSource: ReportRemoteSource,
        reportLocalSource: ReportLocalSource,
        settings: AppSettings,
        geofenceRemoteSource: GeofenceRemoteSource,
        sessionRemoteSource: SessionRemoteSource,
        unitRemoteSource: UnitRemoteSource,
        threadExecutor: ThreadExecutor
    ): ReportRepository = ReportRepositoryImpl(
        reportRemoteSource,
        reportLocalSource,
        settings,
        geofenceRemoteSource,
        sessionRemoteSource,
        unitRemoteSource,
        threadExecutor
    )

    /**
     * Built from the expiration local source and the executor only.
     */
    fun provideExpirationRepository(
        expirationLocalSource: ExpirationLocalSource,
        threadExecutor: ThreadExecutor
    ): ExpirationRepository = ExpirationRepositoryImpl(expirationLocalSource, threadExecutor)

    /**
     * Takes the track and unit event remote sources with the unit local source, settings and
     * preferences, and no executor.
     */
    fun provideUnitEventRepository(
        trackRemoteSource: TrackRemoteSource,
        unitEventsRemoteSource: UnitEventsRemoteSource,
        unitLocalSource: UnitLocalSource,
        settings: AppSettings,
        preferences: Preferences
    ): UnitEventRepository = UnitEventRepositoryImpl(
        trackRemoteSource,
        unitEventsRemoteSource,
        unitLocalSource,
        settings,
        preferences
    )

    /**
     * Shares the track remote source type with provideUnitEventRepository and adds the session and
     * unit remote sources, the unit local source and settings.
     */
    fun providePositionRepository(
        trackRemoteSource: TrackRemoteSource,
        sessionRemoteSource: SessionRemoteSource,
        unitRemoteSource: UnitRemoteSource,
        unitLocalSource: UnitLocalSource,
        settings: AppSettings
    ): PositionRepository = PositionRepositoryImpl(
        trackRemoteSource,
        sessionRemoteSource,
        unitRemoteSource,
        unitLocalSource,
        settings
    )
}
