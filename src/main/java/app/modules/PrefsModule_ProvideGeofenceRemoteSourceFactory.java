/*
 * Adapts PrefsModule.provideGeofenceRemoteSource to Dagger's Factory interface. A component builds
 * one instance through create. Each get call then pulls an ApiClient from its provider and passes
 * it to the module method. Nothing is cached here, so every get runs the module method again.
 */
package app.modules;

import app.geofences.GeofenceRemoteSource;
import app.network.ApiClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides GeofenceRemoteSource from PrefsModule.provideGeofenceRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideGeofenceRemoteSourceFactory implements Factory<GeofenceRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideGeofenceRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public GeofenceRemoteSource get() {
    // The ApiClient provider is asked first, so if it throws, the module method is never reached.
    return provideGeofenceRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideGeofenceRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideGeofenceRemoteSourceFactory(module, apiClientProvider);
  }

  public static GeofenceRemoteSource provideGeofenceRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // If the module method returns null, Dagger throws a NullPointerException here rather than
    // handing null to the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideGeofenceRemoteSource(apiClient));
  }
}
