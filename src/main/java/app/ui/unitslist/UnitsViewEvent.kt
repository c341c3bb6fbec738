package app.ui.unitslist

import android.app.Application
import app.ui.navigation.Router
import app.usecase.InfoDataUseCase
import app.usecase.LogEventUseCase
import app.usecase.NetworkSettingsUseCase
import app.usecase.UnitPropertyUseCase
import app.usecase.UnitsOrderUseCase
import app.usecase.command.CommandListUseCase
import app.usecase.favorites.FavoritesAddUseCase
import app.usecase.favorites.FavoritesCheckUseCase
import app.usecase.favorites.FavoritesClearUseCase
import app.usecase.favorites.FavoritesListUseCase
import app.usecase.favorites.FavoritesObserveUseCase
import app.usecase.favorites.FavoritesRemoveUseCase
import app.usecase.favorites.FavoritesSortUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitsViewEvent(
    private val application: Application,
    private val favoritesAddUseCase: FavoritesAddUseCase,
    private val favoritesRemoveUseCase: FavoritesRemoveUseCase,
    private val favoritesCheckUseCase: FavoritesCheckUseCase,
    private val favoritesListUseCase: FavoritesListUseCase,
    private val favoritesClearUseCase: FavoritesClearUseCase,
    private val favoritesObserveUseCase: FavoritesObserveUseCase,
    private val networkSettingsUseCase: NetworkSettingsUseCase,
    private val infoDataUseCase: InfoDataUseCase,
    private val unitsOrderUseCase: UnitsOrderUseCase,
    private val favoritesSortUseCase: FavoritesSortUseCase,
    private val commandListUseCase: CommandListUseCase,
    private val unitPropertyUseCase: UnitPropertyUseCase,
    private val router: Router,
    private val logEventUseCase: LogEventUseCase
)
