package app.usecase.account

import app.repository.AccountRepository
import app.repository.UserSettingsStore

class AccountInfoUseCase(
    private val sessionStore: UserSettingsStore,
    private val accountRepository: AccountRepository
)
