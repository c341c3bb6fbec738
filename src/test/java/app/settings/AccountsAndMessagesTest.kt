/*
 * Drives three view models through their UI events, on Fake implementations, and checks both the
 * state they expose and the calls the fakes recorded. Results arrive through the main looper, so
 * each check of a later state comes after awaitUntil. The account test walks one view model
 * through listing, deleting, choosing and signing out, and changes the fakes' answers between
 * steps to steer the next result. The other two tests load info sections and messages and check
 * what gets saved or marked read.
 */
package app.settings

import accounts.LogoutUiEvent
import app.repository.AccountRepository
import app.repository.AnalyticsTracker
import app.repository.UserMessageRepository
import app.repository.UserSettingsStore
import app.usecase.LogEventUseCase
import app.usecase.TimeFormatUseCase
import app.usecase.account.AccountInfoUseCase
import app.usecase.message.NoticeViewEvent
import app.usecase.message.UserMessageService
import com.jalberix.bravaro.data.model.InfoSectionType
import com.jalberix.bravaro.domain.entities.AppAccount
import com.jalberix.bravaro.domain.entities.AppUser
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import com.jalberix.bravaro.domain.entities.UserMessage
import login.accountList.AccountListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.settings.unitinfo.InfoSectionsViewModel
import userMessage.UserMessageUiEvent
import userMessage.UserMessageViewModel

@RunWith(RobolectricTestRunner::class)
class AccountsAndMessagesTest {

    /**
     * JUnit builds a new instance for every test, so each test starts with a store that has no
     * recorded calls; getCurrentUser gives the same user in every test.
     */
    private val store = Fake(mutableMapOf("getCurrentUser" to AppUser(10, "dispatcher")))

    @Test
    fun accountsAreListedSwitchedToDeletedAndSignedOutOf() {
        val a = AppAccount("dispatcher")
        val b = AppAccount("driver")
        val repository = Fake(mutableMapOf("getCurrentAccount" to a, "getAccounts" to listOf(a, b)))
        val viewModel = AccountListViewModel(
            AccountInfoUseCase(store.of<UserSettingsStore>(), repository.of<AccountRepository>()),
            LogEventUseCase(Fake().of<AnalyticsTracker>())
        )
        // StartLogout starts loading the list; a is the current account because getCurrentAccount
        // answers it.
        viewModel.handleUiEvent(LogoutUiEvent.StartLogout)
        awaitUntil { viewModel.uiState.value.accounts.isNotEmpty() }
        assertEquals(a, viewModel.uiState.value.currentAccount)
        assertEquals("dispatcher", viewModel.uiState.value.title)

        // The list is emptied before the delete, so the reload that follows finds no accounts and
        // sets isNoAccounts; SelectAccount(b, true) must end in a single deleteAccount call for b.
        repository.answers["getAccounts"] = emptyList<AppAccount>()
        viewModel.handleUiEvent(LogoutUiEvent.SelectAccount(b, true))
        awaitUntil { viewModel.uiState.value.isNoAccounts }
        assertEquals(listOf("deleteAccount(AppAccount(login=driver))"), repository.called("delete"))

        // Confirming b makes it current and then logs the user out, with exactly one call of each.
        viewModel.handleUiEvent(LogoutUiEvent.ConfirmAccount(b))
        awaitUntil { viewModel.uiState.value.isLogoutSuccess }
        assertEquals(listOf("setCurrentAccount(AppAccount(login=driver))"), repository.called("setCurrent"))
        assertEquals(listOf("logoutUser(logout, false)"), store.called("logoutUser"))

        // Finish clears isLogoutSuccess, so an earlier success can't be mistaken for the result of
        // the failing logout below.
        viewModel.handleUiEvent(LogoutUiEvent.Finish)
        assertFalse(viewModel.uiState.value.isLogoutSuccess)
        // A Throwable answer makes the proxy throw it, so this logout fails, and the view model
        // reports isAccessDenied instead of success.
        store.answers["logoutUser"] = IllegalStateException("offline")
        viewModel.handleUiEvent(LogoutUiEvent.ShowLogoutDialog(false))
        awaitUntil { viewModel.uiState.value.isAccessDenied }
        assertFalse(viewModel.uiState.value.isLogoutSuccess)
    }

    @Test
    fun infoSectionsListEveryKnownSectionAndASwitchIsSaved() {
        // Only sensors is stored, and it is hidden; every other section still comes out, visible,
        // in the order of InfoSectionType.values().
        store.answers["getInfoSections"] = listOf(InfoSectionItem("sensors", false, true))
        val viewModel = InfoSectionsViewModel(TimeFormatUseCase(store.of<UserSettingsStore>()))
        viewModel.loadItems()
        awaitUntil { viewModel.getItems().value.isNotEmpty() }
        val items = viewModel.getItems().value
        assertEquals(InfoSectionType.values().map { it.key }, items.map { it.type })
        assertEquals(listOf("sensors"), items.filter { !it.isVisible }.map { it.type })

        // The switch shows in the items at once, but saving runs later, hence the wait for
        // setInfoSections; the saved list is matched through its recorded text, with counters
        // hidden and not open.
        viewModel.onCheckChange(items.first { it.type == "counters" }.copy(isVisible = false))
        assertFalse(viewModel.getItems().value.first { it.type == "counters" }.isVisible)
        awaitUntil { store.called("setInfoSections").isNotEmpty() }
        assertTrue(store.called("setInfoSections").single().contains("InfoSectionItem(type=counters, isVisible=false, isOpen=false)"))
    }

    @Test
    fun messagesAreListedAndOpeningOneMarksItReadOnce() {
        // One unread message: Open must mark it read in the state at once, before anything reaches
        // the repository.
        val repository = Fake(mutableMapOf("getUserMessages" to listOf(UserMessage(1, "Service window", "Sunday"))))
        val viewModel = UserMessageViewModel(
            UserMessageService(store.of<UserSettingsStore>(), repository.of<UserMessageRepository>()),
            NoticeViewEvent(store.of<UserSettingsStore>(), repository.of<UserMessageRepository>())
        )
        viewModel.handleUiEvent(UserMessageUiEvent.Load)
        awaitUntil { viewModel.uiState.value.messages.isNotEmpty() }
        val message = viewModel.uiState.value.messages.single()
        viewModel.handleUiEvent(UserMessageUiEvent.Open(message))
        assertEquals("Sunday", viewModel.uiState.value.selected?.body)
        assertTrue(viewModel.uiState.value.messages.single().isRead)
        // Opening the copy that is already read must not call the repository again, so exactly one
        // markUserMessageRead(1) is recorded.
        viewModel.handleUiEvent(UserMessageUiEvent.Open(viewModel.uiState.value.messages.single()))
        awaitUntil { repository.called("markUserMessageRead").isNotEmpty() }
        assertEquals(listOf("markUserMessageRead(1)"), repository.called("markUserMessageRead"))
    }
}
