/*
 * Shows a parking indicator with only an icon. It is tinted with the theme's parking icon color
 * and drawn with the shared widgetBorder.
 */
package app.indicator

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.Color
import common.AppIcons
import component.IndicatorWidget
import theme.AppTheme
import theme.widgetBorder

@Composable
fun ParkingWidget(modifier: Modifier = Modifier) {
    // Color.Unspecified fills the background argument so that widgetBorder can follow it
    // positionally.
    IndicatorWidget(
        painterResource(AppIcons.Indicator.parking),
        null,
        AppTheme.colors.parkingIcon,
        modifier,
        Color.Unspecified,
        widgetBorder
    )
}
