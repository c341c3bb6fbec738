/*
 * Turns LogoutUiEvents into use-case calls and folds each result into the single LogoutUiState
 * flow. Every failure sets isAccessDenied. A successful switch, add or logout logs the logout
 * event and sets isLogoutSuccess, which stays set until Finish clears it. Dialog visibility is a
 * set of AccountListDialog values kept in the same state.
 */
package login.accountList

import accounts.LogoutUiEvent
import accounts.LogoutUiState
import androidx.lifecycle.ViewModel
import app.usecase.LogEventUseCase
import app.usecase.account.AccountInfoUseCase
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import id.UseCaseCall
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The dialogs of the accounts screen. */
enum class AccountListDialog { SHOW_LOGOUT }

/**
 * The accounts screen: lists the saved accounts, switches to one (signing out to sign in with
 * it), deletes one, or signs out.
 */
class AccountListViewModel(
    private val accountInfoUseCase: AccountInfoUseCase,
    private val logEventUseCase: LogEventUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(LogoutUiState())
    val uiState: StateFlow<LogoutUiState> = _uiState.asStateFlow()

    /**
     * Adding to or removing from a set makes repeats harmless: showing a dialog twice leaves one
     * entry, and hiding an absent one changes nothing.
     */
    fun setDialogVisibility(dialog: AccountListDialog, state: Boolean) = _uiState.update {
        it.copy(dialogs = if (state) it.dialogs + dialog else it.dialogs - dialog)
    }

    fun handleUiEvent(event: LogoutUiEvent) {
        when (event) {
            LogoutUiEvent.StartLogout -> load()
            // The outcomes are one-shot: a screen opened again starts without them.
            LogoutUiEvent.Finish -> _uiState.update {
                it.copy(isLogoutSuccess = false, isNoAccounts = false, isAccessDenied = false)
            }
            LogoutUiEvent.Dismissed -> _uiState.update { it.copy(dialogs = emptySet()) }
            // The "+" of the screen: sign out to sign in with a new account.
            LogoutUiEvent.BackPressed -> signOut(accountInfoUseCase.switchTo(null))
            is LogoutUiEvent.ConfirmAccount -> signOut(accountInfoUseCase.switchTo(event.account))
            is LogoutUiEvent.ShowLogoutDialog ->
                if (event.confirm) setDialogVisibility(AccountListDialog.SHOW_LOGOUT, true) else signOut(accountInfoUseCase.logout())
            is LogoutUiEvent.SelectAccount ->
                if (!event.delete) {
                    signOut(accountInfoUseCase.switchTo(event.account))
                } else {
                    // Deleting does not sign out. The remaining accounts replace the list, and an
                    // empty remainder raises isNoAccounts.
                    accountInfoUseCase.delete(event.account).subscribe { result ->
                        result.fold({ _uiState.update { it.copy(isAccessDenied = true) } }) { left ->
                            _uiState.update { it.copy(accounts = left, isNoAccounts = left.isEmpty()) }
                        }
                    }
                }
        }
    }

    private fun load() {
        // The title is read from userName when the result arrives, not when load is called.
        accountInfoUseCase.accounts().subscribe { result ->
            result.fold({ _uiState.update { it.copy(isAccessDenied = true) } }) { (current, accounts) ->
                _uiState.update {
                    it.copy(title = accountInfoUseCase.userName(), accounts = accounts, currentAccount = current)
                }
            }
        }
    }

    /**
     * Switching accounts, adding one and logging out all pass through this method, so each logs
     * the same analytics event on success.
     */
    private fun signOut(run: UseCaseCall<Unit>) {
        run.subscribe { result ->
            result.fold({ _uiState.update { it.copy(isAccessDenied = true) } }) {
                // The first execute builds the analytics call and the second runs it, before the
                // success flag is set.
                logEventUseCase.execute(AnalyticsEvent("logout")).execute()
                _uiState.update { it.copy(isLogoutSuccess = true) }
            }
        }
    }
}
