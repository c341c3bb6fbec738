/*
 * Connects PrefsModule.provideVehicleLocalSource to Dagger's Factory interface. The component
 * keeps one instance made by create. Each get fetches a Storage from storageProvider and passes it
 * to the module method. No VehicleLocalSource is kept here, so repeated get calls build through
 * the module.
 */
package app.modules;

import app.storage.Storage;
import app.vehicles.VehicleLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides VehicleLocalSource from PrefsModule.provideVehicleLocalSource, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideVehicleLocalSourceFactory implements Factory<VehicleLocalSource> {
  private final PrefsModule module;
  private final Provider<Storage> storageProvider;

  public PrefsModule_ProvideVehicleLocalSourceFactory(PrefsModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public VehicleLocalSource get() {
    // Storage is pulled from the provider on every call, so the module receives whatever that
    // binding yields at that moment.
    return provideVehicleLocalSource(module, storageProvider.get());
  }

  public static PrefsModule_ProvideVehicleLocalSourceFactory create(PrefsModule module, Provider<Storage> storageProvider) {
    return new PrefsModule_ProvideVehicleLocalSourceFactory(module, storageProvider);
  }

  public static VehicleLocalSource provideVehicleLocalSource(PrefsModule instance, Storage storage) {
    // Throws NullPointerException if the module method returns null, keeping null out of the
    // object graph.
    return Preconditions.checkNotNullFromProvides(instance.provideVehicleLocalSource(storage));
  }
}
