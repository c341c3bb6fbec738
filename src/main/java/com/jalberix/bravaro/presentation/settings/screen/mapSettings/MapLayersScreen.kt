/*
 * Shows the map layers as a radio list under an app bar and lets the user pick one. The view model
 * supplies the layer ids, maps the incoming selectedLayer to one of them, stores each pick through
 * setLayer with isEdit, and hears ON_STOP. A tap calls the view model first and then updates the
 * local state that draws the marks. Leaving the screen is left entirely to onNavigateUp, from both
 * the app bar and system back.
 */
package com.jalberix.bravaro.presentation.settings.screen.mapSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import ui.appbar.AppBar
import com.fleetlogix.quantum.R
import app.map2.TileUrlBuilder
import theme.AppTypography
import theme.AppTheme as ThemeValues
import theme.dividerHeight
import theme.horizontalPadding
import theme.listItemHeight
import theme.radioButtonDisabled
import theme.radioButtonSelected
import theme.radioButtonUnselected

/**
 * isEdit goes unchanged into every setLayer call and defaults to false, so callers that omit it
 * always call setLayer with false.
 */
@Composable
fun MapLayersScreen(
    selectedLayer: Int,
    viewModel: BaseMapSettingsViewModel,
    onNavigateUp: () -> Unit,
    isEdit: Boolean = false
) {
    // Read again on every recomposition, unlike the remembered mark. A changed list redraws the
    // rows but keeps currentLayer as it was, even if that id is no longer listed.
    val layers = viewModel.availableLayerIds()
    // Seeded once on first composition; remember has no key, so a later selectedLayer value is
    // ignored and the mark then follows taps only.
    val (currentLayer, setCurrentLayer) = remember {
        // resolveLayerId runs only when this state is first created. The state is remember, not
        // rememberSaveable, so after the activity is recreated it is built again from
        // selectedLayer and the last tap is lost.
        mutableStateOf(viewModel.resolveLayerId(selectedLayer))
    }
    // System back takes the same path as the app bar back button.
    BackHandler { onNavigateUp() }
    // Let the view model react when the screen goes to background
    OnLifecycleEvent { _, event ->
        when (event) {
            // Only ON_STOP is forwarded; every other event is dropped.
            Lifecycle.Event.ON_STOP -> viewModel.onStop()
            else -> Unit
        }
    }
    // The scaffold's paddingValues are applied to the column so the rows start below the app bar
    // instead of under it.
    Scaffold(
        backgroundColor = ThemeValues.colors.background,
        topBar = {
            AppBar(
                title = stringResource(R.string.map_settings),
                onNavigationClick = { onNavigateUp() }
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            // Rows keep the order of availableLayerIds(). A row is marked by equality with
            // currentLayer, so if resolveLayerId(selectedLayer) matches no entry, nothing starts
            // selected.
            for (layer in layers) {
                // The whole row is selectable and the radio button repeats the same handler, so a
                // tap anywhere selects; keep both handlers identical, view model first, then local
                // state.
                Row(
                    modifier = Modifier
                        .background(ThemeValues.colors.itemBackground)
                        .fillMaxWidth()
                        .height(listItemHeight)
                        .selectable(
                            selected = layer == currentLayer,
                            onClick = {
                                viewModel.setLayer(layer, isEdit)
                                setCurrentLayer(layer)
                            }
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Label text is resolved from the current resources rather than stored with
                    // the layer.
                    Text(
                        text = TileUrlBuilder.getLayerName(layer, LocalContext.current.resources),
                        modifier = Modifier.padding(start = horizontalPadding),
                        color = ThemeValues.colors.primaryText,
                        textAlign = TextAlign.Start,
                        style = AppTypography.body
                    )
                    // Its onClick repeats the row's. A tap on the button itself is consumed by the
                    // button, so only this handler runs, and setLayer is called once per tap
                    // whichever part is hit.
                    RadioButton(
                        selected = layer == currentLayer,
                        onClick = {
                            viewModel.setLayer(layer, isEdit)
                            setCurrentLayer(layer)
                        },
                        modifier = Modifier.padding(end = horizontalPadding),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = radioButtonSelected,
                            unselectedColor = radioButtonUnselected,
                            disabledColor = radioButtonDisabled
                        )
                    )
                }
                // Divider between layer rows
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dividerHeight)
                        .background(ThemeValues.colors.divider)
                )
            }
        }
    }
}
