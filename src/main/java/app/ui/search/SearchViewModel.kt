package app.ui.search

import app.ui.navigation.Router
import app.usecase.UnitPropertyUseCase
import app.usecase.favorites.FavoritesRemoveUseCase
import app.usecase.favorites.FavoritesSearchUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class SearchViewModel(
    private val favoritesSearchUseCase: FavoritesSearchUseCase,
    private val favoritesRemoveUseCase: FavoritesRemoveUseCase,
    private val unitPropertyUseCase: UnitPropertyUseCase,
    private val router: Router
)
