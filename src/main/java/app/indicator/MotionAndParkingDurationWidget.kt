/*
 * Shows a motion or parking duration. The Long value is formatted by toDurationText with the
 * Android Context and shown with the duration icon in default tint.
 */
package app.indicator

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import common.AppIcons
import common.toDurationText
import component.IndicatorWidget
import theme.AppTheme

@Composable
fun MotionAndParkingDurationWidget(
    duration: Long,
    modifier: Modifier = Modifier
) {
    // This is read from LocalContext because toDurationText takes a Context.
    val context = LocalContext.current
    IndicatorWidget(
        painterResource(AppIcons.Indicator.motionAndParkingDuration),
        duration.toDurationText(context),
        AppTheme.colors.iconDefault,
        modifier
    )
}
