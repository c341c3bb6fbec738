/*
 * Bridges PrefsModule.provideUnitDataLocalSource to Dagger's Factory interface. The component
 * holds the instance made by create. Each get fetches a Storage from storageProvider and passes it
 * to the module method. No UnitDataLocalSource is cached, so each call builds through the module.
 */
package app.modules;

import app.storage.Storage;
import app.unitdata.UnitDataLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitDataLocalSource from PrefsModule.provideUnitDataLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideUnitDataLocalSourceFactory implements Factory<UnitDataLocalSource> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideUnitDataLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public UnitDataLocalSource get() {
    // Storage comes from its provider on every call rather than being captured when the factory is
    // built.
    return provideUnitDataLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideUnitDataLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideUnitDataLocalSourceFactory(module, storageProvider);
  }

  public static UnitDataLocalSource provideUnitDataLocalSource(PrefsModule instance, Storage storage) {
    // A null from the module method is rejected by throwing a NullPointerException, so injected
    // code never receives null.
    return Preconditions.checkNotNullFromProvides(instance.provideUnitDataLocalSource(storage));
  }
}
