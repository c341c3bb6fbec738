/*
 * Checks the settings view model on fakes: the choices made through its events, the push switch
 * with its duplicate dialog, and what opening the screen loads. Every test builds view models
 * through viewModel(), and they all share this instance's fakes, so a second view model sees
 * whatever the first one stored or called. Loading and push results are awaited with awaitUntil,
 * while the dialog choices are checked right after their events, so those take effect at once.
 */
package app.settings

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import app.repository.AnalyticsTracker
import app.repository.ExpirationRepository
import app.repository.NotificationRepository
import app.repository.UserMessageRepository
import app.repository.UserSettingsStore
import app.settings.screen.SettingsUiEvent
import app.settings.screen.SettingsViewModel
import app.usecase.LogEventUseCase
import app.usecase.message.UserMessageService
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.AppUser
import com.jalberix.bravaro.domain.entities.ExpirationInfo
import com.jalberix.bravaro.domain.entities.UserMessage
import model.AutoLock
import model.NightMode
import model.Ringtone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * canChangePassword is true so that the loaded state reports hasPassword.
     */
    private val store = Fake(mutableMapOf("getCurrentUser" to AppUser(10, "dispatcher", canChangePassword = true)))
    /**
     * Three days left, so the expiry alert shows; the third test later answers 30 to hide it.
     */
    private val expiration = Fake(mutableMapOf("getExpirationInfo" to ExpirationInfo(3)))
    private val notifications = Fake()
    /**
     * Two messages, one of them read, with a null between them: the loaded state keeps the two
     * messages and counts one unread.
     */
    private val messages = Fake(
        mutableMapOf("getUserMessages" to listOf(UserMessage(1, "a", "b"), null, UserMessage(2, "c", "d", isRead = true)))
    )

    private fun viewModel() = SettingsViewModel(
        app,
        store.of<UserSettingsStore>(),
        expiration.of<ExpirationRepository>(),
        notifications.of<NotificationRepository>(),
        UserMessageService(store.of<UserSettingsStore>(), messages.of<UserMessageRepository>()),
        LogEventUseCase(Fake().of<AnalyticsTracker>())
    )

    /** The night mode goes back to the system's: left dark, the next test's start would change it and recreate the activities earlier tests left open. */
    @After
    fun restoreNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun eachDialogsChoiceIsShownKeptAndTheThemeApplied() {
        val viewModel = viewModel()
        // Five choices are made in a row; DARK must also become AppCompat's default night mode at
        // once.
        viewModel.handleUiEvent(SettingsUiEvent.NightModeChanged(NightMode.DARK))
        viewModel.handleUiEvent(SettingsUiEvent.RingtoneChanged(Ringtone.SILENT))
        viewModel.handleUiEvent(SettingsUiEvent.AutoLockChanged(AutoLock.FIVE_MINUTES))
        viewModel.handleUiEvent(SettingsUiEvent.GeofencesAsAddressesToggled)
        viewModel.handleUiEvent(SettingsUiEvent.HistoryToggled)
        assertEquals(NightMode.DARK, viewModel.uiState.value.nightMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // A second view model built on the same fakes must show every choice again, so the choices
        // outlive the view model that took them; the single toggles leave geofences as addresses
        // on and history off.
        val reopened = viewModel().uiState.value
        assertEquals(NightMode.DARK, reopened.nightMode)
        assertEquals(Ringtone.SILENT, reopened.ringtone)
        assertEquals(AutoLock.FIVE_MINUTES, reopened.autoLock)
        assertTrue(reopened.geofencesAsAddresses)
        assertFalse(reopened.historyEnabled)
    }

    @Test
    fun turningPushOnAsksAboutDuplicatesUntilTheyAreAvoided() {
        val viewModel = viewModel()
        // Each switch sends exactly one setNotificationsEnabled call, and the helper waits for
        // that one extra call before the test goes on.
        fun toggle(on: Boolean) {
            val sent = notifications.calls.size
            viewModel.handleUiEvent(SettingsUiEvent.PushToggled(app, on))
            awaitUntil { notifications.calls.size == sent + 1 }
        }
        // The first switch-on raises the duplicate dialog; once it is confirmed,
        // duplicationAvoided stays set, so switching off and on again does not raise it.
        toggle(true)
        assertTrue(viewModel.uiState.value.showDuplicateDialog)
        viewModel.handleUiEvent(SettingsUiEvent.DuplicateConfirmed)
        assertTrue(viewModel.uiState.value.duplicationAvoided)
        assertFalse(viewModel.uiState.value.showDuplicateDialog)
        toggle(false)
        toggle(true)
        assertFalse(viewModel.uiState.value.showDuplicateDialog)
        // The three calls, in order, show that each switch reached the repository once and that
        // nothing else did.
        assertEquals(
            listOf("setNotificationsEnabled(true)", "setNotificationsEnabled(false)", "setNotificationsEnabled(true)"),
            notifications.calls
        )
    }

    @Test
    fun openingLoadsTheAccountItsExpiryAndTheUnreadAnnouncements() {
        val viewModel = viewModel()
        viewModel.handleUiEvent(SettingsUiEvent.ScreenOpened)
        // A filled accountName marks the end of the first load.
        awaitUntil { viewModel.uiState.value.accountName.isNotEmpty() }
        val state = viewModel.uiState.value
        assertTrue(state.hasPassword)
        assertTrue(state.isExpirationAlertVisible)
        assertEquals(3, state.daysLeft)
        assertEquals(2, state.userMessages.size)
        assertEquals(1, state.unreadCount)

        // With 30 days left the second opening hides the alert; this time the wait is for
        // showLoading to turn false.
        expiration.answers["getExpirationInfo"] = ExpirationInfo(30)
        viewModel.handleUiEvent(SettingsUiEvent.ScreenOpened)
        awaitUntil { !viewModel.uiState.value.showLoading }
        assertFalse(viewModel.uiState.value.isExpirationAlertVisible)

        // passwordChanged holds the result only until PasswordHandled sets it back to null.
        viewModel.handleUiEvent(SettingsUiEvent.PasswordChanged(true))
        assertEquals(true, viewModel.uiState.value.passwordChanged)
        viewModel.handleUiEvent(SettingsUiEvent.PasswordHandled)
        assertEquals(null, viewModel.uiState.value.passwordChanged)

        // The FAQ link opens through an ACTION_VIEW intent, which is found among the activities
        // the application started.
        viewModel.handleUiEvent(SettingsUiEvent.FaqClicked)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(app.getString(R.string.faq_url), started.dataString)
    }
}
