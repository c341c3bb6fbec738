/*
 * Wraps PrefsModule.providePropertyRemoteSource as a Dagger Factory. On every get it draws an
 * ApiClient from apiClientProvider and passes it to the module method, which builds the
 * PropertyRemoteSource. No value is cached in this class, so repeated calls reach the module each
 * time.
 */
package app.modules;

import app.network.ApiClient;
import app.properties.PropertyRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides PropertyRemoteSource from PrefsModule.providePropertyRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvidePropertyRemoteSourceFactory implements Factory<PropertyRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvidePropertyRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public PropertyRemoteSource get() {
    // The ApiClient is resolved before the module method is called, so errors from that binding
    // surface first.
    return providePropertyRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvidePropertyRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvidePropertyRemoteSourceFactory(module, apiClientProvider);
  }

  public static PropertyRemoteSource providePropertyRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // A null return from the module method is not allowed through and ends in a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePropertyRemoteSource(apiClient));
  }
}
