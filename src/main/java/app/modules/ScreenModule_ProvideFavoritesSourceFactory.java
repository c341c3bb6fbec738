/*
 * Adapts ScreenModule.provideFavoritesSource to a Dagger Factory. The source needs no inputs, so
 * this class holds only the module and calls it on each get. It caches nothing, so every get
 * returns whatever new object the module builds.
 */
package app.modules;

import app.favorites.FavoritesSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides FavoritesSource from ScreenModule.provideFavoritesSource, in the form of Dagger's generated factories. */
public final class ScreenModule_ProvideFavoritesSourceFactory implements Factory<FavoritesSource> {
  private final ScreenModule module;

  public ScreenModule_ProvideFavoritesSourceFactory(ScreenModule module) {
    this.module = module;
  }

  @Override
  public FavoritesSource get() {
    return provideFavoritesSource(module);
  }

  public static ScreenModule_ProvideFavoritesSourceFactory create(ScreenModule module) {
    return new ScreenModule_ProvideFavoritesSourceFactory(module);
  }

  public static FavoritesSource provideFavoritesSource(ScreenModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesSource());
  }
}
