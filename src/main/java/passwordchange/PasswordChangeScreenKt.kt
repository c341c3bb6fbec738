/*
 * Renders a password change form in Compose with a current password field, a new password field
 * with a live checklist of rules, a confirmation field and a submit button. The screen keeps no
 * password rules of its own: it reads precomputed flags from PasswordChangeUiState and sends every
 * edit, click and lifecycle signal back through handleUiEvent. Two keyed effects react to state
 * changes: one shows a snackbar when the new password matches the current one, and the other
 * leaves the screen and reports to settings once a result arrives. A local touched flag, set from
 * focus changes, decides when unmet rules turn red.
 */
package passwordchange

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.password.PasswordChangeResult
import app.settings.screen.SettingsUiEvent
import com.fleetlogix.quantum.R
import kotlinx.coroutines.launch
import ui.appbar.AppBar
import ui.button.PrimaryButton
import ui.loading.LoadingOverlay
import components.HorizontalSpacer as HSpacer
import components.VerticalSpacer as VSpacer
import ui.textfield.CustomTextField
import theme.AppColors
import theme.AppDimens
import theme.AppTheme

/**
 * Draws one checklist row. When the rule is met it shows a green check. Otherwise it shows a dot
 * icon, which is red when isError is set and gray when it is not. The text colour follows the same
 * priority. The modifier parameter is applied only to the Text, not to the outer Column.
 */
@Composable
private fun NewPasswordRequirement(
    modifier: Modifier = Modifier,
    text: String,
    isMet: Boolean,
    isError: Boolean
) {
    Column {
        Row {
            // The fixed 16dp box keeps the text in the same place whether the check icon or the
            // dot icon is drawn.
            Box(
                modifier = Modifier.size(16.dp).align(Alignment.CenterVertically),
                contentAlignment = Alignment.Center
            ) {
                // isMet is checked before isError, so a met rule stays green even after the field
                // has been touched.
                if (isMet)
                    Icon(
                        imageVector = Icons.Default.Check,
                        tint = AppColors.green(),
                        modifier = Modifier.size(16.dp), contentDescription = ""
                    )
                else
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_point),
                        contentDescription = "",
                        tint = if (isError) AppColors.red() else AppColors.gray()
                    )
            }

            HSpacer(width = AppDimens.small())

            Text(
                text = text,
                color = if (isMet) AppColors.greenText()
                else if (isError) AppColors.redText()
                else AppTheme.colors.text,
                fontSize = AppDimens.smallTextSize(),
                modifier = modifier.fillMaxWidth().align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * Shows two fixed lines of text and then six rows, each bound to one boolean of the state. The
 * same isError goes to every row, so once the field is touched all unmet rows turn red together
 * while met rows stay green.
 */
@Composable
private fun NewPasswordRequirements(
    modifier: Modifier = Modifier,
    state: PasswordChangeUiState,
    isError: Boolean
) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = stringResource(id = R.string.new_password_can_not_be_same_as_current_one),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.text,
            fontSize = AppDimens.smallTextSize()
        )
        VSpacer(height = AppDimens.small())
        Text(
            text = stringResource(id = R.string.password_must),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.text,
            fontSize = AppDimens.smallTextSize()
        )
        VSpacer(height = AppDimens.small())

        NewPasswordRequirement(
            text = stringResource(id = R.string.be_at_least_8_characters_long),
            isMet = state.hasMinLength,
            isError = isError
        )
        VSpacer(height = AppDimens.small())
        NewPasswordRequirement(
            text = stringResource(id = R.string.have_at_least_1_special_character),
            isMet = state.hasSpecialCharacter,
            isError = isError
        )
        VSpacer(height = AppDimens.small())
        NewPasswordRequirement(
            text = stringResource(id = R.string.have_at_least_1_number),
            isMet = state.hasDigit,
            isError = isError
        )

        VSpacer(height = AppDimens.small())
        NewPasswordRequirement(
            text = stringResource(id = R.string.have_at_least_1_uppercase_letter),
            isMet = state.hasUppercase,
            isError = isError
        )
        VSpacer(height = AppDimens.small())
        NewPasswordRequirement(
            text = stringResource(id = R.string.have_at_least_1_lowercase_letter),
            isMet = state.hasLowercase,
            isError = isError
        )
        VSpacer(height = AppDimens.small())
        NewPasswordRequirement(
            text = stringResource(id = R.string.be_different_from_username),
            isMet = state.isDifferentFromUsername,
            isError = isError
        )
    }
}

/**
 * Stateless apart from the touched flag and snackbar plumbing. Every change to the password text
 * goes through handleUiEvent, and the fields only show what comes back in uiState.
 */
@Composable
fun PasswordChangeScreen(
    navController : NavController,
    uiState: PasswordChangeUiState,
    handleUiEvent: (PasswordChangeUiEvent) -> Unit,
    handleSettingsUiEvent: (SettingsUiEvent) -> Unit
) {
    // Unmet requirements are shown as errors once the new password field loses focus with text in it
    var isNewPasswordTouched by remember { mutableStateOf(false) }

    // This state is passed only to the Scaffold. The same-password snackbar goes through
    // snackbarHostState instead and is drawn by the SnackbarHost at the end of this function.
    val scaffoldState: ScaffoldState = rememberScaffoldState()
    val keyboardController = LocalSoftwareKeyboardController.current
    // Kept for the getString call inside the coroutine below, because stringResource can only be
    // called from composition.
    val context: Context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // The colour is captured on first composition and read later by the Snackbar.
    val snackbarColor = remember { mutableStateOf(AppColors.snackbar()) }

    // Runs again only when the flag changes. The event is sent first, and the snackbar is launched
    // in the remembered scope rather than awaited here. showSnackbar suspends until the snackbar
    // is dismissed, and this effect is cancelled if the flag flips back to false. Launching it
    // separately keeps the message on screen in that case.
    LaunchedEffect(uiState.isSameAsCurrentPassword) {
        if (uiState.isSameAsCurrentPassword) {
            handleUiEvent(PasswordChangeUiEvent.SameAsCurrentPasswordShown)
            scope.launch {
                snackbarHostState.showSnackbar(
                    context.resources.getString(R.string.new_password_can_not_be_same_as_current_one)
                )
            }
        }
    }

    // Any non-null result leaves the screen first, then reports to settings. PasswordChanged gets
    // true only for Success, and every other non-null result reports false.
    // PasswordChangeSucceeded is sent only on success.
    LaunchedEffect(uiState.passwordChangeResult) {
        // Keyed on the result, so recomposition with the same non-null value does not navigate
        // twice. A different result starts the effect again.
        if (uiState.passwordChangeResult != null) {
            navController.navigateUp()
            handleSettingsUiEvent(SettingsUiEvent.PasswordChanged(uiState.passwordChangeResult == PasswordChangeResult.Success
            ))
            if (uiState.passwordChangeResult == PasswordChangeResult.Success)
                handleUiEvent(PasswordChangeUiEvent.PasswordChangeSucceeded)
        }
    }

    // Registered once for the life of the screen. ScreenDisposed is sent on every exit path,
    // including the app bar arrow, the navigateUp above and system back.
    DisposableEffect(Unit) {
        onDispose {
            handleUiEvent(PasswordChangeUiEvent.ScreenDisposed)
        }
    }

    Scaffold(
        scaffoldState = scaffoldState,
        backgroundColor = AppTheme.colors.background,
        topBar = {
            AppBar(
                title = stringResource(R.string.change_password),
                showNavigationIcon = true,
                navigationIcon = Icons.Default.ArrowBack,
                onNavigationClick = { navController.navigateUp() }
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VSpacer(height = AppDimens.sectionSpacing())

                // Both the red state and the trailing icon follow isCurrentPasswordError. Whether
                // supportingText appears is left to CustomTextField.
                CustomTextField(
                    value = uiState.currentPassword,
                    onValueChange = { value -> handleUiEvent(PasswordChangeUiEvent.CurrentPasswordChanged(value)) },
                    label = stringResource(R.string.current_password),
                    keyboardType = KeyboardType.Password,
                    isPassword = true,
                    isError = uiState.isCurrentPasswordError,
                    supportingText = stringResource(R.string.incorrect_password),
                    showTrailingIcon = uiState.isCurrentPasswordError
                )

                VSpacer(height = AppDimens.fieldSpacing())

                // && binds tighter than ||, so isNewPasswordError always shows the error, while
                // unmet rules count only once the field is touched. For example, typing "abc" and
                // moving focus away sets the touched flag, and hasMinLength being false then makes
                // the field red. isWarning starts at 90 characters, short of the 100-character
                // maxCharCount.
                CustomTextField(
                    value = uiState.newPassword,
                    onValueChange = { value -> handleUiEvent(PasswordChangeUiEvent.NewPasswordChanged(value)) },
                    label = stringResource(R.string.new_password),
                    keyboardType = KeyboardType.Password,
                    isError = uiState.isNewPasswordError ||
                            (!uiState.hasMinLength || !uiState.hasLowercase || !uiState.hasUppercase ||
                                    !uiState.hasSpecialCharacter || !uiState.hasDigit ||
                                    !uiState.isDifferentFromUsername) && isNewPasswordTouched,
                    isWarning = uiState.newPassword.length > 89,
                    maxCharCount = 100,
                    onFocusChange = { focusState ->
                        isNewPasswordTouched = uiState.newPassword.isNotEmpty() && !focusState.isFocused
                    }
                )

                VSpacer(height = AppDimens.fieldSpacing())

                // Receives only the touched flag, not the field's full error expression, so
                // isNewPasswordError alone does not turn the checklist rows red.
                NewPasswordRequirements(
                    state = uiState,
                    isError = isNewPasswordTouched,
                    modifier = Modifier.padding(
                        PaddingValues(
                            start = AppDimens.horizontalPadding(),
                            end = AppDimens.horizontalPadding()
                        )
                    )
                )

                VSpacer(height = AppDimens.sectionSpacing())

                // No error is shown while the confirmation is empty. The match itself comes from
                // isPasswordsMatch in the state.
                CustomTextField(
                    value = uiState.confirmPassword,
                    onValueChange = { value -> handleUiEvent(PasswordChangeUiEvent.ConfirmPasswordChanged(value)) },
                    label = stringResource(R.string.confirm_new_password),
                    keyboardType = KeyboardType.Password,
                    isError = uiState.confirmPassword.isNotEmpty() && !uiState.isPasswordsMatch,
                    supportingText = stringResource(R.string.passwords_do_not_match),
                    showTrailingIcon = uiState.confirmPassword.isNotEmpty() && !uiState.isPasswordsMatch,
                )

                VSpacer(height = AppDimens.fieldSpacing())

                // Requires all six rule flags, no new password error, and a matching confirmation.
                // It does not read the touched flag, so the button can become enabled while the
                // user is still typing.
                val isSubmitEnabled =
                    uiState.hasMinLength &&
                            uiState.hasLowercase &&
                            uiState.hasUppercase &&
                            uiState.hasSpecialCharacter &&
                            uiState.hasDigit &&
                            uiState.isDifferentFromUsername &&
                            !uiState.isNewPasswordError &&
                            uiState.isPasswordsMatch

                // Hides the keyboard first, then sends the click event, which may in turn set
                // isLoading and show the overlay.
                PrimaryButton(
                    text = stringResource(R.string.change_password),
                    enabled = isSubmitEnabled,
                    onClick = { keyboardController?.hide()
                        handleUiEvent(PasswordChangeUiEvent.ChangePasswordClick) },
                    modifier = Modifier.padding(
                        PaddingValues(
                            start = AppDimens.horizontalPadding(),
                            end = AppDimens.horizontalPadding()
                        )
                    )
                )
            }

            if (uiState.isLoading) {
                // Drawn after the Column in the same content slot, so it sits on top of the form
                // while isLoading is true.
                LoadingOverlay()
            }
        }
    )

    // Placed after the Scaffold at the root of this composable, so where it appears depends on the
    // parent layout. This host, not the scaffold's, shows the same-password message.
    SnackbarHost(hostState = snackbarHostState) { snackbarData ->
        Snackbar(
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = snackbarColor.value
        ) {
            Text(text = snackbarData.message)
        }
    }
}
