/*
 * Gives Dagger a Factory for ReportLocalSource backed by PrefsModule.provideReportLocalSource. The
 * component keeps the instance from create. Each get takes a Storage from storageProvider and
 * passes it in. This class holds no built ReportLocalSource, so every get calls the module again.
 */
package app.modules;

import app.reports.ReportLocalSource;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides ReportLocalSource from PrefsModule.provideReportLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideReportLocalSourceFactory implements Factory<ReportLocalSource> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideReportLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public ReportLocalSource get() {
    // Storage is fetched fresh from the provider on each call and is not kept between calls.
    return provideReportLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideReportLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideReportLocalSourceFactory(module, storageProvider);
  }

  public static ReportLocalSource provideReportLocalSource(PrefsModule instance, Storage storage) {
    // Throws NullPointerException if the module method returns null, keeping null out of the
    // object graph.
    return Preconditions.checkNotNullFromProvides(instance.provideReportLocalSource(storage));
  }
}
