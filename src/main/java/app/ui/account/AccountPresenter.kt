package app.ui.account

import app.usecase.LogEventUseCase
import app.usecase.VideoSyncManager
import app.usecase.account.AccountInfoUseCase
import app.usecase.favorites.FavoritesSettingsUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class AccountPresenter(
    private val logEventUseCase: LogEventUseCase,
    private val videoSyncManager: VideoSyncManager,
    private val accountInfoUseCase: AccountInfoUseCase,
    private val favoritesSettingsUseCase: FavoritesSettingsUseCase
)
