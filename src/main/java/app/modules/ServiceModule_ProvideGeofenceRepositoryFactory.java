/*
 * Wraps ServiceModule.provideGeofenceRepository as a Dagger Factory. It keeps four Providers in
 * the same order as the module method's parameters: settings, executor, remote source, local
 * source. Each get() resolves them in that order and forwards them by position to the static
 * helper. The helper calls the module and throws if the result is null. No repository is retained,
 * so every get() builds another.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.geofences.GeofenceLocalSource;
import app.geofences.GeofenceRemoteSource;
import app.repository.GeofenceRepository;
import app.settings.AppSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides GeofenceRepository from ServiceModule.provideGeofenceRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideGeofenceRepositoryFactory implements Factory<GeofenceRepository> {
  private final ServiceModule module;
  /**
   * These fields mirror provideGeofenceRepository's parameter order, which differs from the
   * vehicle and unit providers by placing settings and the executor first.
   */
  private final Provider<AppSettings> settingsProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider;
  private final Provider<GeofenceLocalSource> geofenceLocalSourceProvider;

  public ServiceModule_ProvideGeofenceRepositoryFactory(ServiceModule module, Provider<AppSettings> settingsProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider, Provider<GeofenceLocalSource> geofenceLocalSourceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.geofenceRemoteSourceProvider = geofenceRemoteSourceProvider;
    this.geofenceLocalSourceProvider = geofenceLocalSourceProvider;
  }

  @Override
  public GeofenceRepository get() {
    // If any Provider throws, the exception propagates before the module method runs, so no partly
    // built repository is returned.
    return provideGeofenceRepository(module, settingsProvider.get(), threadExecutorProvider.get(), geofenceRemoteSourceProvider.get(), geofenceLocalSourceProvider.get());
  }

  public static ServiceModule_ProvideGeofenceRepositoryFactory create(ServiceModule module, Provider<AppSettings> settingsProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider, Provider<GeofenceLocalSource> geofenceLocalSourceProvider) {
    return new ServiceModule_ProvideGeofenceRepositoryFactory(module, settingsProvider, threadExecutorProvider, geofenceRemoteSourceProvider, geofenceLocalSourceProvider);
  }

  /**
   * The argument order must match ServiceModule.provideGeofenceRepository exactly, because the
   * values are forwarded positionally.
   */
  public static GeofenceRepository provideGeofenceRepository(ServiceModule instance, AppSettings settings, ThreadExecutor threadExecutor, GeofenceRemoteSource geofenceRemoteSource, GeofenceLocalSource geofenceLocalSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideGeofenceRepository(settings, threadExecutor, geofenceRemoteSource, geofenceLocalSource));
  }
}
