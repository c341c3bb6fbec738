/*
 * Wraps ServiceModule.provideGroupRepository, the module's largest provider, as a Dagger Factory.
 * It stores the module with thirteen Providers covering time, settings, session, preferences,
 * unit, geofence and property sources, the executor and the analytics tracker. Each get() resolves
 * all of them left to right and hands them to the static helper, which calls the module and
 * rejects a null result. Two of the inputs, the TimeProvider and the AnalyticsTracker, are values
 * that ServiceModule itself provides. Nothing is cached, so each get() builds a new
 * GroupRepository.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.geofences.GeofenceLocalSource;
import app.geofences.GeofenceRemoteSource;
import app.prefs.Preferences;
import app.properties.PropertyLocalSource;
import app.remote.SessionRemoteSource;
import app.repository.AnalyticsTracker;
import app.repository.GroupRepository;
import app.session.SessionLocalSource;
import app.settings.AppSettings;
import app.settings.SettingsRemoteSource;
import app.time.TimeProvider;
import app.units.UnitLocalSource;
import app.units.UnitRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides GroupRepository from ServiceModule.provideGroupRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideGroupRepositoryFactory implements Factory<GroupRepository> {
  /**
   * This is the module instance whose provideGroupRepository is called; it is the same for every
   * get() on this factory.
   */
  private final ServiceModule module;
  private final Provider<TimeProvider> timeProviderProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<SessionLocalSource> sessionLocalSourceProvider;
  private final Provider<SettingsRemoteSource> settingsRemoteSourceProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<UnitLocalSource> unitLocalSourceProvider;
  private final Provider<UnitRemoteSource> unitRemoteSourceProvider;
  private final Provider<SessionRemoteSource> sessionRemoteSourceProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<GeofenceLocalSource> geofenceLocalSourceProvider;
  private final Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider;
  private final Provider<PropertyLocalSource> propertyLocalSourceProvider;
  /**
   * This supplies the AnalyticsTracker that ServiceModule.provideGroupRepository takes as its last
   * parameter, the same type produced by provideAnalyticsTracker.
   */
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * The module comes first, followed by thirteen Providers in the same order as
   * provideGroupRepository's parameters. This order matters because get() forwards the resolved
   * values by position.
   */
  public ServiceModule_ProvideGroupRepositoryFactory(ServiceModule module, Provider<TimeProvider> timeProviderProvider, Provider<AppSettings> settingsProvider, Provider<SessionLocalSource> sessionLocalSourceProvider, Provider<SettingsRemoteSource> settingsRemoteSourceProvider, Provider<Preferences> preferencesProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<SessionRemoteSource> sessionRemoteSourceProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<GeofenceLocalSource> geofenceLocalSourceProvider, Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider, Provider<PropertyLocalSource> propertyLocalSourceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.module = module;
    this.timeProviderProvider = timeProviderProvider;
    this.settingsProvider = settingsProvider;
    this.sessionLocalSourceProvider = sessionLocalSourceProvider;
    this.settingsRemoteSourceProvider = settingsRemoteSourceProvider;
    this.preferencesProvider = preferencesProvider;
    this.unitLocalSourceProvider = unitLocalSourceProvider;
    this.unitRemoteSourceProvider = unitRemoteSourceProvider;
    this.sessionRemoteSourceProvider = sessionRemoteSourceProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.geofenceLocalSourceProvider = geofenceLocalSourceProvider;
    this.geofenceRemoteSourceProvider = geofenceRemoteSourceProvider;
    this.propertyLocalSourceProvider = propertyLocalSourceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public GroupRepository get() {
    // All thirteen Provider.get() calls run before the module method is invoked, in the order
    // written. A Provider that throws stops construction there, and the ones after it are never
    // queried.
    return provideGroupRepository(module, timeProviderProvider.get(), settingsProvider.get(), sessionLocalSourceProvider.get(), settingsRemoteSourceProvider.get(), preferencesProvider.get(), unitLocalSourceProvider.get(), unitRemoteSourceProvider.get(), sessionRemoteSourceProvider.get(), threadExecutorProvider.get(), geofenceLocalSourceProvider.get(), geofenceRemoteSourceProvider.get(), propertyLocalSourceProvider.get(), analyticsTrackerProvider.get());
  }

  /**
   * This matches the constructor argument for argument and adds no checks of its own.
   */
  public static ServiceModule_ProvideGroupRepositoryFactory create(ServiceModule module, Provider<TimeProvider> timeProviderProvider, Provider<AppSettings> settingsProvider, Provider<SessionLocalSource> sessionLocalSourceProvider, Provider<SettingsRemoteSource> settingsRemoteSourceProvider, Provider<Preferences> preferencesProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<SessionRemoteSource> sessionRemoteSourceProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<GeofenceLocalSource> geofenceLocalSourceProvider, Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider, Provider<PropertyLocalSource> propertyLocalSourceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new ServiceModule_ProvideGroupRepositoryFactory(module, timeProviderProvider, settingsProvider, sessionLocalSourceProvider, settingsRemoteSourceProvider, preferencesProvider, unitLocalSourceProvider, unitRemoteSourceProvider, sessionRemoteSourceProvider, threadExecutorProvider, geofenceLocalSourceProvider, geofenceRemoteSourceProvider, propertyLocalSourceProvider, analyticsTrackerProvider);
  }

  public static GroupRepository provideGroupRepository(ServiceModule instance, TimeProvider timeProvider, AppSettings settings, SessionLocalSource sessionLocalSource, SettingsRemoteSource settingsRemoteSource, Preferences preferences, UnitLocalSource unitLocalSource, UnitRemoteSource unitRemoteSource, SessionRemoteSource sessionRemoteSource, ThreadExecutor threadExecutor, GeofenceLocalSource geofenceLocalSource, GeofenceRemoteSource geofenceRemoteSource, PropertyLocalSource propertyLocalSource, AnalyticsTracker analyticsTracker) {
    // Preconditions.checkNotNullFromProvides throws a NullPointerException if the module returns
    // null, so callers of get() never receive a null GroupRepository.
    return Preconditions.checkNotNullFromProvides(instance.provideGroupRepository(timeProvider, settings, sessionLocalSource, settingsRemoteSource, preferences, unitLocalSource, unitRemoteSource, sessionRemoteSource, threadExecutor, geofenceLocalSource, geofenceRemoteSource, propertyLocalSource, analyticsTracker));
  }
}
