package app.usecase.message

import app.repository.UserMessageRepository
import app.repository.UserSettingsStore

class NoticeViewEvent(
    private val sessionStore: UserSettingsStore,
    private val userMessageRepository: UserMessageRepository
)
