/*
 * get fetches a Storage from its provider and hands it to the module, which builds a fresh
 * GeofenceLocalSource. The static provideGeofenceLocalSource serves both the factory and direct
 * callers, and it checks the result for null.
 */
package app.modules;

import app.geofences.GeofenceLocalSource;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides GeofenceLocalSource from PrefsModule.provideGeofenceLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideGeofenceLocalSourceFactory implements Factory<GeofenceLocalSource> {
  private final PrefsModule module;
  /**
   * The Storage is looked up per get, not captured when the factory is made.
   */
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideGeofenceLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public GeofenceLocalSource get() {
    // The Storage is resolved first, and then the module constructs the source over it.
    return provideGeofenceLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideGeofenceLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideGeofenceLocalSourceFactory(module, storageProvider);
  }

  public static GeofenceLocalSource provideGeofenceLocalSource(PrefsModule instance, Storage storage) {
    // Throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideGeofenceLocalSource(storage));
  }
}
