/*
 * Shows a screen where the user picks units and unit groups on two swipeable tabs, then passes the
 * combined selection to a callback. The caller owns both list states; the screen only draws them
 * and turns taps into select or unselect events sent to the matching handler. The tab row and the
 * pager share one pager state, so tapping a tab moves the pager and swiping moves the tab
 * highlight.
 */
package unitselection

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.launch
import ui.appbar.AppBar
import ui.list.SelectableIconItem
import ui.list.SelectableTextItem
import app.ui.glide.GlideImageView
import com.fleetlogix.quantum.R
import theme.AppTheme
import theme.TabTextSize
import model.UnitItem
import utils.formatCount

/**
 * The unit state must be paired with the unit handler and the group state with the group handler,
 * because each tab reads one state and sends toggle events only to its own handler.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun UnitSelectionScreen(
    unitListUiState: UnitListState,
    handleUnitListUiEvent: (event: UnitListUiEvent) -> Unit,
    unitGroupListUiState: UnitListState,
    handleUnitGroupListUiEvent: (event: UnitListUiEvent) -> Unit,
    onUnitsSelected: (unitItems: List<UnitItem>) -> Unit
) {
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()
    // The dispatcher owner can be absent, and then the navigation icon does nothing because the
    // call is skipped by the safe call.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // List order sets page indices: 0 is units and 1 is groups, and both the tab row and the pager
    // index into this list.
    val tabItems = listOf(
        TabItem(stringResource(R.string.tab_units)) {
            // A unit with a null icon gets no image, and the toggle checks the selected set to
            // decide between sending UnselectItem and SelectItem.
            SelectableItemList(unitListUiState, handleUnitListUiEvent) { item ->
                SelectableIconItem(
                    { item.icon?.let { GlideImageView(iconUrl = it) } },
                    item.name,
                    unitListUiState.selected.contains(item)
                ) {
                    // toggle the selection of the clicked unit
                    handleUnitListUiEvent(
                        if (unitListUiState.selected.contains(item)) UnitListUiEvent.UnselectItem(item)
                        else UnitListUiEvent.SelectItem(item)
                    )
                }
            }
        },
        TabItem(stringResource(R.string.tab_groups)) {
            // The subtitle inserts the group's unit count, run through formatCount, into the
            // units_in_group string, so a group holding 3 units passes formatCount(3).
            SelectableItemList(unitGroupListUiState, handleUnitGroupListUiEvent) { item ->
                SelectableTextItem(
                    item.name,
                    String.format(stringResource(R.string.units_in_group), formatCount(item.units.size)),
                    unitGroupListUiState.selected.contains(item)
                ) {
                    // toggle the selection of the clicked group
                    handleUnitGroupListUiEvent(
                        if (unitGroupListUiState.selected.contains(item)) UnitListUiEvent.UnselectItem(item)
                        else UnitListUiEvent.SelectItem(item)
                    )
                }
            }
        }
    )
    // The page count is read from the tab list, which gives two pages here.
    val pagerState = rememberPagerState { tabItems.size }

    // The action puts all selected units first and then all selected groups into one list without
    // removing duplicates, and it calls the callback even when both selections are empty.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            AppBar(
                title = stringResource(R.string.select_units),
                showNavigationIcon = true,
                showActions = true,
                onNavigationClick = { backDispatcher?.onBackPressed() },
                onActionClick = {
                    // save units and groups and send them to the outside
                    val selectedItems: ArrayList<UnitItem> = ArrayList()
                    selectedItems.addAll(unitListUiState.selected)
                    selectedItems.addAll(unitGroupListUiState.selected)
                    onUnitsSelected.invoke(selectedItems)
                },
                bottomContent = {
                    TabRow(
                        selectedTabIndex = pagerState.currentPage
                    ) {
                        // A tab is highlighted when its index equals the pager's current page,
                        // which also changes while the user swipes.
                        tabItems.forEachIndexed { index, tabItem ->
                            Tab(
                                selected = pagerState.currentPage == index,
                                onClick = {
                                    coroutineScope.launch {
                                        // animateScrollToPage suspends, so it runs in the
                                        // composition's coroutine scope, which is cancelled when
                                        // the screen leaves composition.
                                        pagerState.animateScrollToPage(index)
                                    }
                                },
                                text = {
                                    Text(
                                        tabItem.title.uppercase(),
                                        fontSize = TabTextSize,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            )
                        }
                    }
                }
            )
        },
        content = {
            Column(
                modifier = Modifier.padding(it)
            ) {
                // The scaffold padding keeps the pages below the app bar and tab row, and each
                // page draws the content of the tab at the same index.
                HorizontalPager(
                    state = pagerState
                ) { index ->
                    tabItems[index].content()
                }
            }
        },
        backgroundColor = AppTheme.colors.screenBackground,
    )
}
