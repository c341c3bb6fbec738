/*
 * Defines the settings list's state and the events its screens send. SettingsViewModel holds one
 * SettingsUiState in a StateFlow, replaces it with a copy on each SettingsUiEvent, and the screens
 * redraw from it.
 */
package app.settings.screen

import android.content.Context
import com.jalberix.bravaro.domain.entities.UserMessage
import model.AutoLock
import model.NightMode
import model.Ringtone

/**
 * The settings list: the account and its expiry, the announcements, the choices of each section
 * and the app version. [passwordChanged] carries a password change's outcome until it is shown.
 */
data class SettingsUiState(
    val isLoggedIn: Boolean = true,
    val showLoading: Boolean = false,
    val accountName: String = "",
    val isExpirationAlertVisible: Boolean = false,
    val daysLeft: Int = 0,
    val userMessages: List<UserMessage> = emptyList(),
    val unreadCount: Int = 0,
    val nightMode: NightMode = NightMode.SYSTEM,
    val ringtone: Ringtone = Ringtone.DEFAULT,
    val autoLock: AutoLock = AutoLock.NEVER,
    val pushEnabled: Boolean = true,
    val pushSubscribed: Boolean = false,
    val duplicationAvoided: Boolean = false,
    val historyEnabled: Boolean = true,
    val showDuplicateDialog: Boolean = false,
    val geofencesAsAddresses: Boolean = false,
    val hasPassword: Boolean = false,
    val hasFaq: Boolean = false,
    val showSettingsBadge: Boolean = false,
    val passwordChanged: Boolean? = null,
    val appVersion: String = ""
)

/** What the settings screens tell the settings view model. */
sealed class SettingsUiEvent {
    object ScreenOpened : SettingsUiEvent()
    object ScreenClosed : SettingsUiEvent()
    /**
     * Sent once the password change outcome has been shown, so passwordChanged goes back to null
     * and is not shown again.
     */
    object PasswordHandled : SettingsUiEvent()
    data class PasswordChanged(val isSuccess: Boolean) : SettingsUiEvent()
    /**
     * The view model copies isVisible straight into showSettingsBadge.
     */
    data class BadgeHidden(val isVisible: Boolean) : SettingsUiEvent()
    data class NightModeChanged(val nightMode: NightMode) : SettingsUiEvent()
    data class RingtoneChanged(val ringtone: Ringtone) : SettingsUiEvent()
    data class AutoLockChanged(val autoLock: AutoLock) : SettingsUiEvent()
    /**
     * Dismissed only hides the duplicate dialog; Confirmed and Cancelled also store the choice in
     * duplicationAvoided.
     */
    object DuplicateDismissed : SettingsUiEvent()
    object DuplicateConfirmed : SettingsUiEvent()
    object DuplicateCancelled : SettingsUiEvent()
    object AccountClicked : SettingsUiEvent()
    object FaqClicked : SettingsUiEvent()
    /**
     * These two toggles carry no value: the view model flips whatever the state currently holds.
     */
    object GeofencesAsAddressesToggled : SettingsUiEvent()
    /**
     * isChecked becomes pushSubscribed; turning it on while duplicationAvoided is false also
     * raises the duplicate dialog.
     */
    data class PushToggled(val context: Context, val isChecked: Boolean) : SettingsUiEvent()
    object HistoryToggled : SettingsUiEvent()
}
