/*
 * Builds the VideoStreamSettingsRepository binding from five dependencies: the Android context,
 * the app settings, the preferences, the thread executor and the session remote source. The
 * component supplies the module and a provider for each, through create or the constructor. get()
 * resolves all five in that order and hands them to the module's
 * provideVideoStreamSettingsRepository. The static provide method is the single place the module
 * is called, and both get() and generated code that calls it directly go through it.
 */
package app.modules;

import android.content.Context;
import app.executor.ThreadExecutor;
import app.prefs.Preferences;
import app.remote.SessionRemoteSource;
import app.repository.VideoStreamSettingsRepository;
import app.settings.AppSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides VideoStreamSettingsRepository from ServiceModule.provideVideoStreamSettingsRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideVideoStreamSettingsRepositoryFactory implements Factory<VideoStreamSettingsRepository> {
  /**
   * The module instance whose provideVideoStreamSettingsRepository does the building.
   */
  private final ServiceModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<SessionRemoteSource> sessionRemoteSourceProvider;

  public ServiceModule_ProvideVideoStreamSettingsRepositoryFactory(ServiceModule module, Provider<Context> contextProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<SessionRemoteSource> sessionRemoteSourceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.sessionRemoteSourceProvider = sessionRemoteSourceProvider;
  }

  @Override
  public VideoStreamSettingsRepository get() {
    // Arguments must stay in the order of the provide method's parameters. Each provider is
    // queried per call, so repeated get() calls may yield distinct repositories unless the
    // bindings are scoped elsewhere.
    return provideVideoStreamSettingsRepository(module, contextProvider.get(), settingsProvider.get(), preferencesProvider.get(), threadExecutorProvider.get(), sessionRemoteSourceProvider.get());
  }

  public static ServiceModule_ProvideVideoStreamSettingsRepositoryFactory create(ServiceModule module, Provider<Context> contextProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<SessionRemoteSource> sessionRemoteSourceProvider) {
    return new ServiceModule_ProvideVideoStreamSettingsRepositoryFactory(module, contextProvider, settingsProvider, preferencesProvider, threadExecutorProvider, sessionRemoteSourceProvider);
  }

  public static VideoStreamSettingsRepository provideVideoStreamSettingsRepository(ServiceModule instance, Context context, AppSettings settings, Preferences preferences, ThreadExecutor threadExecutor, SessionRemoteSource sessionRemoteSource) {
    // Preconditions.checkNotNullFromProvides throws a NullPointerException if the module returns
    // null, so a consumer never receives a null repository from here.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoStreamSettingsRepository(context, settings, preferences, threadExecutor, sessionRemoteSource));
  }
}
