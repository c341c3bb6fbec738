/*
 * Adapts PrefsModule.provideSyncRemoteSource to a Dagger Factory. The component keeps the instance
 * from create. On each get it draws an ApiClient from apiClientProvider and builds a
 * SyncRemoteSource through the module. No result is cached, so every get runs the module method
 * again.
 */
package app.modules;

import app.network.ApiClient;
import app.sync.SyncRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides SyncRemoteSource from PrefsModule.provideSyncRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideSyncRemoteSourceFactory implements Factory<SyncRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideSyncRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public SyncRemoteSource get() {
    // The ApiClient is resolved first, so an exception from its provider prevents the module
    // method from running.
    return provideSyncRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideSyncRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideSyncRemoteSourceFactory(module, apiClientProvider);
  }

  public static SyncRemoteSource provideSyncRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // A null return from the module method is turned into a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncRemoteSource(apiClient));
  }
}
