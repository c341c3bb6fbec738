/*
 * Renders a settings screen that lets the user turn each info section of a unit on or off.
 * InfoSectionsScreen asks the view model to load items, collects its item flow as state, and shows
 * each item as a row with a switch. Flipping a switch writes the new value into the item's
 * isVisible and passes that same item to onCheckChange. A NavigateBack event from the view model,
 * or the app bar's back icon, calls navigateBack. getSectionTitle turns each item's type string
 * into a localized title and throws for any type it does not map.
 */
package ui.settings.unitinfo

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.model.InfoSectionType
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import ui.appbar.AppBar
import kotlinx.coroutines.flow.collect
import theme.AppTheme
import theme.AppTypography
import theme.dividerHeight
import theme.paddingHorizontal
import theme.paddingVertical
import theme.switchUncheckedThumb

@Composable
fun InfoSectionsScreen(
    navigateBack: () -> Unit,
    viewModel: InfoSectionsViewModel,
) {
    // This call sits in the composable body, so it runs again on every recomposition of this
    // screen, including those caused by the items state below changing.
    viewModel.loadItems()
    val items by viewModel.getItems().collectAsState()

    // The key true never changes, so the collector starts once when the screen enters composition
    // and is cancelled when it leaves. collect suspends for as long as the events flow runs, and
    // any event other than NavigateBack is ignored.
    LaunchedEffect(true) {
        viewModel.events.collect {
            if (it == InfoSectionsContract.Event.NavigateBack) {
                navigateBack()
            }
        }
    }

    Scaffold(
        backgroundColor = AppTheme.colors.background,
        topBar = {
            AppBar(
                title = stringResource(id = R.string.info_section_settings),
                showNavigationIcon = true,
                onNavigationClick = { navigateBack() },
            )
        },
        content = { paddingValues ->
            Column(modifier = Modifier.padding(paddingValues)) {
                Text(
                    text = stringResource(id = R.string.info_section_how_to),
                    style = AppTypography.body2,
                    modifier = Modifier.padding(horizontal = paddingHorizontal, vertical = paddingVertical),
                    color = AppTheme.colors.textSecondary
                )
                LazyColumn(contentPadding = paddingValues) {
                    // Each row gets a callback that hands the item, already updated by the row,
                    // straight to onCheckChange.
                    items(items) { item ->
                        InfoSectionsItem(item = item, onItemClick = { changedItem ->
                            viewModel.onCheckChange(changedItem)
                        })
                    }
                }
            }
        }
    )
}

@Composable
private fun InfoSectionsItem(item: InfoSectionItem, onItemClick: (InfoSectionItem) -> Unit) {
    Row(
        modifier = Modifier
            .background(AppTheme.colors.surface)
            .fillMaxWidth()
            .padding(horizontal = paddingHorizontal),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = getSectionTitle(LocalContext.current, item.type),
            color = AppTheme.colors.textPrimary,
            style = AppTypography.body1,
            textAlign = TextAlign.Start
        )
        // remember has no key, so checked is seeded from item.isVisible only when this row first
        // composes. A later change to isVisible made elsewhere does not reset the switch.
        var checked by remember { mutableStateOf(item.isVisible) }
        // The local state is set first so the switch redraws. Then the item is changed in place,
        // and the same instance goes to the callback rather than a copy.
        Switch(checked = checked, onCheckedChange = {
            checked = it
            item.isVisible = it
            onItemClick.invoke(item)
        }, colors = SwitchDefaults.colors(
            checkedThumbColor = AppTheme.colors.accent.main,
            checkedTrackColor = AppTheme.colors.accent.main,
            uncheckedThumbColor = switchUncheckedThumb,
            uncheckedTrackColor = AppTheme.colors.textPrimary,
        )
        )
    }
    // Thin line separating the rows
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(dividerHeight)
            .background(AppTheme.colors.divider)
    )
}

/**
 * The type string is resolved through InfoSectionType.fromString, and each of the ten branches
 * reads its own string resource. For example, HARDWARE shows the connectivity_settings text. Any
 * value that no branch matches falls to else, where the exception is thrown while the row is being
 * composed.
 */
private fun getSectionTitle(context: Context, type: String): String {
    return when (InfoSectionType.fromString(type)) {
        InfoSectionType.COUNTERS -> context.getString(R.string.counters)
        InfoSectionType.PROFILE -> context.getString(R.string.profile)
        InfoSectionType.PARAMETERS -> context.getString(R.string.message_params)
        InfoSectionType.TRAILERS -> context.getString(R.string.trailers)
        InfoSectionType.DRIVERS -> context.getString(R.string.drivers)
        InfoSectionType.ALTITUDE -> context.getString(R.string.altitude)
        InfoSectionType.SENSORS -> context.getString(R.string.sensors)
        InfoSectionType.SATELLITES -> context.getString(R.string.satellites)
        InfoSectionType.HARDWARE -> context.getString(R.string.connectivity_settings)
        InfoSectionType.CUSTOM_FIELDS -> context.getString(R.string.custom_fields)
        else -> {
            throw IllegalArgumentException("type not exist")
        }
    }
}
