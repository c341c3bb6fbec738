/*
 * Builds a SyncStatusStore through ServiceModule.provideSyncStatusStore from settings,
 * preferences, local and remote sync sources and a thread executor. The constructor only captures
 * the providers. get() resolves all five and delegates to the static provideSyncStatusStore, which
 * rejects a null result. No instance is kept between calls.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.prefs.Preferences;
import app.repository.SyncStatusStore;
import app.settings.AppSettings;
import app.sync.SyncLocalSource;
import app.sync.SyncRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides SyncStatusStore from ServiceModule.provideSyncStatusStore, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideSyncStatusStoreFactory implements Factory<SyncStatusStore> {
  /**
   * The shared module reference; every get() call uses this same instance to build the store.
   */
  private final ServiceModule module;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<SyncLocalSource> syncLocalSourceProvider;
  private final Provider<SyncRemoteSource> syncRemoteSourceProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;

  public ServiceModule_ProvideSyncStatusStoreFactory(ServiceModule module, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider, Provider<SyncLocalSource> syncLocalSourceProvider, Provider<SyncRemoteSource> syncRemoteSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
    this.syncLocalSourceProvider = syncLocalSourceProvider;
    this.syncRemoteSourceProvider = syncRemoteSourceProvider;
    this.threadExecutorProvider = threadExecutorProvider;
  }

  /**
   * The five providers are evaluated in argument order, settings first and the thread executor
   * last, before the module method runs. If any provider throws, no store is built.
   */
  @Override
  public SyncStatusStore get() {
    return provideSyncStatusStore(module, settingsProvider.get(), preferencesProvider.get(), syncLocalSourceProvider.get(), syncRemoteSourceProvider.get(), threadExecutorProvider.get());
  }

  public static ServiceModule_ProvideSyncStatusStoreFactory create(ServiceModule module, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider, Provider<SyncLocalSource> syncLocalSourceProvider, Provider<SyncRemoteSource> syncRemoteSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    return new ServiceModule_ProvideSyncStatusStoreFactory(module, settingsProvider, preferencesProvider, syncLocalSourceProvider, syncRemoteSourceProvider, threadExecutorProvider);
  }

  /**
   * Can be used directly with dependencies that are already built, bypassing the providers. A null
   * return from the module is turned into an exception and is never handed back.
   */
  public static SyncStatusStore provideSyncStatusStore(ServiceModule instance, AppSettings settings, Preferences preferences, SyncLocalSource syncLocalSource, SyncRemoteSource syncRemoteSource, ThreadExecutor threadExecutor) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncStatusStore(settings, preferences, syncLocalSource, syncRemoteSource, threadExecutor));
  }
}
