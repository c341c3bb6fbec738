package app.indicator

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import b1.n1_2
import common.AppIcons
import common.toMeasureText
import component.IndicatorWidget
import theme.AppTheme
import theme.widgetBorder

@Composable
fun SpeedWidget(speedWithMeasure: String, modifier: Modifier = Modifier) {
    // Background and border match ParkingWidget. Unlike the other widgets, toMeasureText here gets
    // two extra arguments.
    IndicatorWidget(
        painterResource(AppIcons.Indicator.speed),
        speedWithMeasure.toMeasureText(n1_2.b.g(), n1_2.b.g()),
        AppTheme.colors.speedIcon,
        modifier,
        n1_2.b.g(),
        widgetBorder
    )
}
