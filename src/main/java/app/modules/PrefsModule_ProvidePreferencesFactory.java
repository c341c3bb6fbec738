/*
 * Adapts PrefsModule.providePreferences to a Dagger Factory for Preferences. Each get asks the
 * Storage provider for a Storage and passes it to the module method. This class keeps no
 * Preferences of its own, so repeated get calls build through the module each time.
 */
package app.modules;

import app.prefs.Preferences;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides Preferences from PrefsModule.providePreferences, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvidePreferencesFactory implements Factory<Preferences> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvidePreferencesFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public Preferences get() {
    // Storage is obtained before the module method runs, so a failure there stops the call first.
    return providePreferences(module, storageProvider.get());
  }

  public static PrefsModule_ProvidePreferencesFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvidePreferencesFactory(module, storageProvider);
  }

  public static Preferences providePreferences(PrefsModule instance, Storage storage) {
    // A null Preferences from the module method is turned into a NullPointerException at this
    // point.
    return Preconditions.checkNotNullFromProvides(instance.providePreferences(storage));
  }
}
