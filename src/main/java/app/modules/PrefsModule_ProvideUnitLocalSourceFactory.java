/*
 * Adapts PrefsModule.provideUnitLocalSource to a Dagger Factory for UnitLocalSource. Each get
 * takes a Storage from storageProvider and passes it to the module method. Only the module and the
 * provider are stored, so each call goes through the module again.
 */
package app.modules;

import app.storage.Storage;
import app.units.UnitLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides UnitLocalSource from PrefsModule.provideUnitLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideUnitLocalSourceFactory implements Factory<UnitLocalSource> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideUnitLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public UnitLocalSource get() {
    // Storage is requested from its provider on every call and is never held by this factory.
    return provideUnitLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideUnitLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideUnitLocalSourceFactory(module, storageProvider);
  }

  public static UnitLocalSource provideUnitLocalSource(PrefsModule instance, Storage storage) {
    // If the module method returns null, a NullPointerException is thrown here instead of a null
    // UnitLocalSource.
    return Preconditions.checkNotNullFromProvides(instance.provideUnitLocalSource(storage));
  }
}
