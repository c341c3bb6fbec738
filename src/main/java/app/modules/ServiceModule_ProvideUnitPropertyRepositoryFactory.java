/*
 * Builds a UnitPropertyRepository by passing eleven collaborators to
 * ServiceModule.provideUnitPropertyRepository: session remote and local sources, unit remote and
 * local sources, a settings remote source, a property remote source, app settings, preferences, a
 * geofence local source, a thread executor and an analytics tracker. The constructor keeps the
 * module and the eleven providers untouched. get() resolves every provider in parameter order and
 * delegates to the static provideUnitPropertyRepository, which makes the module call and refuses a
 * null result. No built repository is stored, so each get() yields whatever a fresh module call
 * returns.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.geofences.GeofenceLocalSource;
import app.prefs.Preferences;
import app.properties.PropertyRemoteSource;
import app.remote.SessionRemoteSource;
import app.repository.AnalyticsTracker;
import app.repository.UnitPropertyRepository;
import app.session.SessionLocalSource;
import app.settings.AppSettings;
import app.settings.SettingsRemoteSource;
import app.units.UnitLocalSource;
import app.units.UnitRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitPropertyRepository from ServiceModule.provideUnitPropertyRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideUnitPropertyRepositoryFactory implements Factory<UnitPropertyRepository> {
  /**
   * The module whose provideUnitPropertyRepository performs the construction; every get() on this
   * factory goes through this one instance.
   */
  private final ServiceModule module;
  /**
   * Each dependency is kept as a Provider so nothing is resolved until get(). The eleven provider
   * fields match the module method's parameters one to one and in the same order.
   */
  private final Provider<SessionRemoteSource> sessionRemoteSourceProvider;
  private final Provider<UnitLocalSource> unitLocalSourceProvider;
  private final Provider<UnitRemoteSource> unitRemoteSourceProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<SettingsRemoteSource> settingsRemoteSourceProvider;
  private final Provider<SessionLocalSource> sessionLocalSourceProvider;
  private final Provider<PropertyRemoteSource> propertyRemoteSourceProvider;
  private final Provider<GeofenceLocalSource> geofenceLocalSourceProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ServiceModule_ProvideUnitPropertyRepositoryFactory(ServiceModule module, Provider<SessionRemoteSource> sessionRemoteSourceProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider, Provider<SettingsRemoteSource> settingsRemoteSourceProvider, Provider<SessionLocalSource> sessionLocalSourceProvider, Provider<PropertyRemoteSource> propertyRemoteSourceProvider, Provider<GeofenceLocalSource> geofenceLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.module = module;
    this.sessionRemoteSourceProvider = sessionRemoteSourceProvider;
    this.unitLocalSourceProvider = unitLocalSourceProvider;
    this.unitRemoteSourceProvider = unitRemoteSourceProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
    this.settingsRemoteSourceProvider = settingsRemoteSourceProvider;
    this.sessionLocalSourceProvider = sessionLocalSourceProvider;
    this.propertyRemoteSourceProvider = propertyRemoteSourceProvider;
    this.geofenceLocalSourceProvider = geofenceLocalSourceProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  /**
   * Resolution follows the argument list, starting with sessionRemoteSourceProvider and ending
   * with analyticsTrackerProvider. If any provider throws, the later ones are not asked and no
   * repository is created. Expensive or side-effecting providers therefore run on every call of
   * this method.
   */
  @Override
  public UnitPropertyRepository get() {
    return provideUnitPropertyRepository(module, sessionRemoteSourceProvider.get(), unitLocalSourceProvider.get(), unitRemoteSourceProvider.get(), settingsProvider.get(), preferencesProvider.get(), settingsRemoteSourceProvider.get(), sessionLocalSourceProvider.get(), propertyRemoteSourceProvider.get(), geofenceLocalSourceProvider.get(), threadExecutorProvider.get(), analyticsTrackerProvider.get());
  }

  /**
   * Equivalent to the constructor, with the same twelve arguments in the same order; only the
   * module and the providers are captured here.
   */
  public static ServiceModule_ProvideUnitPropertyRepositoryFactory create(ServiceModule module, Provider<SessionRemoteSource> sessionRemoteSourceProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider, Provider<SettingsRemoteSource> settingsRemoteSourceProvider, Provider<SessionLocalSource> sessionLocalSourceProvider, Provider<PropertyRemoteSource> propertyRemoteSourceProvider, Provider<GeofenceLocalSource> geofenceLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new ServiceModule_ProvideUnitPropertyRepositoryFactory(module, sessionRemoteSourceProvider, unitLocalSourceProvider, unitRemoteSourceProvider, settingsProvider, preferencesProvider, settingsRemoteSourceProvider, sessionLocalSourceProvider, propertyRemoteSourceProvider, geofenceLocalSourceProvider, threadExecutorProvider, analyticsTrackerProvider);
  }

  /**
   * Lets a caller supply already-built dependencies and skip the providers entirely.
   * Preconditions.checkNotNullFromProvides throws if the module hands back null, so the returned
   * value is always non-null.
   */
  public static UnitPropertyRepository provideUnitPropertyRepository(ServiceModule instance, SessionRemoteSource sessionRemoteSource, UnitLocalSource unitLocalSource, UnitRemoteSource unitRemoteSource, AppSettings settings, Preferences preferences, SettingsRemoteSource settingsRemoteSource, SessionLocalSource sessionLocalSource, PropertyRemoteSource propertyRemoteSource, GeofenceLocalSource geofenceLocalSource, ThreadExecutor threadExecutor, AnalyticsTracker analyticsTracker) {
    return Preconditions.checkNotNullFromProvides(instance.provideUnitPropertyRepository(sessionRemoteSource, unitLocalSource, unitRemoteSource, settings, preferences, settingsRemoteSource, sessionLocalSource, propertyRemoteSource, geofenceLocalSource, threadExecutor, analyticsTracker));
  }
}
