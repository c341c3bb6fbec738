/*
 * Wraps ServiceModule.provideAnalyticsTracker as a Dagger Factory. The three Providers are stored
 * at construction and queried only when get() runs. Java evaluates arguments left to right, so the
 * context is resolved before the settings and the preferences. The static helper then calls the
 * module and rejects a null result with Preconditions.checkNotNullFromProvides.
 */
package app.modules;

import android.content.Context;
import app.prefs.Preferences;
import app.repository.AnalyticsTracker;
import app.settings.AppSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides AnalyticsTracker from ServiceModule.provideAnalyticsTracker, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvideAnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final ServiceModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<Preferences> preferencesProvider;

  public ServiceModule_ProvideAnalyticsTrackerFactory(ServiceModule module, Provider<Context> contextProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // Each call resolves all three Providers again and builds a fresh tracker, because this class
    // holds no instance of its own.
    return provideAnalyticsTracker(module, contextProvider.get(), settingsProvider.get(), preferencesProvider.get());
  }

  public static ServiceModule_ProvideAnalyticsTrackerFactory create(ServiceModule module, Provider<Context> contextProvider, Provider<AppSettings> settingsProvider, Provider<Preferences> preferencesProvider) {
    return new ServiceModule_ProvideAnalyticsTrackerFactory(module, contextProvider, settingsProvider, preferencesProvider);
  }

  /**
   * Callers that already have the context, settings and preferences can use this static method to
   * skip the Providers while keeping the same null check.
   */
  public static AnalyticsTracker provideAnalyticsTracker(ServiceModule instance, Context context, AppSettings settings, Preferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsTracker(context, settings, preferences));
  }
}
