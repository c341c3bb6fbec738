/*
 * Builds a PreferenceStore on demand by passing a Preferences value to
 * ServiceModule.providePreferenceStore and rejecting a null result. The factory keeps no built
 * instance, so every get() asks the module again.
 */
package app.modules;

import app.prefs.Preferences;
import app.repository.PreferenceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides PreferenceStore from ServiceModule.providePreferenceStore, in the form of Dagger's generated factories. */
public final class ServiceModule_ProvidePreferenceStoreFactory implements Factory<PreferenceStore> {
  private final ServiceModule module;
  private final Provider<Preferences> preferencesProvider;

  public ServiceModule_ProvidePreferenceStoreFactory(ServiceModule module, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Preferences is resolved from its provider when get() is called, not at construction, so the
   * provider only has to be ready when a store is first requested.
   */
  @Override
  public PreferenceStore get() {
    return providePreferenceStore(module, preferencesProvider.get());
  }

  public static ServiceModule_ProvidePreferenceStoreFactory create(ServiceModule module, Provider<Preferences> preferencesProvider) {
    return new ServiceModule_ProvidePreferenceStoreFactory(module, preferencesProvider);
  }

  public static PreferenceStore providePreferenceStore(ServiceModule instance, Preferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferenceStore(preferences));
  }
}
