/*
 * Checks `PasswordRules` and when `PasswordChangeViewModel` actually sends a password change
 * through `AccountInfoUseCase`. The account repository is a `Fake` that records each call as text
 * and answers from its `answers` map. The settings store answers `getCurrentUser` with
 * "dispatcher", which the username rule compares against. `fill` sends the three field events and
 * returns the resulting state.
 */
package passwordchange

import app.api.ApiException
import app.password.PasswordChangeResult
import app.repository.AccountRepository
import app.repository.UserSettingsStore
import app.settings.Fake
import app.settings.awaitUntil
import app.usecase.account.AccountInfoUseCase
import com.jalberix.bravaro.domain.entities.AppUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordChangeViewModelTest {

    /**
     * This is kept in a field so the tests can read `calls` and set `answers` on the repository
     * the view model uses.
     */
    private val accounts = Fake()
    private val viewModel = PasswordChangeViewModel(
        AccountInfoUseCase(Fake(mutableMapOf("getCurrentUser" to AppUser(10, "dispatcher"))).of<UserSettingsStore>(), accounts.of<AccountRepository>())
    )

    /**
     * `confirm` defaults to `new`, so fields filled without it match.
     */
    private fun fill(current: String, new: String, confirm: String = new): PasswordChangeUiState {
        viewModel.handleUiEvent(PasswordChangeUiEvent.CurrentPasswordChanged(current))
        viewModel.handleUiEvent(PasswordChangeUiEvent.NewPasswordChanged(new))
        viewModel.handleUiEvent(PasswordChangeUiEvent.ConfirmPasswordChanged(confirm))
        return viewModel.uiState.value
    }

    @Test
    fun eachOfTheSixRulesIsMetOnItsOwn() {
        assertEquals(PasswordRules(false, false, false, false, false, false), PasswordRules.of("", "dispatcher"))
        // "abcdefgh" meets the first, fifth and sixth rules, and "A1!" meets the second to fourth
        // and the sixth. The flags are positional, in this order.
        assertEquals(PasswordRules(true, false, false, false, true, true), PasswordRules.of("abcdefgh", "dispatcher"))
        assertEquals(PasswordRules(false, true, true, true, false, true), PasswordRules.of("A1!", "dispatcher"))
        // The username comparison ignores case: "Dispatcher" fails it for user "dispatcher".
        assertFalse(PasswordRules.of("Dispatcher", "dispatcher").isDifferentFromUsername)
        assertTrue(PasswordRules.of("Fleet-2025!", "dispatcher").areAllMet)
    }

    @Test
    fun changeIsSentOnlyWhenAllRulesHoldTheConfirmationMatchesAndTheNewPasswordIsNew() {
        // "fleet-2025!" differs from the valid "Fleet-2025!" only by its lowercase first letter,
        // yet a rule fails, so this click sends nothing.
        fill("Fleet-2024!", "fleet-2025!")
        viewModel.handleUiEvent(PasswordChangeUiEvent.ChangePasswordClick)
        // All rules hold but the confirmation differs, so nothing is sent.
        assertFalse(fill("Fleet-2024!", "Fleet-2025!", "Fleet-2025?").isPasswordsMatch)
        viewModel.handleUiEvent(PasswordChangeUiEvent.ChangePasswordClick)
        // The new password equals the current one. The click sets `isSameAsCurrentPassword`
        // instead of sending, so after three clicks the repository has no calls.
        fill("Fleet-2025!", "Fleet-2025!")
        viewModel.handleUiEvent(PasswordChangeUiEvent.ChangePasswordClick)
        assertTrue(viewModel.uiState.value.isSameAsCurrentPassword)
        assertTrue(accounts.calls.isEmpty())

        fill("Fleet-2024!", "Fleet-2025!")
        // This is the first click with every condition met. It sends exactly one `changePassword`,
        // current password first, and reports `Success`.
        viewModel.handleUiEvent(PasswordChangeUiEvent.ChangePasswordClick)
        awaitUntil { viewModel.uiState.value.passwordChangeResult != null }
        assertEquals(PasswordChangeResult.Success, viewModel.uiState.value.passwordChangeResult)
        assertEquals(listOf("changePassword(Fleet-2024!, Fleet-2025!)"), accounts.calls)
    }

    @Test
    fun aWrongCurrentPasswordMarksTheFieldAndOtherFailuresEndTheChange() {
        // The `WRONG_PASSWORD` code marks the current-password field and leaves the result null,
        // so the screen stays open once loading ends.
        accounts.answers["changePassword"] = ApiException(AccountInfoUseCase.WRONG_PASSWORD, "wrong password")
        fill("Fleet-2023!", "Fleet-2025!")
        viewModel.handleUiEvent(PasswordChangeUiEvent.ChangePasswordClick)
        awaitUntil { !viewModel.uiState.value.isLoading }
        assertTrue(viewModel.uiState.value.isCurrentPasswordError)
        assertEquals(null, viewModel.uiState.value.passwordChangeResult)

        // Any other code ends the change with the server's message. The second click reuses the
        // fields filled above.
        accounts.answers["changePassword"] = ApiException(7, "password can't be changed")
        viewModel.handleUiEvent(PasswordChangeUiEvent.ChangePasswordClick)
        awaitUntil { viewModel.uiState.value.passwordChangeResult != null }
        assertEquals(PasswordChangeResult.CouldNotChangePassword("password can't be changed"), viewModel.uiState.value.passwordChangeResult)
    }
}
