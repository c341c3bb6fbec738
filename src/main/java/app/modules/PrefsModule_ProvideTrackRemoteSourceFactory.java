/*
 * Wraps PrefsModule.provideTrackRemoteSource as a Dagger Factory for TrackRemoteSource. Each get
 * pulls an ApiClient from its provider and passes it to the module method. This class stores only
 * the module and the provider, so no TrackRemoteSource is ever reused here.
 */
package app.modules;

import app.network.ApiClient;
import app.tracks.TrackRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides TrackRemoteSource from PrefsModule.provideTrackRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideTrackRemoteSourceFactory implements Factory<TrackRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideTrackRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public TrackRemoteSource get() {
    // The ApiClient is requested before construction, so a failing provider stops the call before
    // the module is reached.
    return provideTrackRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideTrackRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideTrackRemoteSourceFactory(module, apiClientProvider);
  }

  public static TrackRemoteSource provideTrackRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // If the module method returns null, this throws rather than passing null on.
    return Preconditions.checkNotNullFromProvides(instance.provideTrackRemoteSource(apiClient));
  }
}
