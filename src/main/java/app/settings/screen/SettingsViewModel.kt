/*
 * Backs the settings list. The state starts from the choices kept in the "settings"
 * SharedPreferences file, and ScreenOpened then loads the account, the expiry and the
 * announcements. Every other choice goes through save, which updates the StateFlow first and
 * writes the preference afterwards, so the screen never waits on storage. The night mode is also
 * applied at once through AppCompatDelegate, and the push switch is sent to the notification
 * repository.
 */
package app.settings.screen

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import app.repository.ExpirationRepository
import app.repository.NotificationRepository
import app.repository.UserSettingsStore
import app.usecase.LogEventUseCase
import app.usecase.message.UserMessageService
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import id.call
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import model.AutoLock
import model.NightMode
import model.Ringtone

/**
 * The settings list. Opening it loads the account, its expiry and the announcements; each choice
 * is shown at once and kept in the app's settings (the theme is applied too, and the push switch
 * goes to the notification repository).
 */
class SettingsViewModel(
    private val application: Application,
    private val sessionStore: UserSettingsStore,
    private val expirationRepository: ExpirationRepository,
    private val notificationRepository: NotificationRepository,
    private val userMessageService: UserMessageService,
    private val logEventUseCase: LogEventUseCase
) : ViewModel() {

    /**
     * ThemeInitializer reads this same file and these keys at start, so a stored night mode is
     * applied on the next launch as well.
     */
    private val prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Seeded synchronously from storage, so kept choices show before load() returns anything.
     */
    private val _uiState = MutableStateFlow(saved())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /** A route the settings graph opens when it is next shown. */
    var pendingRoute: String? = null
        private set

    fun setPendingRoute(route: String?) {
        pendingRoute = route
    }

    /** The unit card configuration keeps its own view model: nothing is handed over to it. */
    fun prepareUnitCardConfiguration() = Unit

    /**
     * Dispatches every SettingsUiEvent; the when is exhaustive over the sealed class, so a new
     * event does not compile until it is handled here.
     */
    fun handleUiEvent(event: SettingsUiEvent) {
        when (event) {
            SettingsUiEvent.ScreenOpened -> load()
            SettingsUiEvent.ScreenClosed -> Unit
            SettingsUiEvent.PasswordHandled -> _uiState.update { it.copy(passwordChanged = null) }
            is SettingsUiEvent.PasswordChanged -> _uiState.update { it.copy(passwordChanged = event.isSuccess) }
            is SettingsUiEvent.BadgeHidden -> _uiState.update { it.copy(showSettingsBadge = event.isVisible) }
            is SettingsUiEvent.NightModeChanged -> {
                // Saved by enum name, which is the form both enumValue and ThemeInitializer look
                // up.
                save(KEY_NIGHT_MODE, event.nightMode.name) { it.copy(nightMode = event.nightMode) }
                // Applies the theme at once with the same mapping ThemeInitializer uses, e.g. DARK
                // gives MODE_NIGHT_YES.
                AppCompatDelegate.setDefaultNightMode(
                    when (event.nightMode) {
                        NightMode.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        NightMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                        NightMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
                    }
                )
            }
            is SettingsUiEvent.RingtoneChanged -> save(KEY_RINGTONE, event.ringtone.name) { it.copy(ringtone = event.ringtone) }
            is SettingsUiEvent.AutoLockChanged -> save(KEY_AUTO_LOCK, event.autoLock.name) { it.copy(autoLock = event.autoLock) }
            is SettingsUiEvent.PushToggled -> {
                // Turning the switch on while duplicationAvoided is false shows the duplicate
                // dialog, e.g. isChecked true with duplicationAvoided false gives
                // showDuplicateDialog true; turning it off always hides the dialog.
                save(KEY_PUSH, event.isChecked) {
                    it.copy(pushSubscribed = event.isChecked, showDuplicateDialog = event.isChecked && !it.duplicationAvoided)
                }
                // Each run sends the switch as it is when the run starts, so the last run leaves it right.
                call { notificationRepository.setNotificationsEnabled(_uiState.value.pushSubscribed) }.execute()
            }
            // Both answers store the choice and close the dialog; after Confirmed, later
            // switch-ons no longer show it.
            SettingsUiEvent.DuplicateConfirmed -> save(KEY_NO_DUPLICATES, true) {
                it.copy(duplicationAvoided = true, showDuplicateDialog = false)
            }
            SettingsUiEvent.DuplicateCancelled -> save(KEY_NO_DUPLICATES, false) {
                it.copy(duplicationAvoided = false, showDuplicateDialog = false)
            }
            // Dismissing stores nothing, so the dialog comes back on the next switch-on.
            SettingsUiEvent.DuplicateDismissed -> _uiState.update { it.copy(showDuplicateDialog = false) }
            // The stored value is computed before save changes the state, so it equals the new
            // state: historyEnabled true stores false and the state becomes false.
            SettingsUiEvent.HistoryToggled -> save(KEY_HISTORY, !_uiState.value.historyEnabled) {
                it.copy(historyEnabled = !it.historyEnabled)
            }
            SettingsUiEvent.GeofencesAsAddressesToggled -> save(KEY_GEOFENCES, !_uiState.value.geofencesAsAddresses) {
                it.copy(geofencesAsAddresses = !it.geofencesAsAddresses)
            }
            // Only logs; AccountSettingsScreen does the navigation.
            SettingsUiEvent.AccountClicked -> logEventUseCase.execute(AnalyticsEvent("settings_account")).execute()
            // The Application context is not an activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start whatever handles faq_url from it.
            SettingsUiEvent.FaqClicked -> application.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(application.getString(R.string.faq_url)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * Turns the loader on, then fetches the user, the expiry and the announcements together in one
     * call; on failure the loader goes off and every other field keeps its previous value.
     */
    private fun load() {
        _uiState.update { it.copy(showLoading = true) }
        call {
            Triple(sessionStore.getCurrentUser(), expirationRepository.getExpirationInfo(false), userMessageService.messages())
        }.subscribe { result ->
            result.fold({ _uiState.update { it.copy(showLoading = false) } }) { (user, expiration, messages) ->
                _uiState.update {
                    // isExpirationAlertVisible is true only for 0..EXPIRATION_ALERT_DAYS days
                    // left: 3 shows it, while 8 and -1 do not. A null user sets isLoggedIn false,
                    // an empty name and hasPassword false.
                    it.copy(
                        showLoading = false,
                        isLoggedIn = user != null,
                        accountName = user?.name.orEmpty(),
                        hasPassword = user?.canChangePassword == true,
                        daysLeft = expiration.daysLeft,
                        isExpirationAlertVisible = expiration.daysLeft in 0..EXPIRATION_ALERT_DAYS,
                        userMessages = messages,
                        unreadCount = messages.count { message -> !message.isRead }
                    )
                }
            }
        }
    }

    /** The choices as they were kept, with the app's version and what the system allows. */
    private fun saved() = SettingsUiState(
        nightMode = enumValue(KEY_NIGHT_MODE, NightMode.SYSTEM),
        ringtone = enumValue(KEY_RINGTONE, Ringtone.DEFAULT),
        autoLock = enumValue(KEY_AUTO_LOCK, AutoLock.NEVER),
        pushEnabled = NotificationManagerCompat.from(application).areNotificationsEnabled(),
        pushSubscribed = prefs.getBoolean(KEY_PUSH, false),
        duplicationAvoided = prefs.getBoolean(KEY_NO_DUPLICATES, false),
        historyEnabled = prefs.getBoolean(KEY_HISTORY, true),
        geofencesAsAddresses = prefs.getBoolean(KEY_GEOFENCES, false),
        hasFaq = application.getString(R.string.faq_url).isNotEmpty(),
        appVersion = application.packageManager.getPackageInfo(application.packageName, 0).versionName.orEmpty()
    )

    /**
     * Finds the constant whose name was stored under key; a missing key or a renamed constant
     * gives default, e.g. stored "DARK" gives NightMode.DARK.
     */
    private inline fun <reified E : Enum<E>> enumValue(key: String, default: E): E =
        enumValues<E>().firstOrNull { it.name == prefs.getString(key, null) } ?: default

    /**
     * The state changes first, so the screen updates at once, and SharedPreferences.apply then
     * writes to disk asynchronously. Booleans are kept as booleans because saved() reads those
     * keys with getBoolean, which throws on a string. Every other value is kept as its toString.
     */
    private fun save(key: String, value: Any, change: (SettingsUiState) -> SettingsUiState) {
        _uiState.update(change)
        prefs.edit().apply {
            if (value is Boolean) putBoolean(key, value) else putString(key, value.toString())
        }.apply()
    }

    /**
     * These keys are shared with ThemeInitializer; renaming one loses the choice kept under the
     * old key, which then falls back to its default.
     */
    companion object {
        const val PREFS = "settings"
        const val KEY_NIGHT_MODE = "night_mode"
        const val KEY_RINGTONE = "ringtone"
        const val KEY_AUTO_LOCK = "auto_lock"
        const val KEY_PUSH = "push_subscribed"
        const val KEY_NO_DUPLICATES = "push_duplication_avoided"
        const val KEY_HISTORY = "notifications_in_history"
        const val KEY_GEOFENCES = "geofences_as_addresses"
        const val EXPIRATION_ALERT_DAYS = 7
    }
}
