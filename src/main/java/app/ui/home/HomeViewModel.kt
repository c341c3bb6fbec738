package app.ui.home

import android.app.Application
import app.ui.navigation.Router
import app.usecase.LogEventUseCase
import app.usecase.NetworkSettingsUseCase
import app.usecase.UnitPropertyUseCase
import app.usecase.VideoSyncManager
import app.usecase.favorites.FavoriteUnitsUseCase
import app.usecase.favorites.FavoritesAddUseCase
import app.usecase.favorites.FavoritesCheckUseCase
import app.usecase.favorites.FavoritesClearUseCase
import app.usecase.favorites.FavoritesListUseCase
import app.usecase.favorites.FavoritesObserveUseCase
import app.usecase.favorites.FavoritesRemoveUseCase
import app.usecase.favorites.FavoritesSearchUseCase
import app.usecase.favorites.FavoritesToggleUseCase
import app.usecase.language.LanguageService

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class HomeViewModel(
    private val application: Application,
    private val videoSyncManager: VideoSyncManager,
    private val favoritesSearchUseCase: FavoritesSearchUseCase,
    private val favoritesClearUseCase: FavoritesClearUseCase,
    private val favoritesObserveUseCase: FavoritesObserveUseCase,
    private val favoritesListUseCase: FavoritesListUseCase,
    private val favoriteUnitsUseCase: FavoriteUnitsUseCase,
    private val favoritesToggleUseCase: FavoritesToggleUseCase,
    private val favoritesAddUseCase: FavoritesAddUseCase,
    private val favoritesRemoveUseCase: FavoritesRemoveUseCase,
    private val favoritesCheckUseCase: FavoritesCheckUseCase,
    private val unitPropertyUseCase: UnitPropertyUseCase,
    private val languageService: LanguageService,
    private val logEventUseCase: LogEventUseCase,
    private val networkSettingsUseCase: NetworkSettingsUseCase,
    private val router: Router
)
