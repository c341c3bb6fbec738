package app.usecase.favorites

import app.repository.FavoritesRepository

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class FavoritesListUseCase(
    private val favoritesRepository: FavoritesRepository
)
