/*
 * Adapts PrefsModule.provideSettings to a Dagger Factory for AppSettings. Each get fetches a
 * Storage from storageProvider and passes it to the module method. The factory itself keeps no
 * AppSettings, so every get goes through the module again.
 */
package app.modules;

import app.settings.AppSettings;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides AppSettings from PrefsModule.provideSettings, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideSettingsFactory implements Factory<AppSettings> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideSettingsFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public AppSettings get() {
    // The Storage is requested before the module method, so a failure in that binding stops the
    // call here.
    return provideSettings(module, storageProvider.get());
  }

  public static PrefsModule_ProvideSettingsFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideSettingsFactory(module, storageProvider);
  }

  public static AppSettings provideSettings(PrefsModule instance, Storage storage) {
    // Converts a null AppSettings from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSettings(storage));
  }
}
