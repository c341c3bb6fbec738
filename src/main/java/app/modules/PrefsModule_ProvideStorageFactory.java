/*
 * Adapts PrefsModule.provideStorage to a Dagger Factory for Storage. Each get asks contextProvider
 * for an Android Context and passes it to the module method. This class caches nothing, so every
 * get builds through the module again.
 */
package app.modules;

import android.content.Context;
import app.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides Storage from PrefsModule.provideStorage, in the form of Dagger's generated factories. */
public final class PrefsModule_ProvideStorageFactory implements Factory<Storage> {
  private final PrefsModule module;
  private final Provider<Context> contextProvider;

  public PrefsModule_ProvideStorageFactory(PrefsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Storage get() {
    // The Context is fetched from its provider on each call and is not held by this factory.
    return provideStorage(module, contextProvider.get());
  }

  public static PrefsModule_ProvideStorageFactory create(PrefsModule module, Provider<Context> contextProvider) {
    return new PrefsModule_ProvideStorageFactory(module, contextProvider);
  }

  public static Storage provideStorage(PrefsModule instance, Context context) {
    // If the module method returns null, a NullPointerException is thrown here instead of a null
    // Storage.
    return Preconditions.checkNotNullFromProvides(instance.provideStorage(context));
  }
}
