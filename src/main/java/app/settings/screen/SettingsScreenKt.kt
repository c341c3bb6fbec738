/*
 * Renders the settings screen in Jetpack Compose from a SettingsUiState and reports user actions
 * back through one handleUiEvent callback. SettingsScreen holds only local UI state: three dialog
 * flags, the snackbar colour and host, and a ringtone player. It passes the dialog flags into
 * LazyListScope section builders, which set them to true, and it composes the dialogs at its end,
 * which read them. Effects keyed on state fields send the opened event, turn a password result
 * into a snackbar and acknowledge it, hide the badge, and on leaving composition stop playback and
 * send ScreenClosed. The section builders append items to a single LazyColumn in call order, with
 * divider helpers between rows.
 */
package app.settings.screen

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.divider.AppDivider
import app.divider.AppTextDivider
import app.item.SettingsItem
import ui.loading.LoadingOverlay as LoadingIndicator
import settings.dialog.AutoLockChangeDialog
import settings.dialog.PushNotificationDuplicationAvoidanceDialog
import settings.dialog.RingtoneChangeDialog
import settings.dialog.ThemeChangeDialog
import sound.RingtoneManager as RingtonePlayer
import components.HorizontalSpacer
import components.VerticalSpacer
import app.switcher.SettingsSwitch
import theme.AppTheme
import theme.AppTypography
import theme.bodyTextSize
import theme.errorColor
import theme.horizontalPadding
import theme.largeSpacing
import theme.mediumSpacing
import theme.smallSpacing
import theme.smallTextSize
import theme.successColor
import com.fleetlogix.quantum.R
import kotlinx.coroutines.launch

/**
 * The section builders only ever write true to such a flag, and the matching dialog's
 * onDismissRequest writes false, so each flag belongs to SettingsScreen and exactly one dialog.
 */
typealias ZeroArgCallbackState = MutableState<Boolean>

/**
 * The UI is a function of uiState plus the local flags below; every change to persisted settings
 * goes out as a SettingsUiEvent and comes back only as a new uiState.
 */
@Composable
fun SettingsScreen(
    navController: NavController,
    uiState: SettingsUiState,
    handleUiEvent: (SettingsUiEvent) -> Unit,
    onHideSettingsBadge: () -> Unit
) {
    // Only handed to the Scaffold; snackbars are shown through the separate snackbarHostState
    // below, not through this state's host.
    val scaffoldState = rememberScaffoldState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Held as state so the Snackbar recolours when the password effect sets success or error just
    // before showing the message.
    val snackbarColor = remember { mutableStateOf(successColor) }
    val snackbarHostState = remember { SnackbarHostState() }
    // Plain remember rather than rememberSaveable, so an open dialog is not restored after the
    // activity is recreated.
    val showThemeDialog = remember { mutableStateOf(false) }
    val showRingtoneDialog = remember { mutableStateOf(false) }
    val showAutoLockDialog = remember { mutableStateOf(false) }
    // One instance for as long as this screen stays composed; the ringtone dialog previews through
    // it, and both that dialog's dismiss and the dispose effect stop it.
    val ringtonePlayer = remember { RingtonePlayer(context) }

    // Keyed on Unit, so ScreenOpened is sent once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        handleUiEvent(SettingsUiEvent.ScreenOpened)
    }
    // null means no result is pending. True picks successColor and password_changed; false picks
    // errorColor and failed_to_change_password. If the handler resets the field to null after
    // PasswordHandled, the effect restarts, returns at this check, and the same result is not
    // shown twice.
    LaunchedEffect(uiState.passwordChanged) {
        if (uiState.passwordChanged == null) {
            return@LaunchedEffect
        }
        val messageRes = if (uiState.passwordChanged == true) {
            snackbarColor.value = successColor
            R.string.password_changed
        } else {
            snackbarColor.value = errorColor
            R.string.failed_to_change_password
        }

        // The result is acknowledged before the snackbar is launched, so the state can move on
        // while the message is still on screen.
        handleUiEvent(SettingsUiEvent.PasswordHandled)
        // showSnackbar suspends until the snackbar goes away. It runs in the screen's scope rather
        // than the effect's coroutine, so a restart of this effect when passwordChanged changes
        // again does not cancel a message that is already showing.
        scope.launch {
            snackbarHostState.showSnackbar(context.getString(messageRes))
        }
    }
    // Runs only when the flag is true: the outer badge is hidden through onHideSettingsBadge, then
    // the handler receives BadgeHidden(false).
    LaunchedEffect(uiState.showSettingsBadge) {
        if (!uiState.showSettingsBadge) {
            return@LaunchedEffect
        }

        onHideSettingsBadge()
        handleUiEvent(SettingsUiEvent.BadgeHidden(false))
    }
    // onDispose runs when SettingsScreen leaves composition. Stopping the player keeps a preview
    // from playing after the screen is gone, and ScreenClosed pairs with the ScreenOpened sent on
    // entry.
    DisposableEffect(Unit) {
        onDispose {
            ringtonePlayer.stop()
            handleUiEvent(SettingsUiEvent.ScreenClosed)
        }
    }

    // The effects above, the snackbar host and the dialogs below are composed in both branches,
    // not only in the logged-in list.
    if (!uiState.isLoggedIn) {
        // The logged-out screen receives only navigation and the event handler, not uiState.
        AccountSettingsScreen(navController, handleUiEvent)
    } else {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = { TopAppBar(title = { Text(text = stringResource(R.string.settings)) }) },
            backgroundColor = AppTheme.colors.background
        ) { innerPadding ->
            Column(modifier = Modifier.padding(innerPadding)) {
                // Item order on screen follows the order of these calls. A builder whose condition
                // fails adds no items, and that includes its spacers and dividers.
                LazyColumn {
                    accountButton(navController, uiState, handleUiEvent)
                    accountExpirationAlert(context, uiState)
                    userMessages(navController, uiState)
                    textDivider(R.string.settings_interface)
                    interfaceCustomization(navController, uiState, showThemeDialog)
                    textDivider(R.string.settings_push_notifications)
                    pushNotifications(context, uiState, handleUiEvent, showRingtoneDialog)
                    textDivider(R.string.settings_other)
                    other(navController, uiState, handleUiEvent, showAutoLockDialog)
                    textDivider(R.string.help)
                    help(navController, uiState, handleUiEvent)
                    appVersion(uiState)
                }
            }
            // Emitted after the Column inside the Scaffold content, so the overlay is drawn over
            // the list while loading.
            if (uiState.showLoading) {
                LoadingIndicator()
            }
        }
    }

    // Sits outside the Scaffold. The colour is read when each snackbar composes, so it follows the
    // last value set by the password effect.
    SnackbarHost(hostState = snackbarHostState) { snackbarData ->
        Snackbar(
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = snackbarColor.value
        ) {
            Text(text = snackbarData.message)
        }
    }

    // Only onDismissRequest clears the flag here; the positive handler just reports the selection
    // as NightModeChanged.
    if (showThemeDialog.value) {
        ThemeChangeDialog(
            nightMode = uiState.nightMode,
            onDismissRequest = { showThemeDialog.value = false },
            onPositiveButtonClick = { selection -> handleUiEvent(SettingsUiEvent.NightModeChanged(selection)) }
        )
    }
    if (showRingtoneDialog.value) {
        // Gets the screen's own player, so previews started inside the dialog are the ones stopped
        // on dismiss and on dispose.
        RingtoneChangeDialog(
            ringtone = uiState.ringtone,
            ringtoneManager = ringtonePlayer,
            onDismissRequest = {
                ringtonePlayer.stop()
                showRingtoneDialog.value = false
            },
            onPositiveButtonClick = { selection -> handleUiEvent(SettingsUiEvent.RingtoneChanged(selection)) }
        )
    }
    if (showAutoLockDialog.value) {
        AutoLockChangeDialog(
            autoLock = uiState.autoLock,
            onDismissRequest = { showAutoLockDialog.value = false },
            onPositiveButtonClick = { selection -> handleUiEvent(SettingsUiEvent.AutoLockChanged(selection)) }
        )
    }
    // Visibility comes from uiState, not a local flag. All three buttons go back as events, and
    // the dialog stays up until the handler clears showDuplicateDialog.
    if (uiState.showDuplicateDialog) {
        PushNotificationDuplicationAvoidanceDialog(
            onDismissRequest = { handleUiEvent(SettingsUiEvent.DuplicateDismissed) },
            onPositiveButtonClick = { handleUiEvent(SettingsUiEvent.DuplicateConfirmed) },
            onNegativeButtonClick = { handleUiEvent(SettingsUiEvent.DuplicateCancelled) }
        )
    }
}

/**
 * Modifier order matters: padding comes before background, so the coloured card is inset from the
 * screen edges, with no bottom padding. clickable comes after background, so the tap area and
 * ripple cover only the card.
 */
@Composable
private fun AccountButton(text: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(PaddingValues(start = horizontalPadding, top = horizontalPadding, end = horizontalPadding))
            .background(AppTheme.colors.surface, RoundedCornerShape(4.dp))
            .clickable { onClick() }
    ) {
        Row(
            modifier = Modifier.padding(PaddingValues(horizontalPadding, 12.dp, horizontalPadding, 12.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 48 dp circle with a 32 dp image centred inside leaves an (48 − 32) / 2 = 8 dp ring
            // of background on each side, framed by the 1 dp outline.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(AppTheme.colors.background, CircleShape)
                    .border(1.dp, AppTheme.colors.outline, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.side_menu_bravaro_logo),
                    contentDescription = "",
                    modifier = Modifier.size(32.dp)
                )
            }
            HorizontalSpacer(width = smallSpacing)
            // Two lines: the account name with a small drop-down arrow, then the
            // tap_to_change_account hint in caption style.
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = text,
                        color = AppTheme.colors.onSurface,
                        fontSize = bodyTextSize,
                        fontWeight = FontWeight.Medium
                    )
                    HorizontalSpacer(width = smallSpacing)
                    Icon(
                        imageVector = Icons.Filled.ArrowDropDown,
                        contentDescription = "",
                        modifier = Modifier.size(16.dp),
                        tint = Color.Gray
                    )
                }
                Text(
                    text = stringResource(R.string.tap_to_change_account),
                    color = AppTheme.colors.onSurfaceVariant,
                    style = AppTypography.caption
                )
            }
        }
    }
}

/**
 * The tap goes to the view model as AccountClicked, then opens the accounts screen.
 */
private fun LazyListScope.accountButton(
    navController: NavController,
    uiState: SettingsUiState,
    handleUiEvent: (SettingsUiEvent) -> Unit
) {
    item {
        AccountButton(text = uiState.accountName) {
            handleUiEvent(SettingsUiEvent.AccountClicked)
            navController.navigate(AccountRoute)
        }
    }
}

/**
 * When the alert is hidden, the builder returns before adding the item, so the spacer above the
 * card is skipped too.
 */
private fun LazyListScope.accountExpirationAlert(context: Context, uiState: SettingsUiState) {
    if (!uiState.isExpirationAlertVisible) {
        return
    }

    item {
        VerticalSpacer(height = smallSpacing)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PaddingValues(start = horizontalPadding, end = horizontalPadding))
                .background(AppTheme.colors.errorContainer, RoundedCornerShape(4.dp))
                .border(1.dp, AppTheme.colors.outline, RoundedCornerShape(4.dp))
        ) {
            // Status dot in the top-start corner
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .background(AppTheme.colors.indicators.warning, CircleShape)
                    .border(1.dp, Color.Gray, CircleShape),
                contentAlignment = Alignment.Center
            ) {
            }
            // Zero days shows the plain expiry text. For any other value, for example daysLeft =
            // 3, getQuantityString(daysLeft, 3, 3) picks the plural form for 3 and formats 3 into
            // it, and that phrase fills settings_account_expires_in_n_days. A negative value also
            // takes this plural branch.
            val text = if (uiState.daysLeft == 0) {
                stringResource(R.string.settings_account_expires)
            } else {
                context.resources.getString(
                    R.string.settings_account_expires_in_n_days,
                    context.resources.getQuantityString(
                        R.plurals.daysLeft,
                        uiState.daysLeft,
                        uiState.daysLeft
                    )
                )
            }

            // The Text overlaps the dot inside the Box, and its horizontalPadding on every side
            // keeps the wording clear of the dot in the top-start corner.
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth().padding(horizontalPadding),
                color = AppTheme.colors.secondaryText,
                fontSize = bodyTextSize
            )
        }
    }
}

/**
 * Feedback always appears. FAQ appears only when hasFaq is true, with an inset divider between the
 * two rows and full-width dividers closing the section at both ends.
 */
private fun LazyListScope.help(
    navController: NavController,
    uiState: SettingsUiState,
    handleUiEvent: (SettingsUiEvent) -> Unit
) {
    divider()
    item {
        SettingsItem(
            title = stringResource(R.string.feedback),
            showTopDivider = false,
            showBottomDivider = false
        ) {
            navController.navigate(FeedbackRoute)
        }
    }
    // The FAQ row hides its arrow and sends FaqClicked instead of navigating, so the handler
    // decides what opening it does.
    if (uiState.hasFaq) {
        divider(inset = true)
        item {
            SettingsItem(
                title = stringResource(R.string.faq_open_doc),
                showTopDivider = false,
                showBottomDivider = false,
                showArrow = false
            ) {
                handleUiEvent(SettingsUiEvent.FaqClicked)
            }
        }
    }
    divider()
}

/**
 * Full-width dividers mark the edges of a section. inset = true indents the start by
 * horizontalPadding for dividers between rows inside a section.
 */
private fun LazyListScope.divider(inset: Boolean = false) {
    item {
        AppDivider(modifier = Modifier.padding(start = if (inset) horizontalPadding else 0.dp))
    }
}

/**
 * A section header as a single item, with mediumSpacing above the labelled divider.
 */
private fun LazyListScope.textDivider(textRes: Int) {
    item {
        VerticalSpacer(height = mediumSpacing)
        AppTextDivider(text = stringResource(textRes))
    }
}

/**
 * The theme row only raises the dialog flag, and its value text is the label of the current
 * nightMode. Every other row navigates straight to its own route.
 */
private fun LazyListScope.interfaceCustomization(
    navController: NavController,
    uiState: SettingsUiState,
    showThemeDialog: ZeroArgCallbackState
) {
    divider()
    item {
        SettingsItem(
            title = stringResource(R.string.settings_theme),
            valueText = stringResource(uiState.nightMode.labelRes),
            showTopDivider = false,
            showBottomDivider = false,
            onClick = { showThemeDialog.value = true }
        )
    }
    divider(inset = true)
    item {
        SettingsItem(
            title = stringResource(R.string.map_settings),
            showTopDivider = false,
            showBottomDivider = false
        ) {
            navController.navigate(MapSettingsRoute)
        }
    }
    divider(inset = true)
    item {
        SettingsItem(
            title = stringResource(R.string.navigation_menu_header_title),
            showTopDivider = false,
            showBottomDivider = false
        ) {
            navController.navigate(NavigationMenuRoute)
        }
    }
    divider(inset = true)
    item {
        SettingsItem(
            title = stringResource(R.string.unit_view),
            showTopDivider = false,
            showBottomDivider = false
        ) {
            navController.navigate(UnitViewRoute)
        }
    }
    divider(inset = true)
    item {
        SettingsItem(
            title = stringResource(R.string.info_section_settings),
            showTopDivider = false,
            showBottomDivider = false
        ) {
            navController.navigate(InfoSectionRoute)
        }
    }
    divider()
}

/**
 * The geofences switch sends a toggle event without the new value, so what it shows depends only
 * on geofencesAsAddresses in the next uiState. The change-password row is added only when
 * hasPassword is true.
 */
private fun LazyListScope.other(
    navController: NavController,
    uiState: SettingsUiState,
    handleUiEvent: (SettingsUiEvent) -> Unit,
    showAutoLockDialog: ZeroArgCallbackState
) {
    divider()
    item {
        SettingsSwitch(
            title = stringResource(R.string.settings_geofences_as_addresses),
            isChecked = uiState.geofencesAsAddresses,
            showTopDivider = false,
            showBottomDivider = false,
            onCheckedChange = { handleUiEvent(SettingsUiEvent.GeofencesAsAddressesToggled) }
        )
    }
    divider(inset = true)
    // The value text is the label of the current autoLock, and tapping the row raises the flag
    // that composes AutoLockChangeDialog.
    item {
        SettingsItem(
            title = stringResource(R.string.settings_autolock),
            valueText = stringResource(uiState.autoLock.labelRes),
            showTopDivider = false,
            showBottomDivider = false,
            onClick = { showAutoLockDialog.value = true }
        )
    }
    if (uiState.hasPassword) {
        divider(inset = true)
        item {
            SettingsItem(
                title = stringResource(R.string.change_password),
                showTopDivider = false,
                showBottomDivider = false
            ) {
                navController.navigate(ChangePasswordRoute)
            }
        }
    }
    divider()
}

/**
 * pushEnabled turns off both the subscription switch and the sound row, and when it is false a
 * notice item follows the closing divider. The switch passes the context and the requested checked
 * value in PushToggled.
 */
private fun LazyListScope.pushNotifications(
    context: Context,
    uiState: SettingsUiState,
    handleUiEvent: (SettingsUiEvent) -> Unit,
    showRingtoneDialog: ZeroArgCallbackState
) {
    divider()
    item {
        SettingsSwitch(
            title = stringResource(R.string.settings_push_notifications),
            isChecked = uiState.pushSubscribed,
            enabled = uiState.pushEnabled,
            showTopDivider = false,
            showBottomDivider = false,
            onCheckedChange = { isChecked ->
                handleUiEvent(SettingsUiEvent.PushToggled(context, isChecked))
            }
        )
    }
    divider(inset = true)
    item {
        SettingsItem(
            title = stringResource(R.string.sound),
            valueText = stringResource(uiState.ringtone.labelRes),
            enabled = uiState.pushEnabled,
            showTopDivider = false,
            showBottomDivider = false,
            onClick = { showRingtoneDialog.value = true }
        )
    }
    // The history row exists only while duplicationAvoided is false. Inside this branch, isChecked
    // therefore reduces to historyEnabled.
    if (!uiState.duplicationAvoided) {
        divider(inset = true)
        item {
            SettingsSwitch(
                title = stringResource(R.string.display_notifications_in_history),
                isChecked = !uiState.duplicationAvoided && uiState.historyEnabled,
                showTopDivider = false,
                showBottomDivider = false,
                onCheckedChange = { handleUiEvent(SettingsUiEvent.HistoryToggled) }
            )
        }
    }
    divider()
    if (!uiState.pushEnabled) {
        item {
            Text(text = stringResource(R.string.push_notifications_disabled))
        }
    }
}

/**
 * The announcements row is added only when there is at least one user message. The badge shows
 * unreadCount when it is above zero: unreadCount = 0 gives no badge, and 2 shows a badge of 2.
 */
private fun LazyListScope.userMessages(
    navController: NavController,
    uiState: SettingsUiState
) {
    if (uiState.userMessages.isNotEmpty()) {
        item {
            VerticalSpacer(height = smallSpacing)
            SettingsItem(
                title = stringResource(R.string.settings_info_announcements),
                showTopDivider = false,
                showBottomDivider = false,
                showBadge = uiState.unreadCount > 0,
                badgeCount = uiState.unreadCount,
                onClick = { navController.navigate(UserMessagesRoute) }
            )
        }
    }
}

/**
 * The last list item: the version string centred, with largeSpacing above and mediumSpacing below
 * so it clears the end of the list.
 */
private fun LazyListScope.appVersion(uiState: SettingsUiState) {
    item {
        VerticalSpacer(height = largeSpacing)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = uiState.appVersion,
                color = AppTheme.colors.secondaryText,
                fontSize = smallTextSize,
                fontWeight = FontWeight.Medium
            )
        }
        VerticalSpacer(height = mediumSpacing)
    }
}
