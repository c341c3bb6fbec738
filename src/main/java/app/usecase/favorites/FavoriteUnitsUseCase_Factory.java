/*
 * Has only a static creator and a private constructor, so it is never instantiated; the repository
 * is not set here.
 */
package app.usecase.favorites;

/** Creates FavoriteUnitsUseCase, in the form of Dagger's generated factories; its members are injected after. */
public final class FavoriteUnitsUseCase_Factory {
  private FavoriteUnitsUseCase_Factory() {}

  public static FavoriteUnitsUseCase newInstance() {
    return new FavoriteUnitsUseCase();
  }
}
