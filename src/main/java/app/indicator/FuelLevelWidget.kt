/*
 * Shows the fuel level, a string that includes its unit, in an IndicatorWidget with the fuel icon
 * and the default icon tint, converted by toMeasureText.
 */
package app.indicator

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import common.AppIcons
import common.toMeasureText
import component.IndicatorWidget
import theme.AppTheme

@Composable
fun FuelLevelWidget(fuelLevelWithMeasure: String, modifier: Modifier = Modifier) {
    // Only icon, text, tint and modifier are passed; background and border keep IndicatorWidget's
    // defaults.
    IndicatorWidget(
        painterResource(AppIcons.Indicator.fuelLevel),
        fuelLevelWithMeasure.toMeasureText(),
        AppTheme.colors.iconDefault,
        modifier
    )
}
