/*
 * Creates a UnitEventRepository by delegating to ServiceModule.provideUnitEventRepository with a
 * track remote source, a unit-events remote source, a unit local source, app settings and
 * preferences. The constructor stores the five providers without touching them. get() resolves
 * them and passes the values to the static provideUnitEventRepository. That static method wraps
 * the module call in a not-null check, so a null from the module ends in an exception.
 */
package app.modules;

import app.prefs.Preferences;
import app.repository.UnitEventRepository;
import app.settings.AppSettings;
import app.tracks.TrackRemoteSource;
import app.unitevents.UnitEventsRemoteSource;
import app.units.UnitLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitEventRepository from ServiceModule.provideUnitEventRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideUnitEventRepositoryFactory implements Factory<UnitEventRepository> {
  /**
   * The same module instance backs every repository this factory builds.
   */
  private final ServiceModule module;
  private final Provider<TrackRemoteSource> trackRemoteSourceProvider;
  private final Provider<UnitEventsRemoteSource> unitEventsRemoteSourceProvider;
  private final Provider<UnitLocalSource> unitLocalSourceProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<Preferences> preferencesProvider;

  public ServiceModule_ProvideUnitEventRepositoryFactory(ServiceModule module, Provider<TrackRemoteSource> trackRemoteSourceProvider, Provider<UnitEventsRemoteSource> unitEventsRemoteSourceProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.trackRemoteSourceProvider = trackRemoteSourceProvider;
    this.unitEventsRemoteSourceProvider = unitEventsRemoteSourceProvider;
    this.unitLocalSourceProvider = unitLocalSourceProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Provider values are taken in parameter order, trackRemoteSourceProvider first and
   * preferencesProvider last. They are requested again on each call and never kept, so the module
   * sees whatever the providers yield at that moment.
   */
  @Override
  public UnitEventRepository get() {
    return provideUnitEventRepository(module, trackRemoteSourceProvider.get(), unitEventsRemoteSourceProvider.get(), unitLocalSourceProvider.get(), settingsProvider.get(), preferencesProvider.get());
  }

  /**
   * Forwards its arguments to the constructor in the same order; it is the entry point for getting
   * the factory itself, not a repository.
   */
  public static ServiceModule_ProvideUnitEventRepositoryFactory create(ServiceModule module, Provider<TrackRemoteSource> trackRemoteSourceProvider, Provider<UnitEventsRemoteSource> unitEventsRemoteSourceProvider, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider) {
    return new ServiceModule_ProvideUnitEventRepositoryFactory(module, trackRemoteSourceProvider, unitEventsRemoteSourceProvider, unitLocalSourceProvider, settingsProvider, preferencesProvider);
  }

  /**
   * Lets a caller supply already-resolved dependencies and skip the providers. The result is never
   * null, because the check throws instead.
   */
  public static UnitEventRepository provideUnitEventRepository(ServiceModule instance, TrackRemoteSource trackRemoteSource, UnitEventsRemoteSource unitEventsRemoteSource, UnitLocalSource unitLocalSource, AppSettings settings, Preferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideUnitEventRepository(trackRemoteSource, unitEventsRemoteSource, unitLocalSource, settings, preferences));
  }
}
