/*
 * Lists the saved accounts as rows, each with the login and a bin button, and routes taps to three
 * separate callbacks so the caller decides what each one does. A tap on the current account's row
 * calls onDismiss. A tap on any other row calls onAccountSelected. The bin calls onAccountPicked
 * for every account, the current one included. The row's weight only ever differs in boldness, so
 * the list order is whatever uiState.accounts holds.
 */
package accounts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jalberix.bravaro.domain.entities.AppAccount
import theme.AppTheme
import theme.AppTypography
import theme.horizontalPadding
import theme.listItemHeight

/**
 * The saved accounts, the current one in bold. A tap on another account selects it (on the
 * current one it only dismisses what is shown); the bin picks an account for deletion.
 */
@Composable
fun AccountPicker(
    uiState: LogoutUiState,
    modifier: Modifier = Modifier,
    onAccountSelected: (AppAccount) -> Unit,
    onAccountPicked: (AppAccount) -> Unit,
    onDismiss: () -> Unit
) {
    LazyColumn(modifier = modifier) {
        // One row per entry of uiState.accounts, in that order; an empty list draws no rows at
        // all, and a null currentAccount leaves every row in normal weight because isCurrent uses
        // equality.
        items(uiState.accounts) { account ->
            val isCurrent = account == uiState.currentAccount
            // clickable comes before padding in the chain, so the whole row, padding included, is
            // the tap target; only the start is padded because the bin's IconButton brings its own
            // touch area at the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = listItemHeight)
                    .background(AppTheme.colors.surface)
                    .clickable { if (isCurrent) onDismiss() else onAccountSelected(account) }
                    .padding(start = horizontalPadding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the login all the width the bin leaves, so a long login shrinks
                // or wraps instead of pushing the bin off the row.
                Text(
                    account.login,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textPrimary,
                    style = AppTypography.body,
                    fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal
                )
                // The IconButton takes its own click, so pressing the bin does not also fire the
                // row's select or dismiss callback.
                IconButton(onClick = { onAccountPicked(account) }) {
                    Icon(Icons.Filled.Delete, contentDescription = null, tint = AppTheme.colors.iconDefault)
                }
            }
        }
    }
}
