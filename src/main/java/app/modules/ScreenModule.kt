/*
 * Plain construction methods for one screen. provideFavoritesSource makes a FavoritesSource with
 * no arguments. provideFavoritesRepository wraps whichever FavoritesSource it is given in a
 * FavoritesRepositoryImpl. provideUnitsFilterPresenter builds a UnitsFilterPresenter from three
 * services passed in.
 */
package app.modules

import app.favorites.FavoritesRepositoryImpl
import app.favorites.FavoritesSource
import app.executor.PostExecutionThread
import app.repository.FavoritesRepository
import app.ui.filter.UnitsFilterPresenter
import app.usecase.FavoriteManager
import app.usecase.TimeZoneService

/** What a screen component builds afresh: the favourites over the shared favourite ids. */
class ScreenModule {
    /**
     * Builds a new FavoritesSource on every call, since the method holds no field to reuse.
     */
    fun provideFavoritesSource(): FavoritesSource = FavoritesSource()
    fun provideFavoritesRepository(favoritesSource: FavoritesSource): FavoritesRepository = FavoritesRepositoryImpl(favoritesSource)
    /**
     * The return type is inferred as UnitsFilterPresenter, with arguments passed in the same order
     * they are received.
     */
    fun provideUnitsFilterPresenter(postExecutionThread: PostExecutionThread, favoriteManager: FavoriteManager, timeZoneService: TimeZoneService) =
        UnitsFilterPresenter(postExecutionThread, favoriteManager, timeZoneService)
}
