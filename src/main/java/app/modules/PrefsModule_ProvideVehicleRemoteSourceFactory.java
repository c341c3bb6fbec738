/*
 * Adapts PrefsModule.provideVehicleRemoteSource to a Dagger Factory for VehicleRemoteSource. Each
 * get draws an ApiClient from apiClientProvider and passes it to the module method. This class
 * stores only the module and the provider, so every get reaches the module again.
 */
package app.modules;

import app.network.ApiClient;
import app.vehicles.VehicleRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides VehicleRemoteSource from PrefsModule.provideVehicleRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideVehicleRemoteSourceFactory implements Factory<VehicleRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideVehicleRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public VehicleRemoteSource get() {
    // The ApiClient is resolved before construction, so a failure in that binding stops the call
    // before the module runs.
    return provideVehicleRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideVehicleRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideVehicleRemoteSourceFactory(module, apiClientProvider);
  }

  public static VehicleRemoteSource provideVehicleRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // A null from the module method becomes a NullPointerException here rather than a null
    // VehicleRemoteSource.
    return Preconditions.checkNotNullFromProvides(instance.provideVehicleRemoteSource(apiClient));
  }
}
