/*
 * Wraps ServiceModule.provideNotificationRepository as a Dagger Factory. It keeps the module and
 * six Providers: the property remote source, unit remote source, settings, preferences, property
 * local source and executor. Each get() resolves them in that order and passes them to the static
 * helper. The helper calls the module and throws on a null result. No instance is stored between
 * calls.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.prefs.Preferences;
import app.properties.PropertyLocalSource;
import app.properties.PropertyRemoteSource;
import app.repository.NotificationRepository;
import app.settings.AppSettings;
import app.units.UnitRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides NotificationRepository from ServiceModule.provideNotificationRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideNotificationRepositoryFactory implements Factory<NotificationRepository> {
  private final ServiceModule module;
  private final Provider<PropertyRemoteSource> propertyRemoteSourceProvider;
  private final Provider<UnitRemoteSource> unitRemoteSourceProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<PropertyLocalSource> propertyLocalSourceProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;

  /**
   * The field order follows provideNotificationRepository's parameters, with the property remote
   * source first and the executor last, because get() forwards the resolved values positionally.
   */
  public ServiceModule_ProvideNotificationRepositoryFactory(ServiceModule module, Provider<PropertyRemoteSource> propertyRemoteSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider, Provider<PropertyLocalSource> propertyLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    this.module = module;
    this.propertyRemoteSourceProvider = propertyRemoteSourceProvider;
    this.unitRemoteSourceProvider = unitRemoteSourceProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
    this.propertyLocalSourceProvider = propertyLocalSourceProvider;
    this.threadExecutorProvider = threadExecutorProvider;
  }

  @Override
  public NotificationRepository get() {
    // Six lookups happen on every call, so whether the sources and executor are shared between the
    // repositories built here depends on how each Provider is bound.
    return provideNotificationRepository(module, propertyRemoteSourceProvider.get(), unitRemoteSourceProvider.get(), settingsProvider.get(), preferencesProvider.get(), propertyLocalSourceProvider.get(), threadExecutorProvider.get());
  }

  public static ServiceModule_ProvideNotificationRepositoryFactory create(ServiceModule module, Provider<PropertyRemoteSource> propertyRemoteSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider, Provider<PropertyLocalSource> propertyLocalSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    return new ServiceModule_ProvideNotificationRepositoryFactory(module, propertyRemoteSourceProvider, unitRemoteSourceProvider, settingsProvider, preferencesProvider, propertyLocalSourceProvider, threadExecutorProvider);
  }

  public static NotificationRepository provideNotificationRepository(ServiceModule instance, PropertyRemoteSource propertyRemoteSource, UnitRemoteSource unitRemoteSource, AppSettings settings, Preferences preferences, PropertyLocalSource propertyLocalSource, ThreadExecutor threadExecutor) {
    // This static path calls the module directly with ready-made arguments and keeps the same null
    // check as get().
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationRepository(propertyRemoteSource, unitRemoteSource, settings, preferences, propertyLocalSource, threadExecutor));
  }
}
