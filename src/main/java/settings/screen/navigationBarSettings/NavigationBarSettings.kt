/*
 * Lets the user show or hide each of nine bottom-navigation tabs. The screen sends Load once when
 * it enters composition; the view model reads the saved items, fills each missing position as
 * visible and publishes the list through a StateFlow. A toggle flips one item in the state and
 * writes the whole list back. Titles come from a string array indexed by the item id, falling back
 * to the id itself.
 */
package settings.screen.navigationBarSettings

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import app.repository.UserSettingsStore
import app.switcher.SettingsSwitch
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.menu.NavigationMenuItem
import id.call
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import theme.AppTheme
import ui.appbar.AppBar

/** The tabs of the bottom navigation, each shown or hidden. */
data class NavigationBarSettingsUiState(val items: List<NavigationMenuItem> = emptyList())

/**
 * Load asks for the saved list; Toggled carries the item whose switch was flipped.
 */
sealed class NavigationBarSettingsUiEvent {
    object Load : NavigationBarSettingsUiEvent()
    data class Toggled(val item: NavigationMenuItem) : NavigationBarSettingsUiEvent()
}

/**
 * Which tabs the bottom navigation shows (by their positions, "0".."8"): all while the store
 * keeps none; a switch saves them all.
 */
class NavigationBarSettingsViewModel(private val sessionStore: UserSettingsStore) : ViewModel() {
    /**
     * Starts empty, so the screen shows no switches until Load's read completes.
     */
    private val _uiState = MutableStateFlow(NavigationBarSettingsUiState())
    val uiState: StateFlow<NavigationBarSettingsUiState> = _uiState.asStateFlow()

    fun handleUiEvent(event: NavigationBarSettingsUiEvent) {
        when (event) {
            // On a failed read the first fold branch does nothing, so the state keeps whatever
            // items it already had.
            NavigationBarSettingsUiEvent.Load -> call { sessionStore.getMenuItems() }.subscribe { result ->
                result.fold({}) { saved ->
                    _uiState.value = NavigationBarSettingsUiState(
                        (0 until TABS).map { id -> saved.firstOrNull { it.id == "$id" } ?: NavigationMenuItem("$id", true) }
                    )
                }
            }
            is NavigationBarSettingsUiEvent.Toggled -> {
                // Flips by id against the current state, not the event's copy, so the live value
                // is toggled even if the item passed in is stale.
                val items = _uiState.value.items.map { if (it.id == event.item.id) it.copy(isVisible = !it.isVisible) else it }
                _uiState.value = NavigationBarSettingsUiState(items)
                // Saves all nine entries, not just the changed one. The state is updated before
                // the write runs, and the shown code never rolls it back.
                call { sessionStore.setMenuItems(items) }.execute()
            }
        }
    }

    companion object {
        /**
         * Sets how many positions Load builds. Positions beyond the names array show their id as
         * the title.
         */
        const val TABS = 9
    }
}

@Composable
fun NavigationBarSettingsScreen(
    navController: NavController,
    uiState: NavigationBarSettingsUiState,
    onEvent: (NavigationBarSettingsUiEvent) -> Unit
) {
    // Keyed on Unit, so Load is sent once per entry into composition, not on each recomposition;
    // coming back to the screen sends it again.
    LaunchedEffect(Unit) {
        onEvent(NavigationBarSettingsUiEvent.Load)
    }
    val names = stringArrayResource(R.array.navigation_menu_items)
    Scaffold(
        topBar = {
            AppBar(
                title = stringResource(R.string.navigation_menu_header_title),
                showNavigationIcon = true,
                onNavigationClick = { navController.navigateUp() }
            )
        },
        backgroundColor = AppTheme.colors.background
    ) { paddingValues ->
        LazyColumn(contentPadding = paddingValues) {
            items(uiState.items) { item ->
                SettingsSwitch(
                    title = names.getOrElse(item.id.toIntOrNull() ?: -1) { item.id },
                    isChecked = item.isVisible,
                    showTopDivider = false,
                    onCheckedChange = { onEvent(NavigationBarSettingsUiEvent.Toggled(item)) }
                )
            }
        }
    }
}
