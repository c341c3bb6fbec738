/*
 * Adapts PrefsModule.provideUnitDataRemoteSource to a Dagger Factory. Each get obtains an
 * ApiClient from apiClientProvider and passes it to the module method, which builds the
 * UnitDataRemoteSource. The factory keeps no result, so repeated get calls reach the module each
 * time.
 */
package app.modules;

import app.network.ApiClient;
import app.unitdata.UnitDataRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitDataRemoteSource from PrefsModule.provideUnitDataRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideUnitDataRemoteSourceFactory implements Factory<UnitDataRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideUnitDataRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UnitDataRemoteSource get() {
    // The ApiClient is resolved first, so errors from that binding surface before the module
    // method runs.
    return provideUnitDataRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideUnitDataRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideUnitDataRemoteSourceFactory(module, apiClientProvider);
  }

  public static UnitDataRemoteSource provideUnitDataRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // Throws NullPointerException when the module method returns null, so callers can rely on a
    // non-null UnitDataRemoteSource.
    return Preconditions.checkNotNullFromProvides(instance.provideUnitDataRemoteSource(apiClient));
  }
}
