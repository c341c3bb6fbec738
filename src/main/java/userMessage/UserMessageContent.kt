/*
 * Two Compose screens over the same UserMessageUiState. The list requests a load when it enters
 * composition and shows each message's head and two body lines. A tap reports Open and then
 * navigates to the details route, which reads the message stored as selected. Both screens must
 * therefore share one state for the details screen to show the tapped message.
 */
package userMessage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.NavController
import com.fleetlogix.quantum.R
import theme.AppTheme
import theme.AppTypography
import theme.DividerColor
import theme.horizontalPadding
import theme.paddingVertical
import ui.appbar.AppBar
import ui.loading.LoadingOverlay

/** The user's messages, unread ones in bold; a tap opens one. */
@Composable
fun UserMessageListContent(
    navController: NavController,
    uiState: UserMessageUiState,
    handleUiEvent: (UserMessageUiEvent) -> Unit,
    onNavigateBack: () -> Unit
) {
    // Keyed on Unit, the load runs each time the list enters composition, not on recompositions.
    LaunchedEffect(Unit) {
        handleUiEvent(UserMessageUiEvent.Load)
    }
    Scaffold(
        topBar = {
            AppBar(
                title = stringResource(R.string.settings_info_announcements),
                showNavigationIcon = true,
                onNavigationClick = onNavigateBack
            )
        },
        backgroundColor = AppTheme.colors.background
    ) { paddingValues ->
        LazyColumn(contentPadding = paddingValues) {
            items(uiState.messages) { message ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.surface)
                        .clickable {
                            // Open must come first because it sets selected, which the details
                            // route reads when it appears.
                            handleUiEvent(UserMessageUiEvent.Open(message))
                            // The route string must match the details destination registered with
                            // this NavController.
                            navController.navigate("screen_user_message_details")
                        }
                        .padding(horizontal = horizontalPadding, vertical = paddingVertical)
                ) {
                    // A null head or body shows as empty text rather than being skipped.
                    Text(
                        message.head.orEmpty(),
                        color = AppTheme.colors.textPrimary,
                        style = AppTypography.body,
                        fontWeight = if (message.isRead) FontWeight.Normal else FontWeight.Bold
                    )
                    Text(
                        message.body.orEmpty(),
                        color = AppTheme.colors.textSecondary,
                        style = AppTypography.body2,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // A divider follows every item, including the last one.
                Divider(color = DividerColor)
            }
        }
        // Placed after the list inside the Scaffold content, so it draws over the rows and blocks
        // taps on them.
        if (uiState.isLoading) {
            LoadingOverlay()
        }
    }
}

/** The opened message: its head and whole body. */
@Composable
fun UserMessageDetailsContent(navController: NavController, uiState: UserMessageUiState) {
    // When no message is selected, such as when this route is opened directly, the bar title and
    // the body are both empty.
    Scaffold(
        topBar = {
            AppBar(
                title = uiState.selected?.head.orEmpty(),
                showNavigationIcon = true,
                onNavigationClick = { navController.popBackStack() }
            )
        },
        backgroundColor = AppTheme.colors.background
    ) { paddingValues ->
        Text(
            uiState.selected?.body.orEmpty(),
            modifier = Modifier.padding(paddingValues).padding(horizontalPadding),
            color = AppTheme.colors.textPrimary,
            style = AppTypography.body
        )
    }
}
