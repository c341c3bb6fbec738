package app.usecase.video

import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository

class HistoryStreamProvider(
    private val videoFilesRepository: VideoFilesRepository,
    private val sessionStore: UserSettingsStore
)
