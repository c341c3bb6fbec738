/*
 * Assembles a ReportRepository by passing seven collaborators to
 * ServiceModule.provideReportRepository: remote and local report sources, app settings, geofence,
 * session and unit remote sources, and a thread executor. Construction only stores the module and
 * the providers, and nothing is resolved until get() runs. Each get() takes a value from every
 * provider and then calls the static provideReportRepository, which callers that already hold the
 * dependencies can also use directly. A null from the module method fails with an exception and is
 * never returned.
 */
package app.modules;

import app.executor.ThreadExecutor;
import app.geofences.GeofenceRemoteSource;
import app.remote.SessionRemoteSource;
import app.reports.ReportLocalSource;
import app.reports.ReportRemoteSource;
import app.repository.ReportRepository;
import app.settings.AppSettings;
import app.units.UnitRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides ReportRepository from ServiceModule.provideReportRepository, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideReportRepositoryFactory implements Factory<ReportRepository> {
  /**
   * The module whose provideReportRepository does the actual construction; every call of get()
   * uses this same instance.
   */
  private final ServiceModule module;
  private final Provider<ReportRemoteSource> reportRemoteSourceProvider;
  private final Provider<ReportLocalSource> reportLocalSourceProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider;
  private final Provider<SessionRemoteSource> sessionRemoteSourceProvider;
  private final Provider<UnitRemoteSource> unitRemoteSourceProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;

  public ServiceModule_ProvideReportRepositoryFactory(ServiceModule module, Provider<ReportRemoteSource> reportRemoteSourceProvider, Provider<ReportLocalSource> reportLocalSourceProvider, Provider<AppSettings> settingsProvider, Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider, Provider<SessionRemoteSource> sessionRemoteSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    this.module = module;
    this.reportRemoteSourceProvider = reportRemoteSourceProvider;
    this.reportLocalSourceProvider = reportLocalSourceProvider;
    this.settingsProvider = settingsProvider;
    this.geofenceRemoteSourceProvider = geofenceRemoteSourceProvider;
    this.sessionRemoteSourceProvider = sessionRemoteSourceProvider;
    this.unitRemoteSourceProvider = unitRemoteSourceProvider;
    this.threadExecutorProvider = threadExecutorProvider;
  }

  /**
   * Providers are read left to right in the order of the module method's parameters, so
   * reportRemoteSourceProvider is asked first and threadExecutorProvider last. If any provider
   * throws, the build stops before the module is called.
   */
  @Override
  public ReportRepository get() {
    return provideReportRepository(module, reportRemoteSourceProvider.get(), reportLocalSourceProvider.get(), settingsProvider.get(), geofenceRemoteSourceProvider.get(), sessionRemoteSourceProvider.get(), unitRemoteSourceProvider.get(), threadExecutorProvider.get());
  }

  /**
   * Takes the same arguments as the constructor, in the same order, and forwards them unchanged;
   * it yields the factory, not a repository.
   */
  public static ServiceModule_ProvideReportRepositoryFactory create(ServiceModule module, Provider<ReportRemoteSource> reportRemoteSourceProvider, Provider<ReportLocalSource> reportLocalSourceProvider, Provider<AppSettings> settingsProvider, Provider<GeofenceRemoteSource> geofenceRemoteSourceProvider, Provider<SessionRemoteSource> sessionRemoteSourceProvider, Provider<UnitRemoteSource> unitRemoteSourceProvider, Provider<ThreadExecutor> threadExecutorProvider) {
    return new ServiceModule_ProvideReportRepositoryFactory(module, reportRemoteSourceProvider, reportLocalSourceProvider, settingsProvider, geofenceRemoteSourceProvider, sessionRemoteSourceProvider, unitRemoteSourceProvider, threadExecutorProvider);
  }

  /**
   * Preconditions.checkNotNullFromProvides throws if the module returns null, so a
   * ReportRepository obtained here is never null.
   */
  public static ReportRepository provideReportRepository(ServiceModule instance, ReportRemoteSource reportRemoteSource, ReportLocalSource reportLocalSource, AppSettings settings, GeofenceRemoteSource geofenceRemoteSource, SessionRemoteSource sessionRemoteSource, UnitRemoteSource unitRemoteSource, ThreadExecutor threadExecutor) {
    return Preconditions.checkNotNullFromProvides(instance.provideReportRepository(reportRemoteSource, reportLocalSource, settings, geofenceRemoteSource, sessionRemoteSource, unitRemoteSource, threadExecutor));
  }
}
