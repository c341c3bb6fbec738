/*
 * Turns PrefsModule.provideUnitEventsRemoteSource into a Dagger Factory. The component keeps one
 * instance made by create. Each get draws an ApiClient from apiClientProvider and hands it to the
 * module method. This class caches nothing, so every get builds a UnitEventsRemoteSource through
 * the module again.
 */
package app.modules;

import app.network.ApiClient;
import app.unitevents.UnitEventsRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitEventsRemoteSource from PrefsModule.provideUnitEventsRemoteSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideUnitEventsRemoteSourceFactory implements Factory<UnitEventsRemoteSource> {
  private final PrefsModule module;
  private final Provider<ApiClient> apiClientProvider;

  public PrefsModule_ProvideUnitEventsRemoteSourceFactory(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UnitEventsRemoteSource get() {
    // The ApiClient is fetched before the module method runs, so a failing provider stops the call
    // first.
    return provideUnitEventsRemoteSource(module, apiClientProvider.get());
  }

  public static PrefsModule_ProvideUnitEventsRemoteSourceFactory create(PrefsModule module, Provider<ApiClient> apiClientProvider) {
    return new PrefsModule_ProvideUnitEventsRemoteSourceFactory(module, apiClientProvider);
  }

  public static UnitEventsRemoteSource provideUnitEventsRemoteSource(PrefsModule instance, ApiClient apiClient) {
    // A null UnitEventsRemoteSource from the module method ends in a NullPointerException here
    // rather than reaching the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideUnitEventsRemoteSource(apiClient));
  }
}
