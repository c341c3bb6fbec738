/*
 * Wraps PrefsModule.provideSettingsRemoteSource as a Dagger Factory. The component keeps the
 * instance returned by create. Each get draws an ApiClient from apiClientProvider and builds a
 * SettingsRemoteSource through the module. No built value is cached, so each call reaches the
 * module.
 */
package app.modules;

import app.network.ApiClient;
import app.settings.SettingsRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides SettingsRemoteSource from PrefsModule.provideSettingsRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideSettingsRemoteSourceFactory implements Factory<SettingsRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideSettingsRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public SettingsRemoteSource get() {
    // The ApiClient is obtained before the module runs, so errors from that provider come first.
    return provideSettingsRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideSettingsRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideSettingsRemoteSourceFactory(module, apiClientProvider);
  }

  public static SettingsRemoteSource provideSettingsRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // A null from the module method is rejected by throwing a NullPointerException, so null never
    // reaches injected code.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsRemoteSource(apiClient));
  }
}
