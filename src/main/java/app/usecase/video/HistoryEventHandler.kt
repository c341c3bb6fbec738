package app.usecase.video

import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository

class HistoryEventHandler(
    private val videoFilesRepository: VideoFilesRepository,
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
)
