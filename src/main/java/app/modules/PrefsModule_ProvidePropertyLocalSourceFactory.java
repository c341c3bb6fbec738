/*
 * Connects PrefsModule.providePropertyLocalSource to Dagger's Factory contract. The component
 * holds the instance made by create. Each get fetches a Storage from storageProvider and builds a
 * PropertyLocalSource through the module. The factory stores only the module and the provider,
 * never a result.
 */
package app.modules;

import app.properties.PropertyLocalSource;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides PropertyLocalSource from PrefsModule.providePropertyLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvidePropertyLocalSourceFactory implements Factory<PropertyLocalSource> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvidePropertyLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public PropertyLocalSource get() {
    // The Storage comes from the provider on each call, so the module method receives whatever
    // that binding yields at that moment.
    return providePropertyLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvidePropertyLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvidePropertyLocalSourceFactory(module, storageProvider);
  }

  public static PropertyLocalSource providePropertyLocalSource(PrefsModule instance, Storage storage) {
    // Rejects a null result from the module method by throwing, so injected fields never see null.
    return Preconditions.checkNotNullFromProvides(instance.providePropertyLocalSource(storage));
  }
}
