package app.modules

import app.favorites.FavoritesRepositoryImpl
import app.favorites.FavoritesSource
import app.repository.FavoritesRepository

/** What a screen component builds afresh: the favourites over the shared favourite ids. */
class ScreenModule {
    fun provideFavoritesSource(): FavoritesSource = FavoritesSource()
    fun provideFavoritesRepository(favoritesSource: FavoritesSource): FavoritesRepository = FavoritesRepositoryImpl(favoritesSource)
}
