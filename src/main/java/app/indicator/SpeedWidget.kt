/*
 * Shows speed, a string with its unit, in a bordered IndicatorWidget tinted with the theme's speed
 * icon color and with an unspecified background.
 */
package app.indicator

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.Color
import common.AppIcons
import common.toMeasureText
import component.IndicatorWidget
import theme.AppTheme
import theme.widgetBorder

@Composable
fun SpeedWidget(speedWithMeasure: String, modifier: Modifier = Modifier) {
    // Unlike the other indicators, this one gives toMeasureText two explicit Color.Unspecified
    // arguments instead of relying on its defaults.
    IndicatorWidget(
        painterResource(AppIcons.Indicator.speed),
        speedWithMeasure.toMeasureText(Color.Unspecified, Color.Unspecified),
        AppTheme.colors.speedIcon,
        modifier,
        Color.Unspecified,
        widgetBorder
    )
}
