/*
 * Shows the mileage of the current trip, a string with its unit, through toMeasureText in an
 * IndicatorWidget with the mileage icon and default tint.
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
fun MileageInCurrentTripWidget(
    mileageInCurrentTripWithMeasure: String,
    modifier: Modifier = Modifier
) {
    IndicatorWidget(
        painterResource(AppIcons.Indicator.mileage),
        mileageInCurrentTripWithMeasure.toMeasureText(),
        AppTheme.colors.iconDefault,
        modifier
    )
}
