/*
 * Gives Dagger a Factory for SyncLocalSource backed by PrefsModule.provideSyncLocalSource. Each
 * get obtains a Storage from storageProvider and hands it to the module method. Nothing built is
 * kept in this class, so repeated get calls reach the module each time.
 */
package app.modules;

import app.storage.Storage;
import app.sync.SyncLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides SyncLocalSource from PrefsModule.provideSyncLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideSyncLocalSourceFactory implements Factory<SyncLocalSource> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideSyncLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public SyncLocalSource get() {
    // The Storage lookup happens before construction, so a failure in it stops the call first.
    return provideSyncLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideSyncLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideSyncLocalSourceFactory(module, storageProvider);
  }

  public static SyncLocalSource provideSyncLocalSource(PrefsModule instance, Storage storage) {
    // Throws NullPointerException if the module method returns null, keeping null out of the
    // object graph.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncLocalSource(storage));
  }
}
