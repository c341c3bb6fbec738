/*
 * Adapts ScreenModule.provideFavoritesRepository to a Dagger Factory for FavoritesRepository. Each
 * get first asks favoritesSourceProvider for a FavoritesSource and then passes it to the module
 * method, which wraps it in a FavoritesRepositoryImpl. This factory stores only the module and the
 * provider, so it never reuses a repository between calls.
 */
package app.modules;

import app.favorites.FavoritesSource;
import app.repository.FavoritesRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/** Provides FavoritesRepository from ScreenModule.provideFavoritesRepository, in the form of Dagger's generated factories. */
public final class ScreenModule_ProvideFavoritesRepositoryFactory implements Factory<FavoritesRepository> {
  private final ScreenModule module;
  private final Provider<FavoritesSource> favoritesSourceProvider;

  public ScreenModule_ProvideFavoritesRepositoryFactory(ScreenModule module, Provider<FavoritesSource> favoritesSourceProvider) {
    this.module = module;
    this.favoritesSourceProvider = favoritesSourceProvider;
  }

  @Override
  public FavoritesRepository get() {
    // The FavoritesSource is requested on every call. Whether it is the same object each time
    // depends on how that binding is provided, not on this class.
    return provideFavoritesRepository(module, favoritesSourceProvider.get());
  }

  public static ScreenModule_ProvideFavoritesRepositoryFactory create(ScreenModule module, Provider<FavoritesSource> favoritesSourceProvider) {
    return new ScreenModule_ProvideFavoritesRepositoryFactory(module, favoritesSourceProvider);
  }

  public static FavoritesRepository provideFavoritesRepository(ScreenModule instance, FavoritesSource favoritesSource) {
    // A null FavoritesRepository from the module method causes a NullPointerException here, so
    // injected code never receives null.
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesRepository(favoritesSource));
  }
}
