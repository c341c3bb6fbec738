/*
 * get resolves a Storage and passes it to the module, which constructs a new ExpirationLocalSource
 * over it. create keeps the module and the provider, and the static provideExpirationLocalSource
 * is the shared path that rejects null.
 */
package app.modules;

import app.expiration.ExpirationLocalSource;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides ExpirationLocalSource from PrefsModule.provideExpirationLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideExpirationLocalSourceFactory implements Factory<ExpirationLocalSource> {
  private final PrefsModule module;
  /**
   * Consulted on every get, so how widely Storage is shared is up to this provider.
   */
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideExpirationLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public ExpirationLocalSource get() {
    // A new ExpirationLocalSource per call, since neither this factory nor the module caches one.
    return provideExpirationLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideExpirationLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideExpirationLocalSourceFactory(module, storageProvider);
  }

  public static ExpirationLocalSource provideExpirationLocalSource(PrefsModule instance, Storage storage) {
    // A null from the module ends injection with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideExpirationLocalSource(storage));
  }
}
