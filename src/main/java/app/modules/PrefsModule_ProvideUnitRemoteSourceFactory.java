/*
 * Wraps PrefsModule.provideUnitRemoteSource as a Dagger Factory. The component holds the instance
 * from create. On each get it pulls an ApiClient from apiClientProvider and builds a
 * UnitRemoteSource through the module. No value is cached, so every call reaches the module
 * method.
 */
package app.modules;

import app.network.ApiClient;
import app.units.UnitRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitRemoteSource from PrefsModule.provideUnitRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideUnitRemoteSourceFactory implements Factory<UnitRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideUnitRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UnitRemoteSource get() {
    // The ApiClient lookup comes first, so an exception from that provider prevents construction.
    return provideUnitRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideUnitRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideUnitRemoteSourceFactory(module, apiClientProvider);
  }

  public static UnitRemoteSource provideUnitRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // Rejects a null result from the module method by throwing, so null never reaches injected
    // fields.
    return Preconditions.checkNotNullFromProvides(instance.provideUnitRemoteSource(apiClient));
  }
}
