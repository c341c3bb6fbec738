/*
 * Holds composable lambdas for the indicator and sensor selection list: two section headers, a
 * notice about too many sensors, a limit message and a standalone rendering of the screen content.
 * Because they are vals of an object, each lambda is created once, and every caller gets the same
 * instance.
 */
package app.unitcard.indicators

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.compose.rememberNavController
import app.divider.AppTextDivider
import theme.AppTheme
import theme.Dimens
import app.unitcard.indicators.model.SelectionItem
import app.unitcard.indicators.model.SelectionState
import com.fleetlogix.quantum.R

// Composable lambda singletons used by the indicator and sensor type selection screen.
object IndicatorSensorSelectionSingletons {
    /**
     * The LazyItemScope receiver lets it be passed straight in as a lazy list item's content.
     */
    val indicatorsTitleLambda: @Composable LazyItemScope.() -> Unit = {
        AppTextDivider(stringResource(R.string.indicators))
    }

    /**
     * The notice has no bottom padding, so the next item sits directly beneath it.
     */
    val tooManySensorsLambda: @Composable LazyItemScope.() -> Unit = {
        // Full width, padded on start, top and end
        val modifier = Modifier.fillMaxWidth().padding(PaddingValues(start = Dimens.defaultPadding(), top = Dimens.defaultPadding(), end = Dimens.defaultPadding()))
        val text = stringResource(R.string.too_many_sensors)
        val color = AppTheme.colors.noticeTextColor
        val fontWeight = FontWeight.SemiBold
        Text(text, modifier, color, Dimens.textSize(), fontWeight = fontWeight, textAlign = TextAlign.Center)
    }

    val sensorsTitleLambda: @Composable LazyItemScope.() -> Unit = {
        AppTextDivider(stringResource(R.string.sensors))
    }

    /**
     * Has no LazyItemScope receiver, so it can be composed outside a lazy list.
     */
    val noMoreThanTenSensorsLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.you_can_select_no_more_than_10_sensors))
    }

    /**
     * The nav controller is remembered wherever this lambda is composed, so it is separate from
     * any other navigation graph.
     */
    @JvmField
    val sensorListLambda: @Composable () -> Unit = {
        // Default state with a no-op selection callback
        IndicatorSensorSelectionScreen.content(rememberNavController(), SelectionState(), { _: SelectionItem -> })
    }
}
