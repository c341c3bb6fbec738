package app.usecase.video

import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository

class HistoryDataUseCase(
    private val videoFilesRepository: VideoFilesRepository,
    private val sessionStore: UserSettingsStore
)
