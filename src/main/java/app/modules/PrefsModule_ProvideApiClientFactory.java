/*
 * get returns an ApiClient built by the module, through the static provideApiClient that create's
 * factory shares. A null result stops injection at once.
 */
package app.modules;

import app.network.ApiClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides ApiClient from PrefsModule.provideApiClient, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideApiClientFactory implements Factory<ApiClient> {
  private final PrefsModule module;

  public PrefsModule_ProvideApiClientFactory(PrefsModule module) {
    this.module = module;
  }

  @Override
  public ApiClient get() {
    // The module constructs a new ApiClient on every call, and this factory keeps none.
    return provideApiClient(module);
  }

  public static PrefsModule_ProvideApiClientFactory create(PrefsModule module) {
    return new PrefsModule_ProvideApiClientFactory(module);
  }

  public static ApiClient provideApiClient(PrefsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApiClient());
  }
}
