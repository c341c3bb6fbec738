/*
 * Gives Dagger a Factory for VideoFilesRemoteSource backed by
 * PrefsModule.provideVideoFilesRemoteSource. The component holds the instance made by create. Each
 * get pulls an ApiClient from apiClientProvider and hands it to the module method. Nothing built
 * is cached, so each call goes through the module.
 */
package app.modules;

import app.network.ApiClient;
import app.video.VideoFilesRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides VideoFilesRemoteSource from PrefsModule.provideVideoFilesRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideVideoFilesRemoteSourceFactory implements Factory<VideoFilesRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideVideoFilesRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public VideoFilesRemoteSource get() {
    // The ApiClient is obtained first, so an exception from its provider keeps the module method
    // from running.
    return provideVideoFilesRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideVideoFilesRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideVideoFilesRemoteSourceFactory(module, apiClientProvider);
  }

  public static VideoFilesRemoteSource provideVideoFilesRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // If the module method returns null, this throws a NullPointerException instead of passing
    // null to the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoFilesRemoteSource(apiClient));
  }
}
