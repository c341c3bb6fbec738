/*
 * Builds a UserSettingsStore by passing eleven collaborators to
 * ServiceModule.provideUserSettingsStore: app settings, a settings remote source, unit remote and
 * local sources, preferences, a vehicle local source, geofence local and remote sources, a report
 * local source, a thread executor and an Android Context. The constructor only stores the module
 * and the providers. get() resolves every provider in parameter order and hands the values to the
 * static provideUserSettingsStore, which makes the module call and throws on a null result. Each
 * get() triggers a new module call, and this class keeps nothing it builds.
 */
package app.modules;

import android.content.Context;
import app.executor.ThreadExecutor;
import app.geofences.GeofenceLocalSource;
import app.geofences.GeofenceRemoteSource;
import app.prefs.Preferences;
import app.reports.ReportLocalSource;
import app.repository.UserSettingsStore;
import app.settings.AppSettings;
import app.settings.SettingsRemoteSource;
import app.units.UnitLocalSource;
import app.units.UnitRemoteSource;
import app.vehicles.VehicleLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UserSettingsStore from ServiceModule.provideUserSettingsStore, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideUserSettingsStoreFactory implements Factory<UserSettingsStore> {
  /**
   * The module whose provideUserSettingsStore does the construction; all calls of get() share it.
   */
  private final ServiceModule module;
  /**
   * Dependencies are kept as providers so that none is resolved at construction. The field order
   * matches the module method's parameters.
   */
  private final Provider<AppSettings> settingsProvider;
  private final Provider<SettingsRemoteSource> settingsRemoteSourceProvider;
  private final Provider<UnitRemoteSource> unitRemoteSourceProvider;
  private final Provider<UnitLocalSource> unitLocalSourceProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<VehicleLocalSource> vehicleLocalSourceProvider;
  private final Provider<GeofenceLocalSource> geofenceLocalSourceProvider;
  private final Provider<ReportLocalSource> reportLocalSourceProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider;
  /**
   * The Context comes last in both the constructor and the module call, so it is the final value
   * resolved in get().
   */
  private final Provider<Context> contextProvider;

  public ServiceModule_ProvideUserSettingsStoreFactory(ServiceModule module, Provider<AppSettings> settingsProvider, Provider<SettingsRemoteSource> settingsRemoteSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<Preferences> preferencesProvider, Provider<VehicleLocalSource> vehicleLocalSourceProvider, Provider<GeofenceLocalSource> geofenceLocalSourceProvider, Provider<ReportLocalSource> reportLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.settingsRemoteSourceProvider = settingsRemoteSourceProvider;
    this.unitRemoteSourceProvider = unitRemoteSourceProvider;
    this.unitLocalSourceProvider = unitLocalSourceProvider;
    this.preferencesProvider = preferencesProvider;
    this.vehicleLocalSourceProvider = vehicleLocalSourceProvider;
    this.geofenceLocalSourceProvider = geofenceLocalSourceProvider;
    this.reportLocalSourceProvider = reportLocalSourceProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.geofenceRemoteSourceProvider = geofenceRemoteSourceProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Evaluation runs left to right from settingsProvider to contextProvider. An exception from any
   * provider leaves the later ones unasked and no store built, and a successful call always
   * reaches the module again.
   */
  @Override
  public UserSettingsStore get() {
    return provideUserSettingsStore(module, settingsProvider.get(), settingsRemoteSourceProvider.get(), unitRemoteSourceProvider.get(), unitLocalSourceProvider.get(), preferencesProvider.get(), vehicleLocalSourceProvider.get(), geofenceLocalSourceProvider.get(), reportLocalSourceProvider.get(), threadExecutorProvider.get(), geofenceRemoteSourceProvider.get(), contextProvider.get());
  }

  /**
   * Takes the same arguments as the constructor, in the same order, and returns a factory, not a
   * store.
   */
  public static ServiceModule_ProvideUserSettingsStoreFactory create(ServiceModule module, Provider<AppSettings> settingsProvider, Provider<SettingsRemoteSource> settingsRemoteSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<Preferences> preferencesProvider, Provider<VehicleLocalSource> vehicleLocalSourceProvider, Provider<GeofenceLocalSource> geofenceLocalSourceProvider, Provider<ReportLocalSource> reportLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider, Provider<Context> contextProvider) {
    return new ServiceModule_ProvideUserSettingsStoreFactory(module, settingsProvider, settingsRemoteSourceProvider, unitRemoteSourceProvider, unitLocalSourceProvider, preferencesProvider, vehicleLocalSourceProvider, geofenceLocalSourceProvider, reportLocalSourceProvider, threadExecutorProvider, geofenceRemoteSourceProvider, contextProvider);
  }

  /**
   * Accepts dependencies that are already resolved, so a store can be built without providers.
   * Because of Preconditions.checkNotNullFromProvides, the result handed back is never null, and a
   * null from the module method ends in an exception.
   */
  public static UserSettingsStore provideUserSettingsStore(ServiceModule instance, AppSettings settings, SettingsRemoteSource settingsRemoteSource, UnitRemoteSource unitRemoteSource, UnitLocalSource unitLocalSource, Preferences preferences, VehicleLocalSource vehicleLocalSource, GeofenceLocalSource geofenceLocalSource, ReportLocalSource reportLocalSource, ThreadExecutor threadExecutor, GeofenceRemoteSource geofenceRemoteSource, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserSettingsStore(settings, settingsRemoteSource, unitRemoteSource, unitLocalSource, preferences, vehicleLocalSource, geofenceLocalSource, reportLocalSource, threadExecutor, geofenceRemoteSource, context));
  }
}
