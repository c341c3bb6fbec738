package app.usecase.favorites

import app.repository.FavoritesRepository
import app.repository.UserSettingsStore

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class FavoritesCheckUseCase(
    private val sessionStore: UserSettingsStore,
    private val favoritesRepository: FavoritesRepository
)
