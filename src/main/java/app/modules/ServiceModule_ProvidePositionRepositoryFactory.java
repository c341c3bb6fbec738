/*
 * Wraps ServiceModule.providePositionRepository as a Dagger Factory. It stores the module with
 * five Providers: the track remote source, session remote source, unit remote source, unit local
 * source and settings. Each get() resolves them left to right and forwards them to the static
 * helper. The helper calls the module and rejects a null result. No executor Provider is involved,
 * because the module method takes none.
 */
package app.modules;

import app.remote.SessionRemoteSource;
import app.repository.PositionRepository;
import app.settings.AppSettings;
import app.tracks.TrackRemoteSource;
import app.units.UnitLocalSource;
import app.units.UnitRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides PositionRepository from ServiceModule.providePositionRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvidePositionRepositoryFactory implements Factory<PositionRepository> {
  private final ServiceModule module;
  private final Provider<TrackRemoteSource> trackRemoteSourceProvider;
  private final Provider<SessionRemoteSource> sessionRemoteSourceProvider;
  private final Provider<UnitRemoteSource> unitRemoteSourceProvider;
  private final Provider<UnitLocalSource> unitLocalSourceProvider;
  private final Provider<AppSettings> settingsProvider;

  /**
   * The constructor records the Providers in the module method's parameter order without resolving
   * any of them. Values are looked up only when get() runs.
   */
  public ServiceModule_ProvidePositionRepositoryFactory(ServiceModule module, Provider<TrackRemoteSource> trackRemoteSourceProvider, Provider<SessionRemoteSource> sessionRemoteSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<AppSettings> settingsProvider) {
    this.module = module;
    this.trackRemoteSourceProvider = trackRemoteSourceProvider;
    this.sessionRemoteSourceProvider = sessionRemoteSourceProvider;
    this.unitRemoteSourceProvider = unitRemoteSourceProvider;
    this.unitLocalSourceProvider = unitLocalSourceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PositionRepository get() {
    // Each call performs five Provider lookups and builds a new PositionRepository, because
    // nothing is cached on this factory.
    return providePositionRepository(module, trackRemoteSourceProvider.get(), sessionRemoteSourceProvider.get(), unitRemoteSourceProvider.get(), unitLocalSourceProvider.get(), settingsProvider.get());
  }

  public static ServiceModule_ProvidePositionRepositoryFactory create(ServiceModule module, Provider<TrackRemoteSource> trackRemoteSourceProvider, Provider<SessionRemoteSource> sessionRemoteSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<AppSettings> settingsProvider) {
    return new ServiceModule_ProvidePositionRepositoryFactory(module, trackRemoteSourceProvider, sessionRemoteSourceProvider, unitRemoteSourceProvider, unitLocalSourceProvider, settingsProvider);
  }

  public static PositionRepository providePositionRepository(ServiceModule instance, TrackRemoteSource trackRemoteSource, SessionRemoteSource sessionRemoteSource, UnitRemoteSource unitRemoteSource, UnitLocalSource unitLocalSource, AppSettings settings) {
    // Positional forwarding means the order here must stay aligned with
    // ServiceModule.providePositionRepository if its parameters change.
    return Preconditions.checkNotNullFromProvides(instance.providePositionRepository(trackRemoteSource, sessionRemoteSource, unitRemoteSource, unitLocalSource, settings));
  }
}
