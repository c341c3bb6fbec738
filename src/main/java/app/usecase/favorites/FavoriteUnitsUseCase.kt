/*
 * Created empty; the favorites repository arrives later through a lateinit property, which must be
 * set before use.
 */
package app.usecase.favorites

import app.repository.FavoritesRepository

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class FavoriteUnitsUseCase {
    lateinit var favoritesRepository: FavoritesRepository
}
