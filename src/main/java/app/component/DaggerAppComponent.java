/*
 * Builds the app's dependency graph by hand, with no reflection. AppComponentBuilder collects four
 * modules. AppComponentImpl wraps each module factory in a caching provider inside initialize, and
 * three child components reach those providers through a back-reference to the parent. The screen
 * child builds presenters, view models and use cases anew on every call. The push-service child
 * builds helpers for the two push services, and the streaming child fills members of custom views.
 * Only the objects behind AppComponentImpl's providers, plus whatever the screen and navigation
 * modules hand back, are shared between requests; every other object is created for the single
 * request that asked for it.
 */
package app.component;

import android.app.Application;
import android.content.Context;

import com.jalberix.bravaro.presentation.support.views.AddressTextView;
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingView;
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingViewFullScreen;
import com.jalberix.bravaro.pushes.FirebasePushService;
import com.jalberix.bravaro.pushes.HuaweiPushService;

import app.picker.ReportPickerPresenter;
import app.picker.ReportsPresenter;

import app.repository.AccountRepository;
import app.repository.AnalyticsTracker;
import app.repository.ExpirationRepository;
import app.repository.FavoritesRepository;
import app.repository.GeofenceRepository;
import app.repository.GroupRepository;
import app.repository.NotificationRepository;
import app.repository.PositionRepository;
import app.repository.PreferenceStore;
import app.repository.ReportRepository;
import app.repository.StringArrayProvider;
import app.repository.SyncStatusStore;
import app.repository.UnitCommandRepository;
import app.repository.UnitDataRepository;
import app.repository.UnitEventRepository;
import app.repository.UnitPropertyRepository;
import app.repository.UnitRepository;
import app.repository.UserMessageRepository;
import app.repository.UserPropertyRepository;
import app.repository.UserSettingsStore;
import app.repository.VehicleStore;
import app.repository.VideoFilesRepository;
import app.repository.VideoStreamSettingsRepository;

import app.modules.AppModule;
import app.modules.AppModule_ProvideApplicationFactory;
import app.modules.AppModule_ProvideContextFactory;
import app.modules.DataModule;
import app.modules.DataModule_ProvideJobExecutorFactory;
import app.modules.DataModule_ProvidePostExecutionThreadFactory;
import app.modules.DataModule_ProvideThreadExecutorFactory;
import app.modules.NavigationModule;
import app.modules.NavigationModule_ProvideResourcesFactory;
import app.modules.NavigationModule_ProvideRouterFactory;
import app.modules.PrefsModule;
import app.modules.PrefsModule_ProvideAccountRemoteSourceFactory;
import app.modules.PrefsModule_ProvideApiClientFactory;
import app.modules.PrefsModule_ProvideCommandLocalSourceFactory;
import app.modules.PrefsModule_ProvideExpirationLocalSourceFactory;
import app.modules.PrefsModule_ProvideGeofenceLocalSourceFactory;
import app.modules.PrefsModule_ProvideGeofenceRemoteSourceFactory;
import app.modules.PrefsModule_ProvidePreferencesFactory;
import app.modules.PrefsModule_ProvidePropertyLocalSourceFactory;
import app.modules.PrefsModule_ProvidePropertyRemoteSourceFactory;
import app.modules.PrefsModule_ProvideReportLocalSourceFactory;
import app.modules.PrefsModule_ProvideReportRemoteSourceFactory;
import app.modules.PrefsModule_ProvideSessionLocalSourceFactory;
import app.modules.PrefsModule_ProvideSessionRemoteSourceFactory;
import app.modules.PrefsModule_ProvideSettingsFactory;
import app.modules.PrefsModule_ProvideSettingsRemoteSourceFactory;
import app.modules.PrefsModule_ProvideStorageFactory;
import app.modules.PrefsModule_ProvideStringsLocalSourceFactory;
import app.modules.PrefsModule_ProvideSyncLocalSourceFactory;
import app.modules.PrefsModule_ProvideSyncRemoteSourceFactory;
import app.modules.PrefsModule_ProvideTrackRemoteSourceFactory;
import app.modules.PrefsModule_ProvideUnitDataLocalSourceFactory;
import app.modules.PrefsModule_ProvideUnitDataRemoteSourceFactory;
import app.modules.PrefsModule_ProvideUnitEventsRemoteSourceFactory;
import app.modules.PrefsModule_ProvideUnitLocalSourceFactory;
import app.modules.PrefsModule_ProvideUnitRemoteSourceFactory;
import app.modules.PrefsModule_ProvideVehicleLocalSourceFactory;
import app.modules.PrefsModule_ProvideVehicleRemoteSourceFactory;
import app.modules.PrefsModule_ProvideVideoFilesRemoteSourceFactory;
import app.modules.ScreenModule;
import app.modules.ScreenModule_ProvideFavoritesRepositoryFactory;
import app.modules.ScreenModule_ProvideFavoritesSourceFactory;
import app.modules.ScreenModule_ProvideUnitsFilterPresenterFactory;
import app.modules.ServiceModule;
import app.modules.ServiceModule_ProvideAccountRepositoryFactory;
import app.modules.ServiceModule_ProvideAnalyticsTrackerFactory;
import app.modules.ServiceModule_ProvideExpirationRepositoryFactory;
import app.modules.ServiceModule_ProvideGeofenceRepositoryFactory;
import app.modules.ServiceModule_ProvideGroupRepositoryFactory;
import app.modules.ServiceModule_ProvideNotificationRepositoryFactory;
import app.modules.ServiceModule_ProvidePositionRepositoryFactory;
import app.modules.ServiceModule_ProvidePreferenceStoreFactory;
import app.modules.ServiceModule_ProvideReportRepositoryFactory;
import app.modules.ServiceModule_ProvideStringArrayProviderFactory;
import app.modules.ServiceModule_ProvideSyncStatusStoreFactory;
import app.modules.ServiceModule_ProvideTimeProviderFactory;
import app.modules.ServiceModule_ProvideUnitCommandRepositoryFactory;
import app.modules.ServiceModule_ProvideUnitDataRepositoryFactory;
import app.modules.ServiceModule_ProvideUnitEventRepositoryFactory;
import app.modules.ServiceModule_ProvideUnitPropertyRepositoryFactory;
import app.modules.ServiceModule_ProvideUnitRepositoryFactory;
import app.modules.ServiceModule_ProvideUserMessageRepositoryFactory;
import app.modules.ServiceModule_ProvideUserPropertyRepositoryFactory;
import app.modules.ServiceModule_ProvideUserSettingsStoreFactory;
import app.modules.ServiceModule_ProvideVehicleStoreFactory;
import app.modules.ServiceModule_ProvideVideoFilesRepositoryFactory;
import app.modules.ServiceModule_ProvideVideoStreamSettingsRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Set;

import javax.inject.Provider;

import app.usecase.GroupListUseCase;
import app.usecase.GroupUnitsUseCase;
import app.usecase.PositionObserveUseCase;
import app.usecase.PositionTrackUseCase;
import app.usecase.ServiceLocation;
import app.usecase.UnitDataUseCase;
import app.usecase.UnitGroupsSyncUseCase;
import app.usecase.UnitSummaryUseCase;

/**
 * This is the entry point for the app-wide object graph. builder() is the only public way in, and
 * build returns the ComponentProvider that gives out the screen, push-service and streaming child
 * builders.
 */
public final class DaggerAppComponent {
  /**
   * Every call returns a separate builder, and each build creates its own AppComponentImpl with
   * its own DoubleCheck providers. Building twice therefore yields two graphs that share no scoped
   * instances, for example two different analytics trackers.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Holds one caching provider per shared dependency. DoubleCheck.provider runs the wrapped
   * factory on the first get() and returns that same instance on every later get(), with
   * thread-safe locking. So each repository, source, executor and store below exists at most once
   * per component, however many presenters or views ask for it.
   */
  private static final class AppComponentImpl implements ComponentProvider {
    private Provider<app.session.SessionLocalSource> sessionLocalSource;
    private Provider<app.properties.PropertyRemoteSource> propertyRemoteSource;
    private Provider<UnitPropertyRepository> unitPropertyRepository;
    private Provider<app.time.TimeProvider> timeProvider;
    private Provider<app.properties.PropertyLocalSource> propertyLocalSource;
    private Provider<GroupRepository> groupRepository;
    private Provider<Application> application;
    private Provider<app.commands.CommandLocalSource> commandLocalSource;
    private Provider<UnitCommandRepository> unitCommandRepository;
    private Provider<NotificationRepository> notificationRepository;
    private Provider<VideoStreamSettingsRepository> videoStreamSettingsRepository;
    private Provider<UserMessageRepository> userMessageRepository;
    private Provider<app.sync.SyncLocalSource> syncLocalSource;
    private Provider<app.sync.SyncRemoteSource> syncRemoteSource;
    private Provider<SyncStatusStore> syncStatusStore;
    private Provider<UserPropertyRepository> userPropertyRepository;
    private Provider<app.account.AccountRemoteSource> accountRemoteSource;
    private Provider<AccountRepository> accountRepository;
    private Provider<app.strings.StringsLocalSource> stringsLocalSource;
    private Provider<StringArrayProvider> stringArrayProvider;
    private Provider<app.unitdata.UnitDataRemoteSource> unitDataRemoteSource;
    private Provider<app.unitdata.UnitDataLocalSource> unitDataLocalSource;
    private Provider<UnitDataRepository> unitDataRepository;
    private Provider<app.reports.ReportRemoteSource> reportRemoteSource;
    private Provider<ReportRepository> reportRepository;
    private Provider<app.expiration.ExpirationLocalSource> expirationLocalSource;
    private Provider<ExpirationRepository> expirationRepository;
    private Provider<Context> context;
    private Provider<app.tracks.TrackRemoteSource> trackRemoteSource;
    private Provider<app.storage.Storage> storage;
    private Provider<app.unitevents.UnitEventsRemoteSource> unitEventsRemoteSource;
    private Provider<app.settings.AppSettings> settings;
    private Provider<UnitEventRepository> unitEventRepository;
    private Provider<app.prefs.Preferences> preferences;
    private Provider<PositionRepository> positionRepository;
    private Provider<AnalyticsTracker> analyticsTracker;
    private Provider<app.vehicles.VehicleLocalSource> vehicleLocalSource;
    private Provider<app.network.ApiClient> apiClient;
    private Provider<app.vehicles.VehicleRemoteSource> vehicleRemoteSource;
    /**
     * The one JobExecutor provider feeds both the threadExecutor and the scheduler factories, so
     * both are derived from the same cached executor instance.
     */
    private Provider<app.executor.JobExecutor> jobExecutor;
    private Provider<app.executor.ThreadExecutor> threadExecutor;
    private Provider<VehicleStore> vehicleStore;
    private Provider<app.geofences.GeofenceRemoteSource> geofenceRemoteSource;
    private Provider<app.geofences.GeofenceLocalSource> geofenceLocalSource;
    private Provider<GeofenceRepository> geofenceRepository;
    private Provider<app.units.UnitLocalSource> unitLocalSource;
    private Provider<app.units.UnitRemoteSource> unitRemoteSource;
    private Provider<UnitRepository> unitRepository;
    private Provider<app.settings.SettingsRemoteSource> settingsRemoteSource;
    private Provider<app.reports.ReportLocalSource> reportLocalSource;
    /**
     * Typed as a UserSettingsStore provider. Its factory takes eleven providers, and a Dagger
     * factory resolves each of them when it is first asked. So the first get() can also create
     * settings, storage, several local and remote sources and the ApiClient, if nothing else has
     * created them yet.
     */
    private Provider<UserSettingsStore> sessionStore;
    /**
     * Typed as a PostExecutionThread provider. Screen presenters receive it alongside use cases,
     * and it is built from jobExecutor rather than from threadExecutor.
     */
    private Provider<app.executor.PostExecutionThread> scheduler;
    private Provider<app.video.VideoFilesRemoteSource> videoFilesRemoteSource;
    private Provider<VideoFilesRepository> videoFilesRepository;
    private Provider<PreferenceStore> preferenceStore;
    private Provider<app.remote.SessionRemoteSource> sessionRemoteSource;
    /**
     * Passed to each child builder so that children read this component's providers. It is the
     * same reference as this.
     */
    private final AppComponentImpl self = this;

    /**
     * Returns a new AnalyticsInitializer on every call, but get() always yields the one cached
     * tracker. The first such get() also resolves the tracker's own inputs: context, settings and
     * preferences.
     */
    private app.startup.AnalyticsInitializer analyticsInitializer() {
      return new app.startup.AnalyticsInitializer(analyticsTracker.get());
    }

    // Creates the scoped providers in dependency order.
    private void initialize(AppModule appModuleParam, DataModule dataModuleParam,
        ServiceModule serviceModuleParam, PrefsModule prefsModuleParam) {
      // Nested assignments run innermost first. context is assigned first, then storage is built
      // from it, then settings from storage. Each create call keeps the Provider reference it is
      // handed, so a field must be assigned before it appears as an argument. A field still null
      // at that point would be passed as null, not as a provider filled in later.
      settings = DoubleCheck.provider(PrefsModule_ProvideSettingsFactory.create(prefsModuleParam, storage = DoubleCheck.provider(PrefsModule_ProvideStorageFactory.create(prefsModuleParam, context = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam))))));
      // The chained assignment makes the raw local and the preferences field point to the same
      // DoubleCheck. Passing either one later yields the same cached Preferences, and the other
      // raw locals below work the same way.
      Provider preferencesProvider = preferences = DoubleCheck.provider(PrefsModule_ProvidePreferencesFactory.create(prefsModuleParam, storage));
      // Needs context, settings and preferences, which the two statements above have already
      // assigned. Every LogEventUseCase, LogScreenUseCase and analytics-related use case in the
      // children wraps this one tracker.
      analyticsTracker = DoubleCheck.provider(ServiceModule_ProvideAnalyticsTrackerFactory.create(serviceModuleParam, context, settings, preferencesProvider));
      vehicleLocalSource = DoubleCheck.provider(PrefsModule_ProvideVehicleLocalSourceFactory.create(prefsModuleParam, storage));
      // apiClient is assigned inside this argument list, at the point where it is first needed.
      // Each remote source created below receives this same provider, so all of them share one
      // ApiClient: geofence, unit, settings, video files, session, property, sync, account, unit
      // data, report, track and unit events.
      vehicleRemoteSource = DoubleCheck.provider(PrefsModule_ProvideVehicleRemoteSourceFactory.create(prefsModuleParam, apiClient = DoubleCheck.provider(PrefsModule_ProvideApiClientFactory.create(prefsModuleParam))));
      // jobExecutor is assigned inside the argument list, and threadExecutor wraps a factory fed
      // by it. The raw local lets the vehicle store on the next statement use the executor without
      // reading the field again.
      Provider threadExecutorProvider = threadExecutor = DoubleCheck.provider(DataModule_ProvideThreadExecutorFactory.create(dataModuleParam, jobExecutor = DoubleCheck.provider(DataModule_ProvideJobExecutorFactory.create(dataModuleParam))));
      // Needs both vehicle sources, settings and the thread executor, so it can only follow the
      // three statements above.
      vehicleStore = DoubleCheck.provider(ServiceModule_ProvideVehicleStoreFactory.create(serviceModuleParam, vehicleLocalSource, vehicleRemoteSource, settings, threadExecutorProvider));
      geofenceRemoteSource = DoubleCheck.provider(PrefsModule_ProvideGeofenceRemoteSourceFactory.create(prefsModuleParam, apiClient));
      Provider geofenceLocalSourceProvider = geofenceLocalSource = DoubleCheck.provider(PrefsModule_ProvideGeofenceLocalSourceFactory.create(prefsModuleParam, storage));
      // The geofence repository needs settings, the thread executor and both geofence sources. The
      // local source arrives through its raw local, which is the same DoubleCheck as the
      // geofenceLocalSource field.
      geofenceRepository = DoubleCheck.provider(ServiceModule_ProvideGeofenceRepositoryFactory.create(serviceModuleParam, settings, threadExecutor, geofenceRemoteSource, geofenceLocalSourceProvider));
      unitLocalSource = DoubleCheck.provider(PrefsModule_ProvideUnitLocalSourceFactory.create(prefsModuleParam, storage));
      Provider unitRemoteSourceProvider = unitRemoteSource = DoubleCheck.provider(PrefsModule_ProvideUnitRemoteSourceFactory.create(prefsModuleParam, apiClient));
      // The unit repository takes the unit sources, settings and the thread executor. Both unit
      // sources must already be assigned, so this statement stays after them.
      unitRepository = DoubleCheck.provider(ServiceModule_ProvideUnitRepositoryFactory.create(serviceModuleParam, unitLocalSource, unitRemoteSourceProvider, settings, threadExecutor));
      settingsRemoteSource = DoubleCheck.provider(PrefsModule_ProvideSettingsRemoteSourceFactory.create(prefsModuleParam, apiClient));
      Provider reportLocalSourceProvider = reportLocalSource = DoubleCheck.provider(PrefsModule_ProvideReportLocalSourceFactory.create(prefsModuleParam, storage));
      // The user settings store reads eleven providers, among them reportLocalSource from the
      // statement above and context from the first statement. Moving this above any of those
      // assignments would pass a null reference into its factory.
      sessionStore = DoubleCheck.provider(ServiceModule_ProvideUserSettingsStoreFactory.create(serviceModuleParam, settings, settingsRemoteSource, unitRemoteSource, unitLocalSource, preferences, vehicleLocalSource, geofenceLocalSource, reportLocalSourceProvider, threadExecutor, geofenceRemoteSource, context));
      scheduler = DoubleCheck.provider(DataModule_ProvidePostExecutionThreadFactory.create(dataModuleParam, jobExecutor));
      // The video files remote source is assigned inline and used only by this repository. Both
      // share the one ApiClient provider.
      videoFilesRepository = DoubleCheck.provider(ServiceModule_ProvideVideoFilesRepositoryFactory.create(serviceModuleParam, videoFilesRemoteSource = DoubleCheck.provider(PrefsModule_ProvideVideoFilesRemoteSourceFactory.create(prefsModuleParam, apiClient))));
      // The preference store wraps only preferences. In the children it backs the device token
      // store, push settings, network, onboarding and several unit-list settings.
      preferenceStore = DoubleCheck.provider(ServiceModule_ProvidePreferenceStoreFactory.create(serviceModuleParam, preferences));
      sessionRemoteSource = DoubleCheck.provider(PrefsModule_ProvideSessionRemoteSourceFactory.create(prefsModuleParam, apiClient));
      sessionLocalSource = DoubleCheck.provider(PrefsModule_ProvideSessionLocalSourceFactory.create(prefsModuleParam, storage));
      Provider propertyRemoteSourceProvider = propertyRemoteSource = DoubleCheck.provider(PrefsModule_ProvidePropertyRemoteSourceFactory.create(prefsModuleParam, apiClient));
      // The unit property repository takes eleven providers. It relies on sessionRemoteSource and
      // sessionLocalSource from the two statements above and on analyticsTracker from near the
      // top.
      unitPropertyRepository = DoubleCheck.provider(ServiceModule_ProvideUnitPropertyRepositoryFactory.create(serviceModuleParam, sessionRemoteSource, unitLocalSource, unitRemoteSource, settings, preferences, settingsRemoteSource, sessionLocalSource, propertyRemoteSourceProvider, geofenceLocalSource, threadExecutor, analyticsTracker));
      timeProvider = DoubleCheck.provider(ServiceModule_ProvideTimeProviderFactory.create(serviceModuleParam));
      Provider propertyLocalSourceProvider = propertyLocalSource = DoubleCheck.provider(PrefsModule_ProvidePropertyLocalSourceFactory.create(prefsModuleParam, storage));
      // The group repository takes thirteen providers, the most in this method. It needs
      // timeProvider and propertyLocalSource, which are assigned just above, so those two
      // statements cannot move below it.
      groupRepository = DoubleCheck.provider(ServiceModule_ProvideGroupRepositoryFactory.create(serviceModuleParam, timeProvider, settings, sessionLocalSource, settingsRemoteSource, preferences, unitLocalSource, unitRemoteSource, sessionRemoteSource, threadExecutor, geofenceLocalSource, geofenceRemoteSource, propertyLocalSourceProvider, analyticsTracker));
      // The application provider depends only on the app module. UnitsViewEvent, HomeViewModel and
      // several notification view models read it.
      application = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam));
      // commandLocalSource is assigned inline. propertyLocalSource was assigned two statements
      // earlier, so the command repository gets a provider rather than null.
      unitCommandRepository = DoubleCheck.provider(ServiceModule_ProvideUnitCommandRepositoryFactory.create(serviceModuleParam, commandLocalSource = DoubleCheck.provider(PrefsModule_ProvideCommandLocalSourceFactory.create(prefsModuleParam, storage)), propertyLocalSource));
      // The notification repository takes seven providers. In the children it backs the push
      // helpers and most push, audio and telemetry use cases, which all share this one instance.
      notificationRepository = DoubleCheck.provider(ServiceModule_ProvideNotificationRepositoryFactory.create(serviceModuleParam, propertyRemoteSource, unitRemoteSource, settings, preferences, propertyLocalSource, threadExecutor));
      // The video stream settings repository needs sessionRemoteSource, which is assigned earlier
      // in this method. Stream, video icon and map-display use cases share it, as do the push
      // helper and command sending.
      videoStreamSettingsRepository = DoubleCheck.provider(ServiceModule_ProvideVideoStreamSettingsRepositoryFactory.create(serviceModuleParam, context, settings, preferences, threadExecutor, sessionRemoteSource));
      userMessageRepository = DoubleCheck.provider(ServiceModule_ProvideUserMessageRepositoryFactory.create(serviceModuleParam, sessionLocalSource, threadExecutor));
      syncLocalSource = DoubleCheck.provider(PrefsModule_ProvideSyncLocalSourceFactory.create(prefsModuleParam, storage));
      Provider syncRemoteSourceProvider = syncRemoteSource = DoubleCheck.provider(PrefsModule_ProvideSyncRemoteSourceFactory.create(prefsModuleParam, apiClient));
      // The sync status store receives the sync remote source through its raw local, which is the
      // same provider as the field. Only SyncStatusUseCase reads it in the children.
      syncStatusStore = DoubleCheck.provider(ServiceModule_ProvideSyncStatusStoreFactory.create(serviceModuleParam, settings, preferences, syncLocalSource, syncRemoteSourceProvider, threadExecutor));
      userPropertyRepository = DoubleCheck.provider(ServiceModule_ProvideUserPropertyRepositoryFactory.create(serviceModuleParam, context));
      Provider accountRemoteSourceProvider = accountRemoteSource = DoubleCheck.provider(PrefsModule_ProvideAccountRemoteSourceFactory.create(prefsModuleParam, apiClient));
      accountRepository = DoubleCheck.provider(ServiceModule_ProvideAccountRepositoryFactory.create(serviceModuleParam, settings, accountRemoteSourceProvider));
      // stringsLocalSource is assigned inline from storage. The string array provider is read by
      // UnitIconUseCase.
      stringArrayProvider = DoubleCheck.provider(ServiceModule_ProvideStringArrayProviderFactory.create(serviceModuleParam, stringsLocalSource = DoubleCheck.provider(PrefsModule_ProvideStringsLocalSourceFactory.create(prefsModuleParam, storage))));
      unitDataRemoteSource = DoubleCheck.provider(PrefsModule_ProvideUnitDataRemoteSourceFactory.create(prefsModuleParam, apiClient));
      Provider unitDataLocalSourceProvider = unitDataLocalSource = DoubleCheck.provider(PrefsModule_ProvideUnitDataLocalSourceFactory.create(prefsModuleParam, storage));
      unitDataRepository = DoubleCheck.provider(ServiceModule_ProvideUnitDataRepositoryFactory.create(serviceModuleParam, unitDataRemoteSource, unitDataLocalSourceProvider, settings));
      // reportRemoteSource is assigned inline as the first argument. The remaining arguments are
      // providers assigned earlier in this method, including reportLocalSource.
      reportRepository = DoubleCheck.provider(ServiceModule_ProvideReportRepositoryFactory.create(serviceModuleParam, reportRemoteSource = DoubleCheck.provider(PrefsModule_ProvideReportRemoteSourceFactory.create(prefsModuleParam, apiClient)), reportLocalSource, settings, geofenceRemoteSource, sessionRemoteSource, unitRemoteSource, threadExecutor));
      // expirationLocalSource is assigned inline. The expiration repository is shared by
      // ExpirationCheckUseCase and CreditViewEvent.
      expirationRepository = DoubleCheck.provider(ServiceModule_ProvideExpirationRepositoryFactory.create(serviceModuleParam, expirationLocalSource = DoubleCheck.provider(PrefsModule_ProvideExpirationLocalSourceFactory.create(prefsModuleParam, storage)), threadExecutor));
      trackRemoteSource = DoubleCheck.provider(PrefsModule_ProvideTrackRemoteSourceFactory.create(prefsModuleParam, apiClient));
      Provider unitEventsRemoteSourceProvider = unitEventsRemoteSource = DoubleCheck.provider(PrefsModule_ProvideUnitEventsRemoteSourceFactory.create(prefsModuleParam, apiClient));
      // trackRemoteSource, assigned two statements up, is shared with the position repository on
      // the next statement. Both therefore talk through the same track source.
      unitEventRepository = DoubleCheck.provider(ServiceModule_ProvideUnitEventRepositoryFactory.create(serviceModuleParam, trackRemoteSource, unitEventsRemoteSourceProvider, unitLocalSource, settings, preferences));
      // The last provider to be assigned. After this, the constructor returns and build can hand
      // the component out.
      positionRepository = DoubleCheck.provider(ServiceModule_ProvidePositionRepositoryFactory.create(serviceModuleParam, trackRemoteSource, sessionRemoteSource, unitRemoteSource, unitLocalSource, settings));
    }

    /**
     * Each call builds a new set holding three initializers. The analytics initializer wraps the
     * shared tracker, while the theme and notification-channel initializers are built with no
     * arguments. The 3 is the expected size given to SetBuilder. Set as a type promises no
     * iteration order, so nothing may depend on which initializer runs first.
     */
    private Set<app.startup.AppInitializer> initializersSet() {
      return SetBuilder.<app.startup.AppInitializer>newSetBuilder(3).add(analyticsInitializer()).add(new app.startup.ThemeInitializer()).add(new app.startup.NotificationChannelsInitializer()).build();
    }

    @Override
    public ScreenComponent.Builder screenComponentBuilder() {
      // Returns a new builder bound to this component. A screen component comes out only after the
      // caller supplies both a ScreenModule and a NavigationModule.
      return new ScreenComponentBuilder(self);
    }

    @Override
    public app.startup.AppInitializers appInitializers() {
      // A new AppInitializers instance is built on each call. Only the analytics tracker inside it
      // is the same between calls.
      return new app.startup.AppInitializers(initializersSet());
    }

    @Override
    public PushServiceComponent.Builder pushServiceComponentBuilder() {
      // The push-service builder needs no modules. Its build goes straight to a new
      // PushServiceInjectorImpl over this component.
      return new PushServiceInjectorBuilder(self);
    }

    @Override
    public StreamingComponent.Builder streamingComponentBuilder() {
      // The streaming builder likewise needs no modules, and each build returns a separate
      // StreamingInjectorImpl.
      return new StreamingInjectorBuilder(self);
    }

    /**
     * The constructor runs initialize before it returns. So by the time build hands out the
     * component, every field is set. No child builder can exist before then, because each builder
     * needs this instance.
     */
    private AppComponentImpl(AppModule appModuleParam, DataModule dataModuleParam,
        ServiceModule serviceModuleParam, PrefsModule prefsModuleParam) {
      initialize(appModuleParam, dataModuleParam, serviceModuleParam, prefsModuleParam);
    }
  }

  /**
   * Fills members of map, geofence, unit-status and streaming views. It has no modules or caches
   * of its own: each inject builds new use cases and view models, and only the objects fetched
   * through appComponentImpl are shared with the rest of the app.
   */
  private static final class StreamingInjectorImpl implements StreamingComponent {
    private final StreamingInjectorImpl self = this;
    private final AppComponentImpl appComponentImpl;

    /**
     * A new instance is built per call, yet every copy wraps the same cached analytics tracker. So
     * events logged by different views all reach one tracker.
     */
    private app.usecase.LogEventUseCase logEventUseCase() {
      return new app.usecase.LogEventUseCase(appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.VehicleUseCase vehicleUseCase() {
      return new app.usecase.VehicleUseCase(appComponentImpl.vehicleStore.get());
    }

    /**
     * Takes the shared geofence and unit repositories, in that order, as the AlarmUseCase
     * constructor expects.
     */
    private app.usecase.AlarmUseCase createAlarmUseCase() {
      return new app.usecase.AlarmUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.unitRepository.get());
    }

    /**
     * Pairs the shared video files repository with the shared user settings store. The screen
     * component has a separate method that does the same.
     */
    private app.usecase.video.HistoryInfoViewEvent createHistoryInfoViewEvent() {
      return new app.usecase.video.HistoryInfoViewEvent(appComponentImpl.videoFilesRepository.get(), appComponentImpl.sessionStore.get());
    }

    /**
     * Sets the LogEventUseCase member through the view's members injector and returns the same
     * instance. The public inject overload ignores that return value.
     */
    private app.ui.geofenceinfo.BackdropView injectBackdropView(app.ui.geofenceinfo.BackdropView instance) {
      app.ui.geofenceinfo.BackdropView_MembersInjector.injectLogEventUseCase(instance, logEventUseCase());
      return instance;
    }

    private app.ui.geofence.GeofenceToolbarView injectToolbarView(app.ui.geofence.GeofenceToolbarView instance) {
      app.ui.geofence.GeofenceToolbarView_MembersInjector.injectLogEventUseCase(instance, logEventUseCase());
      return instance;
    }

    /**
     * Sets two members, and each is built for this call only, so two MapImageViews never share a
     * view model or a position track use case.
     */
    private app.ui.map.MapImageView injectImageView(app.ui.map.MapImageView instance) {
      app.ui.map.MapImageView_MembersInjector.injectUnitViewModel(instance, unitViewModel());
      app.ui.map.MapImageView_MembersInjector.injectPositionTrackUseCase(instance, positionTrackUseCase());
      return instance;
    }

    /**
     * Sets the history member before the logging member. Both objects are new for this view, and
     * the history one reads the shared video files repository.
     */
    private StreamingView injectStreamingView(StreamingView instance) {
      app.ui.streamingview.StreamingView_MembersInjector.injectHistoryInfoViewEvent(instance, createHistoryInfoViewEvent());
      app.ui.streamingview.StreamingView_MembersInjector.injectLogEventUseCase(instance, logEventUseCase());
      return instance;
    }

    private StreamingViewFullScreen injectStreamingViewFullScreen(StreamingViewFullScreen instance) {
      app.ui.streamingview.StreamingViewFullScreen_MembersInjector.injectHistoryInfoViewEvent(instance, createHistoryInfoViewEvent());
      app.ui.streamingview.StreamingViewFullScreen_MembersInjector.injectLogEventUseCase(instance, logEventUseCase());
      return instance;
    }

    /**
     * Sets three members in this order. The LogEventUseCase set on the view and the one inside its
     * UnitViewModel are two separate objects over one tracker. sessionStore.get() is reached four
     * times inside unitViewModel and once in positionTrackUseCase, and all five return the same
     * cached store.
     */
    private app.ui.units.UnitStatusView injectStatusView(app.ui.units.UnitStatusView instance) {
      app.ui.units.UnitStatusView_MembersInjector.injectLogEventUseCase(instance, logEventUseCase());
      app.ui.units.UnitStatusView_MembersInjector.injectPositionTrackUseCase(instance, positionTrackUseCase());
      app.ui.units.UnitStatusView_MembersInjector.injectUnitViewModel(instance, unitViewModel());
      return instance;
    }

    /**
     * Built on demand from the shared user settings store. DisplaySettingsUseCase and
     * DisplayModeUseCase below are built the same way.
     */
    private app.usecase.TimeZoneService timeZoneService() {
      return new app.usecase.TimeZoneService(appComponentImpl.sessionStore.get());
    }

    private app.usecase.display.DisplaySettingsUseCase displaySettingsUseCase() {
      return new app.usecase.display.DisplaySettingsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.display.DisplayModeUseCase displayModeUseCase() {
      return new app.usecase.display.DisplayModeUseCase(appComponentImpl.sessionStore.get());
    }

    /**
     * Seven arguments: six newly built use cases followed by the shared user settings store. The
     * order must match UnitViewModel's constructor.
     */
    private app.ui.unit.UnitViewModel unitViewModel() {
      return new app.ui.unit.UnitViewModel(displaySettingsUseCase(), displayModeUseCase(), timeZoneService(), vehicleUseCase(), createAlarmUseCase(), logEventUseCase(), appComponentImpl.sessionStore.get());
    }

    /**
     * Combines the shared position repository, user settings store and unit repository, in the
     * order the PositionTrackUseCase constructor takes them.
     */
    private PositionTrackUseCase positionTrackUseCase() {
      return new PositionTrackUseCase(appComponentImpl.positionRepository.get(), appComponentImpl.sessionStore.get(), appComponentImpl.unitRepository.get());
    }

    /**
     * Java picks among these inject overloads by the argument's static type at compile time. A
     * caller that holds a StreamingViewFullScreen under a wider type would not reach this
     * overload.
     */
    @Override
    public void inject(StreamingViewFullScreen instance) {
      injectStreamingViewFullScreen(instance);
    }

    @Override
    public void inject(app.ui.units.UnitStatusView instance) {
      injectStatusView(instance);
    }

    @Override
    public void inject(app.ui.map.MapImageView instance) {
      injectImageView(instance);
    }

    @Override
    public void inject(app.ui.geofence.GeofenceToolbarView instance) {
      injectToolbarView(instance);
    }

    @Override
    public void inject(app.ui.geofenceinfo.BackdropView instance) {
      injectBackdropView(instance);
    }

    @Override
    public void inject(StreamingView instance) {
      injectStreamingView(instance);
    }

    /**
     * Only stores the parent reference, so nothing is created until an inject call asks for it.
     */
    private StreamingInjectorImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Fills the members of the Firebase and Huawei push services with helpers built during the
   * inject call. All helpers and use cases are new per injection, but they draw on the same cached
   * notification repository, preference store, user settings store, context and thread executor.
   */
  private static final class PushServiceInjectorImpl implements PushServiceComponent {
    private final PushServiceInjectorImpl self = this;
    private final AppComponentImpl appComponentImpl;

    /**
     * Five arguments, four of them new objects. notificationRepository.get() is reached three
     * times, through PushHelper, PushServiceUseCase and PushMessagesUseCase, and all three return
     * one instance. The thread executor is passed in directly rather than through a use case.
     */
    private app.push.FirebasePushHelper firebaseHelper() {
      return new app.push.FirebasePushHelper(pushHelper(), deviceTokenStore(), appComponentImpl.threadExecutor.get(), pushServiceUseCase(), pushMessagesUseCase());
    }

    private app.usecase.push.PushMessagesUseCase pushMessagesUseCase() {
      return new app.usecase.push.PushMessagesUseCase(appComponentImpl.notificationRepository.get());
    }

    /**
     * Built the same way as the Firebase helper, except the second argument is a
     * PushSettingsUseCase instead of a DeviceTokenStore. Both of those wrap the same cached
     * PreferenceStore.
     */
    private app.push.HuaweiPushHelper huaweiHelper() {
      return new app.push.HuaweiPushHelper(pushHelper(), pushSettingsUseCase(), appComponentImpl.threadExecutor.get(), pushServiceUseCase(), pushMessagesUseCase());
    }

    /**
     * Takes four shared objects and no use cases: context, the user settings store, the
     * notification repository and the video stream settings repository.
     */
    private app.push.PushHelper pushHelper() {
      return new app.push.PushHelper(appComponentImpl.context.get(), appComponentImpl.sessionStore.get(), appComponentImpl.notificationRepository.get(), appComponentImpl.videoStreamSettingsRepository.get());
    }

    /**
     * The Firebase service gets a single member, its helper, and that helper is built for this
     * call only.
     */
    private FirebasePushService injectFirebasePushService(FirebasePushService instance) {
      app.push.FirebasePushService_MembersInjector.injectFirebaseHelper(instance, firebaseHelper());
      return instance;
    }

    /**
     * The Huawei service likewise gets one new helper per injection.
     */
    private HuaweiPushService injectHuaweiPushService(HuaweiPushService instance) {
      app.push.HuaweiPushService_MembersInjector.injectHuaweiHelper(instance, huaweiHelper());
      return instance;
    }

    private app.usecase.push.PushServiceUseCase pushServiceUseCase() {
      return new app.usecase.push.PushServiceUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.push.DeviceTokenStore deviceTokenStore() {
      return new app.usecase.push.DeviceTokenStore(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.push.PushSettingsUseCase pushSettingsUseCase() {
      return new app.usecase.push.PushSettingsUseCase(appComponentImpl.preferenceStore.get());
    }

    @Override
    public void inject(FirebasePushService instance) {
      injectFirebasePushService(instance);
    }

    @Override
    public void inject(HuaweiPushService instance) {
      injectHuaweiPushService(instance);
    }

    /**
     * Stores only the parent reference. The helpers are built later, inside each inject call.
     */
    private PushServiceInjectorImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Serves presenters and view models for screens and fills members of a set of views. Every
   * accessor builds its whole object tree anew, so two calls to the same accessor return different
   * presenters. Shared state comes only from appComponentImpl's providers and from what the two
   * modules return. The router and resources are requested from navigationModule at each use; the
   * favorites repository and the units filter presenter come from screenModule.
   */
  private static final class ScreenComponentImpl implements ScreenComponent {
    private final ScreenComponentImpl self = this;
    private final AppComponentImpl appComponentImpl;
    /**
     * Set once by the builder, which rejects null. It is read every time a router or resources
     * argument is needed.
     */
    private final NavigationModule navigationModule;
    /**
     * Set once by the builder, which rejects null. It is read by favoritesRepository() and
     * unitsFilterPresenter().
     */
    private final ScreenModule screenModule;

    /**
     * Pairs a new UnitNavigationUseCase with the shared scheduler. The use case itself reads four
     * shared objects: the vehicle store, geofence repository, unit repository and user settings
     * store.
     */
    private app.ui.address.AddressPresenter addressPresenter() {
      return new app.ui.address.AddressPresenter(unitNavigationUseCase(), appComponentImpl.scheduler.get());
    }

    private app.usecase.geofence.GeofenceAreaUseCase geofenceAreaUseCase() {
      return new app.usecase.geofence.GeofenceAreaUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.sessionStore.get());
    }

    /**
     * Uses the same construction as the public trackSettingsPresenter accessor. An injected view
     * and a direct accessor caller therefore get two different presenters.
     */
    private app.ui.tracks.TrackSettingsView injectTrackSettingsView(app.ui.tracks.TrackSettingsView instance) {
      app.ui.tracks.TrackSettingsView_MembersInjector.injectPresenter(instance, trackSettingsPresenter());
      return instance;
    }

    private app.usecase.MemoryProvider memoryProvider() {
      return new app.usecase.MemoryProvider(appComponentImpl.unitRepository.get());
    }

    private app.usecase.LogEventUseCase logEventUseCase() {
      return new app.usecase.LogEventUseCase(appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.geofence.GeofenceListUseCase geofenceListUseCase() {
      return new app.usecase.geofence.GeofenceListUseCase(appComponentImpl.geofenceRepository.get());
    }

    /**
     * The injected view model comes from the public mapSettingsViewModel accessor, so each
     * controller gets its own instance.
     */
    private com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsController injectMapSettingsController(com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsController instance) {
      com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsController_MembersInjector.injectViewModel(instance, mapSettingsViewModel());
      return instance;
    }

    private app.usecase.UnitCountUseCase unitCountUseCase() {
      return new app.usecase.UnitCountUseCase(appComponentImpl.unitRepository.get());
    }

    private app.usecase.LogScreenUseCase logScreenUseCase() {
      return new app.usecase.LogScreenUseCase(appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.geofence.GeofenceSearchUseCase geofenceSearchUseCase() {
      return new app.usecase.geofence.GeofenceSearchUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.sessionStore.get());
    }

    /**
     * The only injection in this component that passes a shared object straight through: the
     * cached Preferences, with no use case around it.
     */
    private app.ui.preferences.PreferencesView injectPreferencesView(app.ui.preferences.PreferencesView instance) {
      app.ui.preferences.PreferencesView_MembersInjector.injectPreferences(instance, appComponentImpl.preferences.get());
      return instance;
    }

    private app.usecase.UnitNamesUseCase unitNamesUseCase() {
      return new app.usecase.UnitNamesUseCase(appComponentImpl.unitRepository.get());
    }

    private app.usecase.AnalyticsHelper analyticsHelper() {
      return new app.usecase.AnalyticsHelper(appComponentImpl.videoStreamSettingsRepository.get(), appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.geofence.QuotaViewEvent createQuotaViewEvent() {
      return new app.usecase.geofence.QuotaViewEvent(appComponentImpl.geofenceRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.ui.player.PlayerView injectPlayerView(app.ui.player.PlayerView instance) {
      app.ui.player.PlayerView_MembersInjector.injectHistoryInfoViewEvent(instance, createHistoryInfoViewEvent());
      return instance;
    }

    private app.usecase.video.HistoryViewEvent createHistoryViewEvent() {
      return new app.usecase.video.HistoryViewEvent(appComponentImpl.unitRepository.get(), appComponentImpl.unitDataRepository.get());
    }

    private app.usecase.StreamAnalyticsUseCase streamAnalyticsUseCase() {
      return new app.usecase.StreamAnalyticsUseCase(appComponentImpl.videoStreamSettingsRepository.get(), appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.geofence.GeofenceDisplayUseCase geofenceDisplayUseCase() {
      return new app.usecase.geofence.GeofenceDisplayUseCase(appComponentImpl.sessionStore.get());
    }

    /**
     * Sets the repository after the object already exists. Anything that runs inside
     * FavoriteUnitsUseCase's constructor cannot yet see it.
     */
    private app.usecase.favorites.FavoriteUnitsUseCase injectFavoriteUnitsUseCase(app.usecase.favorites.FavoriteUnitsUseCase instance) {
      app.usecase.favorites.FavoriteUnitsUseCase_MembersInjector.injectFavoritesRepository(instance, favoritesRepository());
      return instance;
    }

    private app.usecase.favorites.FavoriteUnitsUseCase favoriteUnitsUseCase() {
      // Created through the factory's no-argument newInstance and then member-injected, unlike the
      // other use cases here, which receive their dependencies as constructor arguments.
      return injectFavoriteUnitsUseCase(app.usecase.favorites.FavoriteUnitsUseCase_Factory.newInstance());
    }

    private app.usecase.profile.ProfileUnitsUseCase profileUnitsUseCase() {
      return new app.usecase.profile.ProfileUnitsUseCase(appComponentImpl.unitRepository.get());
    }

    private app.usecase.geofence.RouteViewEvent routeViewEvent() {
      return new app.usecase.geofence.RouteViewEvent(appComponentImpl.geofenceRepository.get(), appComponentImpl.sessionStore.get());
    }

    /**
     * The view-model member receives a SearchViewModel, which the method named
     * createSearchViewEvent builds.
     */
    private app.ui.search.SearchView injectSearchView(app.ui.search.SearchView instance) {
      app.ui.search.SearchView_MembersInjector.injectViewModel(instance, createSearchViewEvent());
      return instance;
    }

    private app.usecase.NotificationsUseCase notificationsUseCase() {
      return new app.usecase.NotificationsUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.VideoIconUseCase createVideoIconUseCase() {
      return new app.usecase.VideoIconUseCase(appComponentImpl.videoStreamSettingsRepository.get());
    }

    /**
     * Four shared objects and no use cases: the unit repository, user settings store, unit data
     * repository and report repository.
     */
    private app.usecase.BackupHelper backupHelper() {
      return new app.usecase.BackupHelper(appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get(), appComponentImpl.unitDataRepository.get(), appComponentImpl.reportRepository.get());
    }

    /**
     * The units handler gets one UnitsViewEvent, which takes fifteen arguments built for this
     * injection.
     */
    private app.ui.unitslist.UnitsHandler injectUnitsHandler(app.ui.unitslist.UnitsHandler instance) {
      app.ui.unitslist.UnitsHandler_MembersInjector.injectUnitsViewEvent(instance, createUnitsViewEvent());
      return instance;
    }

    private app.usecase.SessionTimeoutUseCase sessionTimeoutUseCase() {
      return new app.usecase.SessionTimeoutUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.geofence.MapDisplayViewEvent mapDisplayViewEvent() {
      return new app.usecase.geofence.MapDisplayViewEvent(appComponentImpl.videoStreamSettingsRepository.get());
    }

    private app.usecase.ServerTimeUseCase serverTimeUseCase() {
      return new app.usecase.ServerTimeUseCase(appComponentImpl.sessionStore.get());
    }

    private app.ui.geofencehandler.GeofenceHandler injectGeofenceHandler(app.ui.geofencehandler.GeofenceHandler instance) {
      app.ui.geofencehandler.GeofenceHandler_MembersInjector.injectLogEventUseCase(instance, logEventUseCase());
      return instance;
    }

    private app.usecase.MeasureUnitsUseCase measureUnitsUseCase() {
      return new app.usecase.MeasureUnitsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.StreamListUseCase streamListUseCase() {
      return new app.usecase.StreamListUseCase(appComponentImpl.videoStreamSettingsRepository.get());
    }

    private app.usecase.ItemSelection itemSelection() {
      return new app.usecase.ItemSelection(appComponentImpl.notificationRepository.get());
    }

    /**
     * Sets three members in this order, each a new object. The logout and session-timeout use
     * cases both wrap the same cached UserSettingsStore, so the two act on one store.
     */
    private app.ui.photo.PhotoPresentation injectPhotoPresentation(app.ui.photo.PhotoPresentation instance) {
      app.ui.photo.PhotoPresentation_MembersInjector.injectViewModel(instance, photoViewModel());
      app.ui.photo.PhotoPresentation_MembersInjector.injectLogoutUseCase(instance, createLogoutUseCase());
      app.ui.photo.PhotoPresentation_MembersInjector.injectSessionTimeoutUseCase(instance, sessionTimeoutUseCase());
      return instance;
    }

    private app.usecase.geofence.SupportEventHandler createSupportEventHandler() {
      return new app.usecase.geofence.SupportEventHandler(appComponentImpl.sessionStore.get());
    }

    private app.usecase.geofence.GeofenceColorUseCase geofenceColorUseCase() {
      return new app.usecase.geofence.GeofenceColorUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.report.ReportObjectsUseCase reportObjectsUseCase() {
      return new app.usecase.report.ReportObjectsUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.geofenceRepository.get());
    }

    private app.usecase.NetworkSettingsUseCase networkSettingsUseCase() {
      return new app.usecase.NetworkSettingsUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.TimeFormatUseCase timeFormatUseCase() {
      return new app.usecase.TimeFormatUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.geofence.GeofenceStyleUseCase geofenceStyleUseCase() {
      return new app.usecase.geofence.GeofenceStyleUseCase(appComponentImpl.sessionStore.get());
    }

    /**
     * Reads two shared stores, the preference store and the user settings store, in that order.
     */
    private app.usecase.ChecksumProvider checksumProvider() {
      return new app.usecase.ChecksumProvider(appComponentImpl.preferenceStore.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.InfoDataUseCase createInfoDataUseCase() {
      return new app.usecase.InfoDataUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.AppVersionUseCase createAppVersionUseCase() {
      return new app.usecase.AppVersionUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.account.AccountInfoUseCase accountInfoUseCase() {
      return new app.usecase.account.AccountInfoUseCase(appComponentImpl.sessionStore.get(), appComponentImpl.accountRepository.get());
    }

    private app.usecase.language.LanguageService languageService() {
      return new app.usecase.language.LanguageService(appComponentImpl.sessionStore.get());
    }

    private app.usecase.settings.MapLayerSettingsUseCase mapLayerSettingsUseCase() {
      return new app.usecase.settings.MapLayerSettingsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.AudioViewEvent createAudioViewEvent() {
      return new app.usecase.AudioViewEvent(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.favorites.FavoritesSettingsUseCase favoritesSettingsUseCase() {
      return new app.usecase.favorites.FavoritesSettingsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.expiration.ExpirationCheckUseCase expirationCheckUseCase() {
      return new app.usecase.expiration.ExpirationCheckUseCase(appComponentImpl.expirationRepository.get());
    }

    private app.usecase.StreamSettingsUseCase streamSettingsUseCase() {
      return new app.usecase.StreamSettingsUseCase(appComponentImpl.videoStreamSettingsRepository.get());
    }

    private app.usecase.UnitsOrderUseCase unitsOrderUseCase() {
      return new app.usecase.UnitsOrderUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.SyncStatusUseCase syncStatusUseCase() {
      return new app.usecase.SyncStatusUseCase(appComponentImpl.syncStatusStore.get());
    }

    private app.usecase.settings.MapTypeUseCase mapTypeUseCase() {
      return new app.usecase.settings.MapTypeUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.command.CommandListUseCase commandListUseCase() {
      return new app.usecase.command.CommandListUseCase(appComponentImpl.unitCommandRepository.get());
    }

    private app.usecase.message.UserMessageService createUserMessageService() {
      return new app.usecase.message.UserMessageService(appComponentImpl.sessionStore.get(), appComponentImpl.userMessageRepository.get());
    }

    private app.usecase.push.PushSubscriptionUseCase pushSubscriptionUseCase() {
      return new app.usecase.push.PushSubscriptionUseCase(appComponentImpl.preferenceStore.get(), appComponentImpl.sessionStore.get(), appComponentImpl.notificationRepository.get());
    }

    private app.usecase.settings.MapZoomUseCase mapZoomUseCase() {
      return new app.usecase.settings.MapZoomUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.LogoutUseCase createLogoutUseCase() {
      return new app.usecase.LogoutUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.settings.MapLabelsUseCase mapLabelsUseCase() {
      return new app.usecase.settings.MapLabelsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.FavoriteViewEvent createFavoriteViewEvent() {
      return new app.usecase.FavoriteViewEvent(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.settings.MapClusteringUseCase mapClusteringUseCase() {
      return new app.usecase.settings.MapClusteringUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.TripViewEvent createTripViewEvent() {
      return new app.usecase.TripViewEvent(appComponentImpl.sessionStore.get());
    }

    private app.usecase.sensor.SensorValuesUseCase sensorValuesUseCase() {
      return new app.usecase.sensor.SensorValuesUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.report.EventsUseCase createEventsUseCase() {
      return new app.usecase.report.EventsUseCase(appComponentImpl.reportRepository.get());
    }

    private app.usecase.settings.MapTrafficUseCase mapTrafficUseCase() {
      return new app.usecase.settings.MapTrafficUseCase(appComponentImpl.sessionStore.get());
    }

    private UnitDataUseCase unitDataUseCase() {
      return new UnitDataUseCase(appComponentImpl.sessionStore.get(), appComponentImpl.unitRepository.get());
    }

    private app.usecase.CallingService callingService() {
      return new app.usecase.CallingService(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.favorites.FavoritesSortUseCase favoritesSortUseCase() {
      return new app.usecase.favorites.FavoritesSortUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.ReportUseCase createReportUseCase() {
      return new app.usecase.ReportUseCase(appComponentImpl.unitRepository.get());
    }

    private app.usecase.tripsettings.TripUseCase createTripUseCase() {
      return new app.usecase.tripsettings.TripUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.HardwareStore hardwareStore() {
      return new app.usecase.HardwareStore(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.FunctionStore createFunctionStore() {
      return new app.usecase.FunctionStore(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.sensor.SensorListUseCase sensorListUseCase() {
      return new app.usecase.sensor.SensorListUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.trip.TripDetailsUseCase tripDetailsUseCase() {
      return new app.usecase.trip.TripDetailsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.UnitsViewModeUseCase unitsViewModeUseCase() {
      return new app.usecase.UnitsViewModeUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.UnitIconUseCase unitIconUseCase() {
      // The only use case here that reads the shared string array provider. It also reads the
      // preference store.
      return new app.usecase.UnitIconUseCase(appComponentImpl.preferenceStore.get(), appComponentImpl.stringArrayProvider.get());
    }

    private app.usecase.push.PushHistoryUseCase pushHistoryUseCase() {
      return new app.usecase.push.PushHistoryUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.trip.TripColorUseCase tripColorUseCase() {
      return new app.usecase.trip.TripColorUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.UnitsSortUseCase createUnitsSortUseCase() {
      return new app.usecase.UnitsSortUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.CarService carService() {
      return new app.usecase.CarService(appComponentImpl.sessionStore.get());
    }

    private app.usecase.push.PushMessageViewEvent createPushMessageViewEvent() {
      return new app.usecase.push.PushMessageViewEvent(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.report.ReportTemplatesUseCase reportTemplatesUseCase() {
      return new app.usecase.report.ReportTemplatesUseCase(appComponentImpl.reportRepository.get());
    }

    private app.usecase.UnitsGroupsUseCase createUnitsGroupsUseCase() {
      return new app.usecase.UnitsGroupsUseCase(appComponentImpl.sessionStore.get());
    }

    /**
     * Seven new arguments. Among them, unitGroupsSyncUseCase reaches the group and unit property
     * repositories. On first use those two resolve thirteen and eleven providers respectively, so
     * the first startup can create much of the graph.
     */
    private app.ui.startup.StartupDelegate startupDelegate() {
      return new app.ui.startup.StartupDelegate(unitNamesUseCase(), memoryProvider(), mapZoomUseCase(), mapTrafficUseCase(), mapTypeUseCase(), unitGroupsSyncUseCase(), logEventUseCase());
    }

    private app.usecase.push.PushTypesUseCase pushTypesUseCase() {
      return new app.usecase.push.PushTypesUseCase(appComponentImpl.notificationRepository.get());
    }

    private GroupListUseCase groupListUseCase() {
      return new GroupListUseCase(appComponentImpl.groupRepository.get());
    }

    private app.usecase.MapStyleUseCase mapStyleUseCase() {
      return new app.usecase.MapStyleUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.geofence.AppHandler appHandler() {
      return new app.usecase.geofence.AppHandler(appComponentImpl.geofenceRepository.get());
    }

    private app.usecase.UnitUseCase unitUseCase() {
      return new app.usecase.UnitUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.expiration.CreditViewEvent createCreditViewEvent() {
      return new app.usecase.expiration.CreditViewEvent(appComponentImpl.expirationRepository.get());
    }

    /**
     * Despite its name, this returns a SearchViewModel. Of its arguments, only
     * favoritesSearchUseCase calls favoritesRepository(). The router is requested from the
     * navigation module at this point.
     */
    private app.ui.search.SearchViewModel createSearchViewEvent() {
      return new app.ui.search.SearchViewModel(favoritesSearchUseCase(), favoritesRemoveUseCase(), unitPropertyUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule));
    }

    private app.usecase.geofence.GeofenceDetailsUseCase geofenceDetailsUseCase() {
      return new app.usecase.geofence.GeofenceDetailsUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.video.VideoUnitsUseCase videoUnitsUseCase() {
      return new app.usecase.video.VideoUnitsUseCase(appComponentImpl.unitRepository.get());
    }

    private app.usecase.video.EventViewEvent eventViewEvent() {
      return new app.usecase.video.EventViewEvent(appComponentImpl.unitRepository.get());
    }

    private app.usecase.tripsettings.TripThresholdUseCase tripThresholdUseCase() {
      return new app.usecase.tripsettings.TripThresholdUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.geofence.GeofenceSaveUseCase geofenceSaveUseCase() {
      return new app.usecase.geofence.GeofenceSaveUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.report.ReportDeleteUseCase reportDeleteUseCase() {
      return new app.usecase.report.ReportDeleteUseCase(appComponentImpl.reportRepository.get());
    }

    private app.usecase.geofence.GeofenceUpdateUseCase geofenceUpdateUseCase() {
      return new app.usecase.geofence.GeofenceUpdateUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.sessionStore.get());
    }

    /**
     * Fifteen arguments. Four of them, the check, list, clear and observe use cases, each call
     * favoritesRepository() once, so screenModule is asked four times. Whether they end up with
     * one repository depends on what the module returns.
     */
    private app.ui.unitslist.UnitsViewEvent createUnitsViewEvent() {
      return new app.ui.unitslist.UnitsViewEvent(appComponentImpl.application.get(), favoritesAddUseCase(), favoritesRemoveUseCase(), favoritesCheckUseCase(), favoritesListUseCase(), favoritesClearUseCase(), favoritesObserveUseCase(), networkSettingsUseCase(), createInfoDataUseCase(), unitsOrderUseCase(), favoritesSortUseCase(), commandListUseCase(),
          unitPropertyUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), logEventUseCase());
    }

    private app.usecase.UnitsDisplayUseCase unitsDisplayUseCase() {
      return new app.usecase.UnitsDisplayUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.report.ReportSettingsUseCase reportSettingsUseCase() {
      return new app.usecase.report.ReportSettingsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.MappingUseCase createMappingUseCase() {
      return new app.usecase.MappingUseCase(appComponentImpl.unitEventRepository.get());
    }

    /**
     * Three new use cases. The profile and unit-settings use cases read the shared unit repository
     * and the shared stores.
     */
    private app.ui.photo.PhotoViewModel photoViewModel() {
      return new app.ui.photo.PhotoViewModel(createProfileUseCase(), logEventUseCase(), createUnitSettingsUseCase());
    }

    private app.usecase.push.TelemetryViewEvent createTelemetryViewEvent() {
      return new app.usecase.push.TelemetryViewEvent(appComponentImpl.notificationRepository.get(), appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.ReportExecuteUseCase reportExecuteUseCase() {
      return new app.usecase.ReportExecuteUseCase(appComponentImpl.reportRepository.get());
    }

    private app.usecase.UnitSettingsUseCase createUnitSettingsUseCase() {
      return new app.usecase.UnitSettingsUseCase(appComponentImpl.preferenceStore.get(), appComponentImpl.sessionStore.get());
    }

    private ServiceLocation serviceLocation() {
      return new ServiceLocation(appComponentImpl.positionRepository.get(), appComponentImpl.sessionStore.get(), appComponentImpl.unitRepository.get());
    }

    private app.usecase.geofence.TravelService createTravelService() {
      return new app.usecase.geofence.TravelService(appComponentImpl.sessionStore.get(), appComponentImpl.geofenceRepository.get());
    }

    private app.usecase.EventSync eventSync() {
      return new app.usecase.EventSync(appComponentImpl.sessionStore.get());
    }

    private app.usecase.video.HistoryFetchUseCase createHistoryFetchUseCase() {
      return new app.usecase.video.HistoryFetchUseCase(appComponentImpl.unitDataRepository.get(), appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.push.PushTokenUseCase pushTokenUseCase() {
      return new app.usecase.push.PushTokenUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.geofence.ZonesViewEvent createZonesViewEvent() {
      return new app.usecase.geofence.ZonesViewEvent(appComponentImpl.sessionStore.get(), appComponentImpl.geofenceRepository.get());
    }

    private app.usecase.SessionInfoUseCase sessionInfoUseCase() {
      return new app.usecase.SessionInfoUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.display.DisplayUnitsUseCase displayUnitsUseCase() {
      return new app.usecase.display.DisplayUnitsUseCase(appComponentImpl.unitRepository.get());
    }

    /**
     * Five shared objects: the unit, unit property and group repositories, the user settings store
     * and the analytics tracker. It is the only use case here that holds all three repositories at
     * once.
     */
    private UnitGroupsSyncUseCase unitGroupsSyncUseCase() {
      return new UnitGroupsSyncUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.unitPropertyRepository.get(), appComponentImpl.groupRepository.get(), appComponentImpl.sessionStore.get(), appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.push.PushChannelsUseCase pushChannelsUseCase() {
      return new app.usecase.push.PushChannelsUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.video.HistoryInfoViewEvent createHistoryInfoViewEvent() {
      return new app.usecase.video.HistoryInfoViewEvent(appComponentImpl.videoFilesRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.TimeZoneService timeZoneService() {
      return new app.usecase.TimeZoneService(appComponentImpl.sessionStore.get());
    }

    private app.usecase.push.DeviceTokenStore deviceTokenStore() {
      return new app.usecase.push.DeviceTokenStore(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.video.HistoryDataUseCase historyDataUseCase() {
      return new app.usecase.video.HistoryDataUseCase(appComponentImpl.videoFilesRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.UnitsFilterSettingsUseCase unitsFilterSettingsUseCase() {
      return new app.usecase.UnitsFilterSettingsUseCase(appComponentImpl.preferenceStore.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.PositionUpdater createPositionUpdater() {
      return new app.usecase.PositionUpdater(appComponentImpl.positionRepository.get());
    }

    private app.usecase.geofence.GeofenceGroupsUseCase geofenceGroupsUseCase() {
      return new app.usecase.geofence.GeofenceGroupsUseCase(appComponentImpl.geofenceRepository.get());
    }

    private app.usecase.push.PushSoundUseCase pushSoundUseCase() {
      return new app.usecase.push.PushSoundUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.report.ReportListUseCase reportListUseCase() {
      return new app.usecase.report.ReportListUseCase(appComponentImpl.reportRepository.get());
    }

    private app.usecase.display.DisplaySettingsUseCase displaySettingsUseCase() {
      return new app.usecase.display.DisplaySettingsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.geofence.GeofenceGroupCopyUseCase geofenceGroupCopyUseCase() {
      // Both constructor arguments receive the one cached GeofenceRepository, because get() on a
      // DoubleCheck provider returns the same instance every time.
      return new app.usecase.geofence.GeofenceGroupCopyUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.geofenceRepository.get());
    }

    private app.usecase.unitdata.UnitDataListUseCase unitDataListUseCase() {
      return new app.usecase.unitdata.UnitDataListUseCase(appComponentImpl.unitDataRepository.get());
    }

    private app.usecase.PaginationUseCase paginationUseCase() {
      return new app.usecase.PaginationUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.video.VideoSessionUseCase videoSessionUseCase() {
      return new app.usecase.video.VideoSessionUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.geofence.GeofenceShapeUseCase geofenceShapeUseCase() {
      return new app.usecase.geofence.GeofenceShapeUseCase(appComponentImpl.geofenceRepository.get());
    }

    private app.usecase.StreamSessionUseCase streamSessionUseCase() {
      return new app.usecase.StreamSessionUseCase(appComponentImpl.videoStreamSettingsRepository.get());
    }

    private app.usecase.video.VideoStreamValidation videoStreamValidation() {
      return new app.usecase.video.VideoStreamValidation(appComponentImpl.videoStreamSettingsRepository.get());
    }

    private app.usecase.favorites.FavoritesAddUseCase favoritesAddUseCase() {
      return new app.usecase.favorites.FavoritesAddUseCase(appComponentImpl.sessionStore.get(), appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.geofence.GeofenceGroupSaveUseCase geofenceGroupSaveUseCase() {
      // Like the copy use case, both arguments are the same cached geofence repository.
      return new app.usecase.geofence.GeofenceGroupSaveUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.geofenceRepository.get());
    }

    private app.usecase.report.ReportEventsUseCase reportEventsUseCase() {
      return new app.usecase.report.ReportEventsUseCase(appComponentImpl.reportRepository.get());
    }

    private app.usecase.UnitReportUseCase unitReportUseCase() {
      return new app.usecase.UnitReportUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.reportRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.favorites.FavoritesRemoveUseCase favoritesRemoveUseCase() {
      return new app.usecase.favorites.FavoritesRemoveUseCase(appComponentImpl.sessionStore.get(), appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.push.PushSettingsUseCase pushSettingsUseCase() {
      return new app.usecase.push.PushSettingsUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.favorites.FavoritesListUseCase favoritesListUseCase() {
      return new app.usecase.favorites.FavoritesListUseCase(favoritesRepository());
    }

    private app.usecase.report.ReportUnitsUseCase reportUnitsUseCase() {
      return new app.usecase.report.ReportUnitsUseCase(appComponentImpl.unitRepository.get());
    }

    private app.usecase.favorites.FavoritesCheckUseCase favoritesCheckUseCase() {
      return new app.usecase.favorites.FavoritesCheckUseCase(appComponentImpl.sessionStore.get(), favoritesRepository());
    }

    private GroupUnitsUseCase groupUnitsUseCase() {
      return new GroupUnitsUseCase(appComponentImpl.groupRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.favorites.FavoritesClearUseCase favoritesClearUseCase() {
      return new app.usecase.favorites.FavoritesClearUseCase(favoritesRepository());
    }

    private app.usecase.UnitDetailsUseCase unitDetailsUseCase() {
      return new app.usecase.UnitDetailsUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.unitDataRepository.get(), appComponentImpl.reportRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.push.PushReadUseCase pushReadUseCase() {
      return new app.usecase.push.PushReadUseCase(appComponentImpl.notificationRepository.get());
    }

    private UnitSummaryUseCase unitSummaryUseCase() {
      return new UnitSummaryUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.unitPropertyRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.favorites.FavoritesObserveUseCase favoritesObserveUseCase() {
      return new app.usecase.favorites.FavoritesObserveUseCase(favoritesRepository());
    }

    private app.usecase.push.PushDeleteUseCase pushDeleteUseCase() {
      return new app.usecase.push.PushDeleteUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.push.PushCountUseCase pushCountUseCase() {
      return new app.usecase.push.PushCountUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.push.TopicSubscriptionUseCase createTopicSubscriptionUseCase() {
      return new app.usecase.push.TopicSubscriptionUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.UnitNavigationUseCase unitNavigationUseCase() {
      return new app.usecase.UnitNavigationUseCase(appComponentImpl.vehicleStore.get(), appComponentImpl.geofenceRepository.get(), appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.push.PushMessagesUseCase pushMessagesUseCase() {
      return new app.usecase.push.PushMessagesUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.push.NotificationListUseCase notificationListUseCase() {
      return new app.usecase.push.NotificationListUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.push.PushFilterUseCase pushFilterUseCase() {
      return new app.usecase.push.PushFilterUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.VehicleUseCase vehicleUseCase() {
      return new app.usecase.VehicleUseCase(appComponentImpl.vehicleStore.get());
    }

    private app.usecase.VideoSyncManager videoSyncManager() {
      return new app.usecase.VideoSyncManager(appComponentImpl.sessionStore.get());
    }

    private app.usecase.command.CommandSendUseCase commandSendUseCase() {
      return new app.usecase.command.CommandSendUseCase(appComponentImpl.unitCommandRepository.get(), appComponentImpl.videoStreamSettingsRepository.get(), appComponentImpl.preferenceStore.get());
    }

    private PositionObserveUseCase positionObserveUseCase() {
      return new PositionObserveUseCase(appComponentImpl.positionRepository.get());
    }

    private app.usecase.push.PushPriorityUseCase pushPriorityUseCase() {
      return new app.usecase.push.PushPriorityUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.message.NoticeViewEvent createNoticeViewEvent() {
      return new app.usecase.message.NoticeViewEvent(appComponentImpl.sessionStore.get(), appComponentImpl.userMessageRepository.get());
    }

    private app.usecase.CoordinatesFormatUseCase coordinatesFormatUseCase() {
      return new app.usecase.CoordinatesFormatUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.settings.MapUnitsUseCase mapUnitsUseCase() {
      return new app.usecase.settings.MapUnitsUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.FavoriteManager createFavoriteManager() {
      return new app.usecase.FavoriteManager(appComponentImpl.unitRepository.get());
    }

    private app.usecase.video.HistoryEventHandler historyEventHandler() {
      return new app.usecase.video.HistoryEventHandler(appComponentImpl.videoFilesRepository.get(), appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.UnitPropertyUseCase unitPropertyUseCase() {
      return new app.usecase.UnitPropertyUseCase(appComponentImpl.sessionStore.get(), appComponentImpl.unitPropertyRepository.get(), appComponentImpl.analyticsTracker.get());
    }

    private app.usecase.profile.ProfileUseCase createProfileUseCase() {
      return new app.usecase.profile.ProfileUseCase(appComponentImpl.unitRepository.get());
    }

    private app.usecase.ZoneStatusUseCase createZoneStatusUseCase() {
      return new app.usecase.ZoneStatusUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.unitDataRepository.get(), appComponentImpl.reportRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.video.VideoStreamUseCase videoStreamUseCase() {
      return new app.usecase.video.VideoStreamUseCase(appComponentImpl.videoStreamSettingsRepository.get());
    }

    private app.usecase.push.PushMessageUseCase createPushMessageUseCase() {
      return new app.usecase.push.PushMessageUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.video.SessionEventHandler sessionEventHandler() {
      return new app.usecase.video.SessionEventHandler(appComponentImpl.unitRepository.get());
    }

    private app.usecase.unitdata.UnitDataAddUseCase unitDataAddUseCase() {
      return new app.usecase.unitdata.UnitDataAddUseCase(appComponentImpl.unitDataRepository.get(), appComponentImpl.unitRepository.get());
    }

    private app.usecase.FilterUseCase createFilterUseCase() {
      return new app.usecase.FilterUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.push.PushNotificationUseCase createPushNotificationUseCase() {
      return new app.usecase.push.PushNotificationUseCase(appComponentImpl.notificationRepository.get());
    }

    private app.usecase.unitdata.UnitDataEditUseCase unitDataEditUseCase() {
      return new app.usecase.unitdata.UnitDataEditUseCase(appComponentImpl.unitDataRepository.get(), appComponentImpl.unitRepository.get());
    }

    private app.usecase.language.ExtensionsViewEvent createExtensionsViewEvent() {
      return new app.usecase.language.ExtensionsViewEvent(appComponentImpl.sessionStore.get());
    }

    private app.usecase.favorites.FavoritesToggleUseCase favoritesToggleUseCase() {
      return new app.usecase.favorites.FavoritesToggleUseCase(appComponentImpl.sessionStore.get(), favoritesRepository());
    }

    private app.usecase.DateRangeUseCase dateRangeUseCase() {
      return new app.usecase.DateRangeUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.tripsettings.TripSettings tripSettings() {
      return new app.usecase.tripsettings.TripSettings(appComponentImpl.sessionStore.get());
    }

    private app.usecase.LocalUnitUseCase createLocalUnitUseCase() {
      return new app.usecase.LocalUnitUseCase(appComponentImpl.vehicleStore.get());
    }

    private app.usecase.group.GroupDetailsUseCase groupDetailsUseCase() {
      return new app.usecase.group.GroupDetailsUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.unitDataRepository.get(), appComponentImpl.reportRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.trip.TripListUseCase tripListUseCase() {
      return new app.usecase.trip.TripListUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.video.HistoryStreamProvider createHistoryStreamProvider() {
      return new app.usecase.video.HistoryStreamProvider(appComponentImpl.videoFilesRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.group.GroupEditUseCase groupEditUseCase() {
      return new app.usecase.group.GroupEditUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get(), appComponentImpl.unitDataRepository.get(), appComponentImpl.reportRepository.get());
    }

    private app.usecase.trip.TripStatsUseCase tripStatsUseCase() {
      return new app.usecase.trip.TripStatsUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.report.ReportFormatUseCase reportFormatUseCase() {
      return new app.usecase.report.ReportFormatUseCase(appComponentImpl.sessionStore.get());
    }

    /**
     * Asks screenModule for a favorites source and then for a repository built from it, on every
     * call. Nothing is cached here, so sharing between favorites use cases depends only on the
     * module's own methods.
     */
    private FavoritesRepository favoritesRepository() {
      ScreenModule module = screenModule;
      return ScreenModule_ProvideFavoritesRepositoryFactory.provideFavoritesRepository(module, ScreenModule_ProvideFavoritesSourceFactory.provideFavoritesSource(module));
    }

    private app.usecase.group.GroupCreateUseCase groupCreateUseCase() {
      return new app.usecase.group.GroupCreateUseCase(appComponentImpl.unitRepository.get(), appComponentImpl.unitDataRepository.get(), appComponentImpl.reportRepository.get(), appComponentImpl.sessionStore.get());
    }

    private app.usecase.ConsentUseCase consentUseCase() {
      return new app.usecase.ConsentUseCase(appComponentImpl.analyticsTracker.get(), appComponentImpl.preferenceStore.get());
    }

    private app.usecase.display.DisplayModeUseCase displayModeUseCase() {
      return new app.usecase.display.DisplayModeUseCase(appComponentImpl.sessionStore.get());
    }

    private app.usecase.favorites.FavoritesSearchUseCase favoritesSearchUseCase() {
      return new app.usecase.favorites.FavoritesSearchUseCase(favoritesRepository());
    }

    private app.usecase.share.ShareViewEvent createShareViewEvent() {
      return new app.usecase.share.ShareViewEvent(appComponentImpl.sessionStore.get(), appComponentImpl.preferenceStore.get());
    }

    private AddressTextView injectAddressTextView(AddressTextView instance) {
      app.ui.address.AddressTextView_MembersInjector.injectPresenter(instance, addressPresenter());
      return instance;
    }

    private app.usecase.video.StreamQualityUseCase streamQualityUseCase() {
      return new app.usecase.video.StreamQualityUseCase(appComponentImpl.videoStreamSettingsRepository.get());
    }

    private app.usecase.ApplicationService applicationService() {
      return new app.usecase.ApplicationService(appComponentImpl.sessionStore.get());
    }

    private app.usecase.geofence.GeofenceSelectionUseCase geofenceSelectionUseCase() {
      return new app.usecase.geofence.GeofenceSelectionUseCase(appComponentImpl.geofenceRepository.get());
    }

    private app.ui.homescreen.HomeScreen injectHomeScreen(app.ui.homescreen.HomeScreen instance) {
      app.ui.homescreen.HomeScreen_MembersInjector.injectViewModel(instance, homeViewModel());
      return instance;
    }

    private app.usecase.OnboardingUseCase onboardingUseCase() {
      return new app.usecase.OnboardingUseCase(appComponentImpl.preferenceStore.get());
    }

    private app.usecase.profile.ProfileViewEvent createProfileViewEvent() {
      return new app.usecase.profile.ProfileViewEvent(appComponentImpl.unitRepository.get(), appComponentImpl.sessionStore.get(), appComponentImpl.unitPropertyRepository.get(), logEventUseCase());
    }

    private app.usecase.AlarmUseCase createAlarmUseCase() {
      return new app.usecase.AlarmUseCase(appComponentImpl.geofenceRepository.get(), appComponentImpl.unitRepository.get());
    }

    private app.ui.startup.StartupHandler injectStartupHandler(app.ui.startup.StartupHandler instance) {
      app.ui.startup.StartupHandler_MembersInjector.injectDelegate(instance, startupDelegate());
      return instance;
    }

    private app.usecase.video.VideoStreamUpdate videoStreamUpdate() {
      return new app.usecase.video.VideoStreamUpdate(appComponentImpl.videoStreamSettingsRepository.get());
    }

    @Override
    public void inject(app.ui.tracks.TrackSettingsView instance) {
      injectTrackSettingsView(instance);
    }

    @Override
    public app.ui.units.UnitsPresenter unitsPresenter() {
      // Ten arguments, and navigationModule is asked twice: once for resources and once for the
      // router. The ZoneStatusUseCase and UnitReportUseCase inside both read the shared report
      // repository.
      return new app.ui.units.UnitsPresenter(createZoneStatusUseCase(), appComponentImpl.scheduler.get(), unitReportUseCase(), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), logEventUseCase(), paginationUseCase(), createUnitsGroupsUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), reportTemplatesUseCase(), logScreenUseCase());
    }

    @Override
    public app.ui.video.VideoPlaybackPresenter videoPlaybackPresenter() {
      // appComponentImpl.settings is the cached AppSettings, and the stream player and player
      // controls presenters receive the same object.
      return new app.ui.video.VideoPlaybackPresenter(createFilterUseCase(), appComponentImpl.settings.get(), videoUnitsUseCase(), appComponentImpl.scheduler.get());
    }

    @Override
    public app.ui.groups.GroupsPresenter groupsPresenter() {
      return new app.ui.groups.GroupsPresenter(groupCreateUseCase(), groupDetailsUseCase(), reportTemplatesUseCase(), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), groupListUseCase(), logEventUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), appComponentImpl.scheduler.get());
    }

    @Override
    public ReportPickerPresenter reportPickerPresenter() {
      return new ReportPickerPresenter(reportListUseCase(), appComponentImpl.scheduler.get());
    }

    @Override
    public app.ui.filter.UnitsFilterPresenter unitsFilterPresenter() {
      // Built by a screenModule factory method rather than by a constructor. The scheduler is
      // shared, while the FavoriteManager and TimeZoneService are new for this presenter.
      return ScreenModule_ProvideUnitsFilterPresenterFactory.provideUnitsFilterPresenter(screenModule, appComponentImpl.scheduler.get(), createFavoriteManager(), timeZoneService());
    }

    @Override
    public app.ui.archive.ArchivePresenter archivePresenter() {
      return new app.ui.archive.ArchivePresenter(appComponentImpl.scheduler.get(), historyDataUseCase());
    }

    @Override
    public app.ui.notifications.geofence.GeoFenceNotificationViewModel geoFenceNotificationViewModel() {
      // The geofence, alarm, parameter-message and speed notification view models all start with
      // the same four kinds of argument after the application: push types, stream settings,
      // telemetry and topic subscription. Only this one adds geofence selection and list use
      // cases.
      return new app.ui.notifications.geofence.GeoFenceNotificationViewModel(appComponentImpl.application.get(), pushTypesUseCase(), streamSettingsUseCase(), createTelemetryViewEvent(), createTopicSubscriptionUseCase(), geofenceSelectionUseCase(), geofenceListUseCase());
    }

    @Override
    public app.ui.notifications.alarm.AlarmNotificationViewModel alarmNotificationViewModel() {
      return new app.ui.notifications.alarm.AlarmNotificationViewModel(appComponentImpl.application.get(), pushTypesUseCase(), streamSettingsUseCase(), createTelemetryViewEvent(), createTopicSubscriptionUseCase());
    }

    @Override
    public com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsViewModel mapSettingsViewModel() {
      // The map settings view model takes context, the thread executor and the user settings store
      // directly from the app component. Everything else it takes is built new in this call.
      return new com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsViewModel(appComponentImpl.context.get(), timeZoneService(), streamAnalyticsUseCase(),
          appComponentImpl.threadExecutor.get(), logEventUseCase(), createReportUseCase(), appComponentImpl.sessionStore.get());
    }

    @Override
    public app.ui.navigation.Router router() {
      // Comes from navigationModule on each call, and this component keeps no router of its own.
      // Whether two callers share one router is decided by the module.
      return NavigationModule_ProvideRouterFactory.provideRouter(navigationModule);
    }

    @Override
    public void inject(app.ui.search.SearchView instance) {
      injectSearchView(instance);
    }

    @Override
    public app.ui.about.AboutPresenter aboutPresenter() {
      return new app.ui.about.AboutPresenter(NavigationModule_ProvideRouterFactory.provideRouter(navigationModule));
    }

    @Override
    public app.ui.geofences.GeofencesPresenter geofencesPresenter() {
      return new app.ui.geofences.GeofencesPresenter(mapDisplayViewEvent(), geofenceDisplayUseCase(), createSupportEventHandler(), logEventUseCase(), appComponentImpl.scheduler.get());
    }

    @Override
    public app.ui.geofence.GeofencePresenter geofencePresenter() {
      return new app.ui.geofence.GeofencePresenter(NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), geofenceAreaUseCase(), geofenceShapeUseCase(), geofenceSaveUseCase(), eventSync(), dateRangeUseCase(), logEventUseCase(), appComponentImpl.scheduler.get());
    }

    @Override
    public app.picker.ReportEventsPresenter reportEventsPresenter() {
      // Takes resources, but not the router, from the navigation module.
      return new app.picker.ReportEventsPresenter(reportEventsUseCase(), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), logEventUseCase());
    }

    @Override
    public notifications.paraminmessage.ParamMessageNotificationViewModel paramMessageNotificationViewModel() {
      return new notifications.paraminmessage.ParamMessageNotificationViewModel(appComponentImpl.application.get(), pushTypesUseCase(), streamSettingsUseCase(), createTelemetryViewEvent(), createTopicSubscriptionUseCase());
    }

    @Override
    public app.ui.history.HistoryPresenter historyPresenter() {
      // Among the history presenter's arguments, createHistoryViewEvent reads both the unit
      // repository and the unit data repository.
      return new app.ui.history.HistoryPresenter(createHistoryViewEvent(), appComponentImpl.scheduler.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), logScreenUseCase());
    }

    @Override
    public void inject(app.ui.player.PlayerView instance) {
      injectPlayerView(instance);
    }

    @Override
    public app.ui.streaming.StreamingPresenter streamingPresenter() {
      // Eleven arguments. CreditViewEvent and ExpirationCheckUseCase both wrap the one cached
      // expiration repository.
      return new app.ui.streaming.StreamingPresenter(timeZoneService(), createCreditViewEvent(), expirationCheckUseCase(), streamSessionUseCase(), createFavoriteManager(), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), mapDisplayViewEvent(), createVideoIconUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), logEventUseCase(),
          appComponentImpl.scheduler.get());
    }

    @Override
    public app.picker.ReportSettingsPresenter reportSettingsPresenter() {
      // The only presenter in this component built without the scheduler, the router or a logging
      // use case.
      return new app.picker.ReportSettingsPresenter(reportUnitsUseCase(), unitCountUseCase(), reportListUseCase(), geofenceListUseCase(), geofenceSelectionUseCase());
    }

    @Override
    public void inject(app.ui.geofencehandler.GeofenceHandler instance) {
      injectGeofenceHandler(instance);
    }

    @Override
    public app.ui.groupedit.GroupEditPresenter groupEditPresenter() {
      // Receives both logEventUseCase() and logScreenUseCase(), two separate objects over the same
      // tracker.
      return new app.ui.groupedit.GroupEditPresenter(groupEditUseCase(), groupDetailsUseCase(), groupCreateUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), logEventUseCase(), appComponentImpl.scheduler.get(), logScreenUseCase());
    }

    @Override
    public app.videofiles.VideoFilesPresenterImpl videoFilesPresenter() {
      return new app.videofiles.VideoFilesPresenterImpl(createFilterUseCase(), appComponentImpl.scheduler.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), videoSessionUseCase(), videoUnitsUseCase(), videoStreamUpdate(), videoStreamUseCase(), logEventUseCase(), eventViewEvent());
    }

    @Override
    public app.ui.home.HomeViewModel homeViewModel() {
      // Sixteen arguments. favoritesRepository() is called seven times here: by the search, clear,
      // observe, list, favorite-units, toggle and check use cases. The add and remove use cases
      // use the user settings store and tracker instead. The same accessor also serves
      // injectHomeScreen, so each HomeScreen gets its own view model.
      return new app.ui.home.HomeViewModel(appComponentImpl.application.get(), videoSyncManager(), favoritesSearchUseCase(), favoritesClearUseCase(), favoritesObserveUseCase(), favoritesListUseCase(), favoriteUnitsUseCase(), favoritesToggleUseCase(), favoritesAddUseCase(), favoritesRemoveUseCase(), favoritesCheckUseCase(), unitPropertyUseCase(),
          languageService(), logEventUseCase(), networkSettingsUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule));
    }

    @Override
    public app.ui.notifications.history.NotificationHistoryViewModel notificationHistoryViewModel() {
      // Seven arguments. The shared user settings store is passed directly, and
      // PushSubscriptionUseCase reads it again.
      return new app.ui.notifications.history.NotificationHistoryViewModel(appComponentImpl.sessionStore.get(), logEventUseCase(), appComponentImpl.scheduler.get(), streamListUseCase(), pushSubscriptionUseCase(), streamSettingsUseCase(), createTelemetryViewEvent());
    }

    @Override
    public app.ui.player.PlayerPresenter playerPresenter() {
      return new app.ui.player.PlayerPresenter(appComponentImpl.scheduler.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), sessionInfoUseCase(), createHistoryFetchUseCase(), createFilterUseCase(), appComponentImpl.sessionStore.get(), logEventUseCase());
    }

    @Override
    public app.ui.geofencegroups.GeofenceGroupsPresenter geofenceGroupsPresenter() {
      return new app.ui.geofencegroups.GeofenceGroupsPresenter(geofenceGroupCopyUseCase(), geofenceGroupSaveUseCase());
    }

    @Override
    public app.ui.tracks.TrackSettingsPresenter trackSettingsPresenter() {
      // Gets the shared thread executor rather than the scheduler. Each call yields a new
      // presenter, and so does each injected TrackSettingsView.
      return new app.ui.tracks.TrackSettingsPresenter(serverTimeUseCase(), timeFormatUseCase(), appComponentImpl.threadExecutor.get());
    }

    @Override
    public void inject(com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsController instance) {
      injectMapSettingsController(instance);
    }

    @Override
    public app.ui.notifications.edit.NotificationEditViewModel notificationEditViewModel() {
      return new app.ui.notifications.edit.NotificationEditViewModel(NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), logEventUseCase(), appComponentImpl.scheduler.get(), pushTypesUseCase(), pushSoundUseCase(), geofenceSelectionUseCase(), streamListUseCase(), pushChannelsUseCase(), geofenceListUseCase());
    }

    @Override
    public ReportsPresenter reportsPresenter() {
      // Thirteen arguments. It is one of the few presenters given both the scheduler and the
      // thread executor.
      return new ReportsPresenter(appComponentImpl.scheduler.get(), sessionInfoUseCase(), reportEventsUseCase(), reportListUseCase(), reportObjectsUseCase(), reportDeleteUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), createEventsUseCase(), logEventUseCase(),
          appComponentImpl.threadExecutor.get(), logScreenUseCase(), reportSettingsUseCase(), reportFormatUseCase());
    }

    @Override
    public app.ui.settings.SettingsPresenter settingsPresenter() {
      return new app.ui.settings.SettingsPresenter(mapClusteringUseCase(), mapLabelsUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), logScreenUseCase(), logEventUseCase());
    }

    @Override
    public app.ui.units.UnitDetailsPresenter unitDetailsPresenter() {
      // Twenty-two arguments. createProfileViewEvent builds its own LogEventUseCase, so this
      // presenter and its profile view event log through separate objects to one tracker. The
      // shared unit repository is passed both directly and inside most of its use cases.
      return new app.ui.units.UnitDetailsPresenter(unitDetailsUseCase(), mapUnitsUseCase(), profileUnitsUseCase(), appComponentImpl.scheduler.get(), appComponentImpl.unitRepository.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), groupListUseCase(),
          logEventUseCase(), reportTemplatesUseCase(), unitDataUseCase(), applicationService(), carService(), createProfileViewEvent(), mapLayerSettingsUseCase(), unitSummaryUseCase(), appComponentImpl.sessionStore.get(), tripColorUseCase(), tripStatsUseCase(), createTripUseCase(), tripSettings(), tripThresholdUseCase());
    }

    @Override
    public app.ui.video.VideoHistoryPresenter videoHistoryPresenter() {
      return new app.ui.video.VideoHistoryPresenter(appComponentImpl.scheduler.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), historyEventHandler(), sessionInfoUseCase());
    }

    @Override
    public app.ui.streams.StreamsPresenter streamsPresenter() {
      return new app.ui.streams.StreamsPresenter(createFilterUseCase(), appComponentImpl.scheduler.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), videoStreamValidation(), eventViewEvent());
    }

    @Override
    public app.ui.notifications.list.NotificationsViewModel notificationsViewModel() {
      // Fourteen arguments. Eight push use cases are built here, and each wraps the same cached
      // notification repository.
      return new app.ui.notifications.list.NotificationsViewModel(appComponentImpl.scheduler.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), createPushMessageUseCase(), createPushMessageViewEvent(), sessionInfoUseCase(), pushPriorityUseCase(), pushHistoryUseCase(), pushReadUseCase(), pushCountUseCase(), notificationListUseCase(), pushDeleteUseCase(),
          logScreenUseCase(), logEventUseCase(), appComponentImpl.sessionStore.get());
    }

    @Override
    public app.ui.unitinfo.UnitOverviewPresenter unitOverviewPresenter() {
      // Eleven arguments. navigationModule is asked twice, once for the router and once for
      // resources.
      return new app.ui.unitinfo.UnitOverviewPresenter(appComponentImpl.scheduler.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), createZoneStatusUseCase(), createCreditViewEvent(), expirationCheckUseCase(), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), mapUnitsUseCase(), mapClusteringUseCase(), mapDisplayViewEvent(), logScreenUseCase(),
          appComponentImpl.sessionStore.get());
    }

    @Override
    public void inject(AddressTextView instance) {
      injectAddressTextView(instance);
    }

    @Override
    public void inject(app.ui.homescreen.HomeScreen instance) {
      injectHomeScreen(instance);
    }

    @Override
    public app.ui.settings.UnitsSettingsPresenter unitsSettingsPresenter() {
      return new app.ui.settings.UnitsSettingsPresenter(unitsDisplayUseCase(), logEventUseCase());
    }

    @Override
    public app.ui.notifications.intro.NotificationIntroViewModel notificationIntroViewModel() {
      return new app.ui.notifications.intro.NotificationIntroViewModel(appComponentImpl.scheduler.get(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule));
    }

    @Override
    public app.ui.streams.StreamPlayerPresenter streamPlayerPresenter() {
      return new app.ui.streams.StreamPlayerPresenter(createFilterUseCase(), appComponentImpl.settings.get(), appComponentImpl.scheduler.get());
    }

    @Override
    public app.ui.notifications.time.NotificationViewModel notificationViewModel() {
      return new app.ui.notifications.time.NotificationViewModel(appComponentImpl.application.get(), displaySettingsUseCase(), timeZoneService(), displayUnitsUseCase(), displayModeUseCase());
    }

    @Override
    public app.unitinfo.UnitInfoPresenterImpl unitInfoPresenter() {
      // PositionObserveUseCase and ServiceLocation are built separately but both read the one
      // cached position repository, so they observe the same data.
      return new app.unitinfo.UnitInfoPresenterImpl(appComponentImpl.scheduler.get(), unitReportUseCase(), positionObserveUseCase(), serviceLocation(), logEventUseCase(), timeFormatUseCase(), createTripViewEvent(), measureUnitsUseCase());
    }

    @Override
    public app.ui.geofenceinfo.GeofenceInfoPresenter geofenceInfoPresenter() {
      return new app.ui.geofenceinfo.GeofenceInfoPresenter(NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), routeViewEvent(), geofenceColorUseCase(), createTravelService(), mapDisplayViewEvent(), createVideoIconUseCase(), geofenceUpdateUseCase(), logEventUseCase(), logScreenUseCase(), appComponentImpl.sessionStore.get(),
          appComponentImpl.scheduler.get());
    }

    @Override
    public app.ui.notifications.camera.CameraNotificationViewModel cameraNotificationViewModel() {
      // The camera notification view model takes only a MemoryProvider over the shared unit
      // repository.
      return new app.ui.notifications.camera.CameraNotificationViewModel(memoryProvider());
    }

    @Override
    public app.ui.unitdata.UnitDataPresenter unitDataPresenter() {
      return new app.ui.unitdata.UnitDataPresenter(unitDataAddUseCase(), unitDataListUseCase(), logEventUseCase());
    }

    @Override
    public app.ui.unitdata.UnitDataEditPresenter unitDataEditPresenter() {
      return new app.ui.unitdata.UnitDataEditPresenter(unitDataEditUseCase(), unitDataListUseCase(), logEventUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule));
    }

    @Override
    public app.ui.account.AccountPresenter accountPresenter() {
      return new app.ui.account.AccountPresenter(logEventUseCase(), videoSyncManager(), accountInfoUseCase(), favoritesSettingsUseCase());
    }

    @Override
    public app.ui.streamsettings.StreamSettingsPresenter streamSettingsPresenter() {
      return new app.ui.streamsettings.StreamSettingsPresenter(appComponentImpl.scheduler.get(), streamQualityUseCase(), videoStreamValidation(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule));
    }

    @Override
    public app.ui.navigation.MainPresenter mainPresenter() {
      return new app.ui.navigation.MainPresenter(appComponentImpl.threadExecutor.get(), appComponentImpl.scheduler.get(), timeZoneService(), mapStyleUseCase(), onboardingUseCase(), logEventUseCase());
    }

    @Override
    public app.ui.notifications.speed.SpeedNotificationViewModel speedNotificationViewModel() {
      return new app.ui.notifications.speed.SpeedNotificationViewModel(appComponentImpl.application.get(), pushTypesUseCase(), streamSettingsUseCase(), createTelemetryViewEvent(), createTopicSubscriptionUseCase(), dateRangeUseCase());
    }

    @Override
    public app.ui.geofencegroups.GeofenceGroupEditPresenter geofenceGroupEditPresenter() {
      return new app.ui.geofencegroups.GeofenceGroupEditPresenter(NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), geofenceUpdateUseCase(), geofenceSearchUseCase(), geofenceGroupsUseCase(), geofenceDetailsUseCase(), createLocalUnitUseCase(), eventSync(), dateRangeUseCase(), geofenceColorUseCase(), logEventUseCase(), logScreenUseCase(),
          appComponentImpl.scheduler.get(), appHandler());
    }

    @Override
    public app.ui.route.RouteViewModel routeViewModel() {
      // The only accessor here that builds with no arguments at all.
      return new app.ui.route.RouteViewModel();
    }

    @Override
    public app.ui.unitcard.UnitCardPresenter unitCardPresenter() {
      // The unit card presenter takes thirty-six arguments, and every use case among them is
      // built during this call. Their order must follow the presenter's constructor, parameter by
      // parameter.
      return new app.ui.unitcard.UnitCardPresenter(appComponentImpl.context.get(), groupListUseCase(), networkSettingsUseCase(), unitIconUseCase(), createFavoriteViewEvent(), createFunctionStore(), unitsViewModeUseCase(), notificationsUseCase(), createUnitsSortUseCase(), callingService(), hardwareStore(), createShareViewEvent(),
          checksumProvider(), unitsFilterSettingsUseCase(), createAppVersionUseCase(), appComponentImpl.scheduler.get(), syncStatusUseCase(), timeZoneService(), createNoticeViewEvent(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), createUserMessageService(), pushSubscriptionUseCase(),
          createPushNotificationUseCase(), pushFilterUseCase(), deviceTokenStore(), pushSettingsUseCase(), createExtensionsViewEvent(), pushMessagesUseCase(), commandSendUseCase(), languageService(), logEventUseCase(), consentUseCase(), sensorListUseCase(), mapUnitsUseCase(), coordinatesFormatUseCase());
    }

    @Override
    public app.ui.map.MapPresenter mapPresenter() {
      // Both the map presenter and the unit details presenter receive their own trip color,
      // stats, settings and threshold objects (the map presenter its trip details and list too).
      // Nothing is shared between the two presenters.
      return new app.ui.map.MapPresenter(backupHelper(), mapUnitsUseCase(), appComponentImpl.scheduler.get(), groupListUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), logEventUseCase(), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), reportTemplatesUseCase(), mapLayerSettingsUseCase(), groupUnitsUseCase(),
          appComponentImpl.sessionStore.get(), tripDetailsUseCase(), tripListUseCase(), tripColorUseCase(), tripStatsUseCase(), createTripUseCase(), tripSettings(), tripThresholdUseCase());
    }

    @Override
    public void inject(app.ui.photo.PhotoPresentation instance) {
      injectPhotoPresentation(instance);
    }

    @Override
    public void inject(app.ui.preferences.PreferencesView instance) {
      injectPreferencesView(instance);
    }

    @Override
    public app.ui.messages.MessagesPresenter messagesPresenter() {
      return new app.ui.messages.MessagesPresenter(createNoticeViewEvent(), sessionInfoUseCase(), createUserMessageService(), appComponentImpl.scheduler.get());
    }

    @Override
    public app.ui.notifications.selection.ParamMessageSelectionViewModel paramMessageSelectionViewModel() {
      return new app.ui.notifications.selection.ParamMessageSelectionViewModel(unitUseCase());
    }

    @Override
    public app.ui.session.SessionPresenter sessionPresenter() {
      return new app.ui.session.SessionPresenter(sessionEventHandler());
    }

    @Override
    public app.ui.notifications.geofences.GeofencePickerViewModel geofencePickerViewModel() {
      return new app.ui.notifications.geofences.GeofencePickerViewModel(geofenceSelectionUseCase(), geofenceListUseCase());
    }

    @Override
    public app.ui.notifications.settings.NotificationSettingsViewModel notificationSettingsViewModel() {
      // Nineteen arguments. PushSubscriptionUseCase, DeviceTokenStore and PushSettingsUseCase all
      // read the one cached PreferenceStore. The shared UserSettingsStore is passed directly as
      // well as inside several use cases.
      return new app.ui.notifications.settings.NotificationSettingsViewModel(appComponentImpl.application.get(), videoSyncManager(), timeZoneService(), streamSettingsUseCase(), appComponentImpl.sessionStore.get(), createNoticeViewEvent(), syncStatusUseCase(), analyticsHelper(),
          NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), appComponentImpl.scheduler.get(), logEventUseCase(), pushSubscriptionUseCase(), deviceTokenStore(), pushSettingsUseCase(), itemSelection(), createAudioViewEvent(), createPushNotificationUseCase(), pushTokenUseCase(), pushFilterUseCase());
    }

    @Override
    public app.ui.unit.UnitViewModel unitViewModel() {
      // Matches the streaming component's method of the same name argument for argument, but the
      // two are separate methods, so a change to one does not reach the other.
      return new app.ui.unit.UnitViewModel(displaySettingsUseCase(), displayModeUseCase(), timeZoneService(), vehicleUseCase(), createAlarmUseCase(), logEventUseCase(), appComponentImpl.sessionStore.get());
    }

    @Override
    public app.ui.groupinfo.GroupInfoPresenter groupInfoPresenter() {
      return new app.ui.groupinfo.GroupInfoPresenter(groupEditUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), appComponentImpl.scheduler.get(), logEventUseCase(), groupListUseCase());
    }

    @Override
    public app.ui.player.PlayerControlsPresenter playerControlsPresenter() {
      return new app.ui.player.PlayerControlsPresenter(createFilterUseCase(), appComponentImpl.settings.get(), appComponentImpl.scheduler.get(), videoUnitsUseCase(), createHistoryStreamProvider(), logEventUseCase());
    }

    @Override
    public app.ui.geofence.GeofenceEditPresenter geofenceEditPresenter() {
      // Twelve arguments, ending with the scheduler and then the shared user settings store, in
      // that order.
      return new app.ui.geofence.GeofenceEditPresenter(NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), createQuotaViewEvent(), geofenceStyleUseCase(), createTravelService(), createZonesViewEvent(), mapDisplayViewEvent(), createVideoIconUseCase(), geofenceUpdateUseCase(), logEventUseCase(), logScreenUseCase(), appComponentImpl.scheduler.get(),
          appComponentImpl.sessionStore.get());
    }

    @Override
    public void inject(app.ui.unitslist.UnitsHandler instance) {
      injectUnitsHandler(instance);
    }

    @Override
    public app.ui.groupunits.GroupUnitsPresenter groupUnitsPresenter() {
      return new app.ui.groupunits.GroupUnitsPresenter(groupEditUseCase(), groupListUseCase(), reportTemplatesUseCase(), NavigationModule_ProvideResourcesFactory.provideResources(navigationModule), logEventUseCase(), NavigationModule_ProvideRouterFactory.provideRouter(navigationModule), appComponentImpl.scheduler.get());
    }

    @Override
    public app.ui.events.EventsPresenter eventsPresenter() {
      // Six arguments. MappingUseCase is the only use case here that reads the unit event
      // repository.
      return new app.ui.events.EventsPresenter(createMappingUseCase(), createPositionUpdater(), sessionInfoUseCase(), reportExecuteUseCase(), logEventUseCase(), appComponentImpl.scheduler.get());
    }

    @Override
    public app.ui.notifications.camera.ProfileNotificationViewModel profileNotificationViewModel() {
      return new app.ui.notifications.camera.ProfileNotificationViewModel(unitNamesUseCase());
    }

    @Override
    public void inject(app.ui.startup.StartupHandler instance) {
      injectStartupHandler(instance);
    }

    @Override
    public app.ui.sensors.SensorsPresenter sensorsPresenter() {
      return new app.ui.sensors.SensorsPresenter(sensorListUseCase(), sensorValuesUseCase());
    }

    /**
     * Only stores references. The builder has already checked both modules for null, so the fields
     * are never null.
     */
    private ScreenComponentImpl(AppComponentImpl appComponentImpl, ScreenModule screenModule, NavigationModule navigationModule) {
      this.appComponentImpl = appComponentImpl;
      this.navigationModule = navigationModule;
      this.screenModule = screenModule;
    }
  }

  /**
   * Holds only the parent, so no setter is needed. Each build returns a separate streaming
   * component over the same shared providers.
   */
  private static final class StreamingInjectorBuilder implements StreamingComponent.Builder {
    private final AppComponentImpl appComponentImpl;

    @Override
    public StreamingComponent build() {
      return new StreamingInjectorImpl(appComponentImpl);
    }

    private StreamingInjectorBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Like the streaming builder, it has no modules to collect. Each build returns a new
   * push-service component.
   */
  private static final class PushServiceInjectorBuilder implements PushServiceComponent.Builder {
    private final AppComponentImpl appComponentImpl;

    @Override
    public PushServiceComponent build() {
      return new PushServiceInjectorImpl(appComponentImpl);
    }

    private PushServiceInjectorBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Collects the two modules a screen component needs. Both setters reject null, and build rejects
   * a builder where either was never set.
   */
  private static final class ScreenComponentBuilder implements ScreenComponent.Builder {
    private ScreenModule screenModule;
    private NavigationModule navigationModule;
    private final AppComponentImpl appComponentImpl;

    @Override
    public ScreenComponent build() {
      // checkBuilderRequirement throws IllegalStateException when the module was never set. The
      // order of the two checks decides which module the error message names if both are missing.
      Preconditions.checkBuilderRequirement(screenModule, ScreenModule.class);
      Preconditions.checkBuilderRequirement(navigationModule, NavigationModule.class);
      // The builder keeps its module references after build, so calling build twice gives two
      // components that share the same module objects.
      return new ScreenComponentImpl(appComponentImpl, screenModule, navigationModule);
    }

    @Override
    public ScreenComponentBuilder screenModule(ScreenModule screenModule) {
      // A null module is refused here with a NullPointerException rather than being stored and
      // only caught later at build.
      this.screenModule = Preconditions.checkNotNull(screenModule);
      return this;
    }

    @Override
    public ScreenComponentBuilder navigationModule(NavigationModule navigationModule) {
      this.navigationModule = Preconditions.checkNotNull(navigationModule);
      return this;
    }

    private ScreenComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Collects the four modules for the app component. Only appModule has a setter here, so the
   * data, service and prefs modules are always created by build with their no-argument
   * constructors.
   */
  public static final class AppComponentBuilder {
    private AppModule appModule;
    private DataModule dataModule;
    private ServiceModule serviceModule;
    private PrefsModule prefsModule;

    public AppComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * appModule is mandatory, and the check throws IllegalStateException if it was never set. The
     * other three modules get defaults when null, and then the constructor runs initialize before
     * this returns.
     */
    public ComponentProvider build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // This default is kept in the field, so a second build on the same builder reuses the same
      // DataModule instead of creating another.
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (prefsModule == null) {
        this.prefsModule = new PrefsModule();
      }
      // Each build makes a new component with fresh DoubleCheck providers. Even with the same
      // modules, two builds share no cached instances.
      return new AppComponentImpl(appModule, dataModule, serviceModule, prefsModule);
    }

    /**
     * The private constructor leaves builder() as the only way to obtain an AppComponentBuilder.
     */
    private AppComponentBuilder() {}
  }
}
