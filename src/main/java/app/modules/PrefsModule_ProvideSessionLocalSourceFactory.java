/*
 * Adapts PrefsModule.provideSessionLocalSource to a Dagger Factory. The component uses create to
 * hold one instance. On each get it pulls a Storage from storageProvider and passes it to the
 * module method. No SessionLocalSource is kept here, so each call builds through the module.
 */
package app.modules;

import app.session.SessionLocalSource;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides SessionLocalSource from PrefsModule.provideSessionLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideSessionLocalSourceFactory implements Factory<SessionLocalSource> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideSessionLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public SessionLocalSource get() {
    // A new request to storageProvider is made on every get rather than reusing an earlier
    // Storage.
    return provideSessionLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideSessionLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideSessionLocalSourceFactory(module, storageProvider);
  }

  public static SessionLocalSource provideSessionLocalSource(PrefsModule instance, Storage storage) {
    // A null SessionLocalSource from the module causes a NullPointerException here, not at the
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionLocalSource(storage));
  }
}
