/*
 * Shows ignition state as an IndicatorWidget without text. The ignition flag picks the on or off
 * icon, the active or default tint, and the matching background.
 */
package app.indicator

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import common.AppIcons
import component.IndicatorWidget
import theme.AppTheme
import theme.ignitionOffBackground
import theme.ignitionOnBackground

@Composable
fun IgnitionWidget(
    ignition: Boolean,
    modifier: Modifier = Modifier
) {
    // With no text, the state is shown only through icon, tint and background.
    IndicatorWidget(
        painterResource(if (ignition) AppIcons.Indicator.ignitionOn else AppIcons.Indicator.ignitionOff),
        null,
        if (ignition) AppTheme.colors.iconActive else AppTheme.colors.iconDefault,
        modifier,
        if (ignition) ignitionOnBackground else ignitionOffBackground
    )
}
