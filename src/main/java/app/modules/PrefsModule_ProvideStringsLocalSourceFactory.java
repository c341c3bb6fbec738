/*
 * Connects PrefsModule.provideStringsLocalSource to Dagger's Factory interface. The component
 * holds one instance made by create. Each get takes a Storage from storageProvider and passes it
 * to the module method. Only the module and the provider are stored, so each call builds anew.
 */
package app.modules;

import app.storage.Storage;
import app.strings.StringsLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides StringsLocalSource from PrefsModule.provideStringsLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideStringsLocalSourceFactory implements Factory<StringsLocalSource> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideStringsLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public StringsLocalSource get() {
    // Storage is pulled from the provider on every call, so the module receives whatever that
    // binding yields at that moment.
    return provideStringsLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideStringsLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideStringsLocalSourceFactory(module, storageProvider);
  }

  public static StringsLocalSource provideStringsLocalSource(PrefsModule instance, Storage storage) {
    // A null StringsLocalSource from the module method causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideStringsLocalSource(storage));
  }
}
