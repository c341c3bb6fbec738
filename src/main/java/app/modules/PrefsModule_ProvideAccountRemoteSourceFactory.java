/*
 * get resolves an ApiClient from its provider at call time and passes it to the module, which
 * constructs a new AccountRemoteSource. The static provideAccountRemoteSource is the single route
 * both the factory and direct callers use, and it rejects a null result.
 */
package app.modules;

import app.account.AccountRemoteSource;
import app.network.ApiClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides AccountRemoteSource from PrefsModule.provideAccountRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideAccountRemoteSourceFactory implements Factory<AccountRemoteSource> {
  private final PrefsModule module;
  /**
   * Looked up on every get, so the factory can exist before any ApiClient has been created.
   */
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideAccountRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public AccountRemoteSource get() {
    // Each get makes a new AccountRemoteSource over the current ApiClient.
    return provideAccountRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideAccountRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideAccountRemoteSourceFactory(module, apiClientProvider);
  }

  public static AccountRemoteSource provideAccountRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // A null from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountRemoteSource(apiClient));
  }
}
