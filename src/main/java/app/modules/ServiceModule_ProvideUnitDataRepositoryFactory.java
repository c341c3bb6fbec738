/*
 * Produces a UnitDataRepository from remote and local unit-data sources plus app settings by
 * calling ServiceModule.provideUnitDataRepository. The providers are captured at construction and
 * only read in get(), which then defers to the static provideUnitDataRepository for the call and
 * the null check.
 */
package app.modules;

import app.repository.UnitDataRepository;
import app.settings.AppSettings;
import app.unitdata.UnitDataLocalSource;
import app.unitdata.UnitDataRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitDataRepository from ServiceModule.provideUnitDataRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideUnitDataRepositoryFactory implements Factory<UnitDataRepository> {
  private final ServiceModule module;
  /**
   * Held as providers rather than values so that resolution waits until a repository is actually
   * requested.
   */
  private final Provider<UnitDataRemoteSource> unitDataRemoteSourceProvider;
  private final Provider<UnitDataLocalSource> unitDataLocalSourceProvider;
  private final Provider<AppSettings> settingsProvider;

  public ServiceModule_ProvideUnitDataRepositoryFactory(ServiceModule module, Provider<UnitDataRemoteSource> unitDataRemoteSourceProvider, Provider<UnitDataLocalSource> unitDataLocalSourceProvider, Provider<AppSettings> settingsProvider) {
    this.module = module;
    this.unitDataRemoteSourceProvider = unitDataRemoteSourceProvider;
    this.unitDataLocalSourceProvider = unitDataLocalSourceProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Resolves the remote source, the local source and the settings, in that order, on every call.
   * Because nothing is stored, two calls return whatever two separate module calls produce.
   */
  @Override
  public UnitDataRepository get() {
    return provideUnitDataRepository(module, unitDataRemoteSourceProvider.get(), unitDataLocalSourceProvider.get(), settingsProvider.get());
  }

  public static ServiceModule_ProvideUnitDataRepositoryFactory create(ServiceModule module, Provider<UnitDataRemoteSource> unitDataRemoteSourceProvider, Provider<UnitDataLocalSource> unitDataLocalSourceProvider, Provider<AppSettings> settingsProvider) {
    return new ServiceModule_ProvideUnitDataRepositoryFactory(module, unitDataRemoteSourceProvider, unitDataLocalSourceProvider, settingsProvider);
  }

  /**
   * A null returned by the module is reported as an exception, so callers never receive a null
   * UnitDataRepository.
   */
  public static UnitDataRepository provideUnitDataRepository(ServiceModule instance, UnitDataRemoteSource unitDataRemoteSource, UnitDataLocalSource unitDataLocalSource, AppSettings settings) {
    return Preconditions.checkNotNullFromProvides(instance.provideUnitDataRepository(unitDataRemoteSource, unitDataLocalSource, settings));
  }
}
