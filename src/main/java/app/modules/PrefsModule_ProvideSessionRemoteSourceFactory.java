/*
 * Turns PrefsModule.provideSessionRemoteSource into a Dagger Factory for SessionRemoteSource. Each
 * get obtains an ApiClient from its provider and passes it to the module method. The factory
 * stores no result, so repeated get calls reach the module each time.
 */
package app.modules;

import app.network.ApiClient;
import app.remote.SessionRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides SessionRemoteSource from PrefsModule.provideSessionRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideSessionRemoteSourceFactory implements Factory<SessionRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideSessionRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public SessionRemoteSource get() {
    // The ApiClient is resolved first, so an exception from its provider prevents the module
    // method from running at all.
    return provideSessionRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideSessionRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideSessionRemoteSourceFactory(module, apiClientProvider);
  }

  public static SessionRemoteSource provideSessionRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // Throws NullPointerException when the module method returns null, so callers can rely on a
    // non-null SessionRemoteSource.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionRemoteSource(apiClient));
  }
}
