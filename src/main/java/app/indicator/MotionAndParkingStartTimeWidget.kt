/*
 * Shows the start time of motion or parking, passed in as a string, through toMeasureText with the
 * start-time icon in default tint.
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
fun MotionAndParkingStartTimeWidget(
    motionAndParkingStartTime: String,
    modifier: Modifier = Modifier
) {
    IndicatorWidget(
        painterResource(AppIcons.Indicator.motionAndParkingStartTime),
        motionAndParkingStartTime.toMeasureText(),
        AppTheme.colors.iconDefault,
        modifier
    )
}
