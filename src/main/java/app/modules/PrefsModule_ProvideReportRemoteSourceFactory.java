/*
 * Bridges PrefsModule.provideReportRemoteSource to Dagger's Factory interface. Each get first asks
 * apiClientProvider for an ApiClient and then asks the module to build a ReportRemoteSource with
 * it. Only the module and the provider are stored, so results are never reused by this class.
 */
package app.modules;

import app.network.ApiClient;
import app.reports.ReportRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides ReportRemoteSource from PrefsModule.provideReportRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideReportRemoteSourceFactory implements Factory<ReportRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideReportRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ReportRemoteSource get() {
    // The ApiClient lookup runs before the module method, so a failing network binding stops
    // construction here.
    return provideReportRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideReportRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideReportRemoteSourceFactory(module, apiClientProvider);
  }

  public static ReportRemoteSource provideReportRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // If the module method returns null, this call throws instead of returning it.
    return Preconditions.checkNotNullFromProvides(instance.provideReportRemoteSource(apiClient));
  }
}
