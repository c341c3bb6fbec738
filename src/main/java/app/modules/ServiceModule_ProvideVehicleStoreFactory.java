/*
 * Builds the VehicleStore binding. The component gives this factory the module and one provider
 * per dependency. Each get() resolves the local source, remote source, settings and executor at
 * that moment and passes them to the module's provideVehicleStore. The static create and
 * provideVehicleStore let generated code make the factory, or call the module directly without
 * one. A null from the module is refused with an exception instead of reaching a consumer.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.repository.VehicleStore;
import app.settings.AppSettings;
import app.vehicles.VehicleLocalSource;
import app.vehicles.VehicleRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides VehicleStore from ServiceModule.provideVehicleStore, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideVehicleStoreFactory implements Factory<VehicleStore> {
  private final ServiceModule module;
  private final Provider<VehicleLocalSource> vehicleLocalSourceProvider;
  private final Provider<VehicleRemoteSource> vehicleRemoteSourceProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;

  public ServiceModule_ProvideVehicleStoreFactory(ServiceModule module, Provider<VehicleLocalSource> vehicleLocalSourceProvider, Provider<VehicleRemoteSource> vehicleRemoteSourceProvider, Provider<AppSettings> settingsProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    this.module = module;
    this.vehicleLocalSourceProvider = vehicleLocalSourceProvider;
    this.vehicleRemoteSourceProvider = vehicleRemoteSourceProvider;
    this.settingsProvider = settingsProvider;
    this.threadExecutorProvider = threadExecutorProvider;
  }

  @Override
  public VehicleStore get() {
    // Each call asks every provider again, so whether consumers share one store depends on how the
    // providers and component are scoped, not on this factory.
    return provideVehicleStore(module, vehicleLocalSourceProvider.get(), vehicleRemoteSourceProvider.get(), settingsProvider.get(), threadExecutorProvider.get());
  }

  public static ServiceModule_ProvideVehicleStoreFactory create(ServiceModule module, Provider<VehicleLocalSource> vehicleLocalSourceProvider, Provider<VehicleRemoteSource> vehicleRemoteSourceProvider, Provider<AppSettings> settingsProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    return new ServiceModule_ProvideVehicleStoreFactory(module, vehicleLocalSourceProvider, vehicleRemoteSourceProvider, settingsProvider, threadExecutorProvider);
  }

  public static VehicleStore provideVehicleStore(ServiceModule instance, VehicleLocalSource vehicleLocalSource, VehicleRemoteSource vehicleRemoteSource, AppSettings settings, ThreadExecutor threadExecutor) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideVehicleStore(vehicleLocalSource, vehicleRemoteSource, settings, threadExecutor));
  }
}
