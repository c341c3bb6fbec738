/*
 * Assigns the favorites repository straight to the instance's lateinit field; this must run after
 * newInstance and before the use case reads the field, or Kotlin throws on the uninitialised
 * property.
 */
package app.usecase.favorites;

/** Sets the members of FavoriteUnitsUseCase that the graph injects, in the form of Dagger's generated injectors. */
public final class FavoriteUnitsUseCase_MembersInjector {
  private FavoriteUnitsUseCase_MembersInjector() {}

  public static void injectFavoritesRepository(app.usecase.favorites.FavoriteUnitsUseCase instance, app.repository.FavoritesRepository favoritesRepository) {
    instance.favoritesRepository = favoritesRepository;
  }
}
