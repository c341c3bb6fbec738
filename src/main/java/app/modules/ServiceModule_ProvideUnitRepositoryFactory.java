/*
 * Supplies a UnitRepository built through ServiceModule.provideUnitRepository from unit local and
 * remote sources, app settings and a thread executor. get() resolves the four providers each time
 * it runs and passes them to the static provideUnitRepository, which calls the module and throws
 * if it gets null back. The factory keeps no repository between calls.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.repository.UnitRepository;
import app.settings.AppSettings;
import app.units.UnitLocalSource;
import app.units.UnitRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitRepository from ServiceModule.provideUnitRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideUnitRepositoryFactory implements Factory<UnitRepository> {
  /**
   * The module instance shared by all get() calls.
   */
  private final ServiceModule module;
  private final Provider<UnitLocalSource> unitLocalSourceProvider;
  private final Provider<UnitRemoteSource> unitRemoteSourceProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;

  public ServiceModule_ProvideUnitRepositoryFactory(ServiceModule module, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<AppSettings> settingsProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    this.module = module;
    this.unitLocalSourceProvider = unitLocalSourceProvider;
    this.unitRemoteSourceProvider = unitRemoteSourceProvider;
    this.settingsProvider = settingsProvider;
    this.threadExecutorProvider = threadExecutorProvider;
  }

  /**
   * The local source is resolved before the remote source, then the settings and the executor. A
   * provider exception aborts before the module is reached, and each successful call builds a new
   * repository through the module.
   */
  @Override
  public UnitRepository get() {
    return provideUnitRepository(module, unitLocalSourceProvider.get(), unitRemoteSourceProvider.get(), settingsProvider.get(), threadExecutorProvider.get());
  }

  public static ServiceModule_ProvideUnitRepositoryFactory create(ServiceModule module, Provider<UnitLocalSource> unitLocalSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<AppSettings> settingsProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    return new ServiceModule_ProvideUnitRepositoryFactory(module, unitLocalSourceProvider, unitRemoteSourceProvider, settingsProvider, threadExecutorProvider);
  }

  /**
   * Can be used on its own with dependencies that are already resolved; the returned
   * UnitRepository is never null.
   */
  public static UnitRepository provideUnitRepository(ServiceModule instance, UnitLocalSource unitLocalSource, UnitRemoteSource unitRemoteSource, AppSettings settings, ThreadExecutor threadExecutor) {
    return Preconditions.checkNotNullFromProvides(instance.provideUnitRepository(unitLocalSource, unitRemoteSource, settings, threadExecutor));
  }
}
