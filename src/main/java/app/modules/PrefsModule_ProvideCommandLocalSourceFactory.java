/*
 * get looks up a Storage from storageProvider and passes it to the module, which builds a new
 * CommandLocalSource over it. The static provideCommandLocalSource is the single route used by the
 * factory and by direct callers.
 */
package app.modules;

import app.commands.CommandLocalSource;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides CommandLocalSource from PrefsModule.provideCommandLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideCommandLocalSourceFactory implements Factory<CommandLocalSource> {
  private final PrefsModule module;
  /**
   * Resolved at each get rather than stored once, so every CommandLocalSource is built over
   * whatever Storage the provider gives at that moment.
   */
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideCommandLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public CommandLocalSource get() {
    return provideCommandLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideCommandLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideCommandLocalSourceFactory(module, storageProvider);
  }

  public static CommandLocalSource provideCommandLocalSource(PrefsModule instance, Storage storage) {
    // checkNotNullFromProvides throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCommandLocalSource(storage));
  }
}
