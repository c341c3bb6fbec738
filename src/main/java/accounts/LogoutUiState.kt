/*
 * Holds the accounts screen's state as one immutable snapshot that is replaced on each change, and
 * the events that carry the user's actions back to the view model.
 */
package accounts

import com.jalberix.bravaro.domain.entities.AppAccount
import login.accountList.AccountListDialog

/**
 * The accounts screen: the saved accounts (the current one first), the dialogs shown, and what
 * the last action ended in (signed out, no accounts left, refused).
 */
data class LogoutUiState(
    val title: String? = null,
    val accounts: List<AppAccount> = emptyList(),
    val currentAccount: AppAccount? = null,
    val dialogs: Set<AccountListDialog> = emptySet(),
    val isLogoutSuccess: Boolean = false,
    val isNoAccounts: Boolean = false,
    val isAccessDenied: Boolean = false
)

/** What the accounts screen tells its view model. */
sealed class LogoutUiEvent {
    /**
     * The events without data are objects: one shared instance each, compared by identity.
     */
    object StartLogout : LogoutUiEvent()
    object Finish : LogoutUiEvent()
    object Dismissed : LogoutUiEvent()
    object BackPressed : LogoutUiEvent()
    data class ConfirmAccount(val account: AppAccount) : LogoutUiEvent()
    data class ShowLogoutDialog(val confirm: Boolean) : LogoutUiEvent()
    /**
     * One event covers both row actions of the picker; delete tells a pick for deletion from a
     * pick to switch to.
     */
    data class SelectAccount(val account: AppAccount, val delete: Boolean) : LogoutUiEvent()
}
