package app.unitcard.indicators

import androidx.compose.foundation.layout.j_2
import androidx.compose.ui.d_2
import app.divider.AppTextDivider
import theme.AppTheme
import theme.Dimens
import app.unitcard.indicators.model.SelectionItem
import app.unitcard.indicators.model.SelectionState
import b2.z_2
import com.fleetlogix.quantum.R
import h0.s2_2
import l0.m_2
import l0.o_2
import p3.a0_2
import t1.e_2
import x.c_2

// Composable lambda singletons used by the indicator and sensor type selection screen.
object IndicatorSensorSelectionSingletons {
    // Every lambda skips to the group end when its inputs are unchanged and the composer is skipping.
    val indicatorsTitleLambda: Function3<c_2, m_2, Int, Unit> = s0.c_2.c(-1566916514, false, { _: c_2, composer: m_2, changed: Int ->
            if ((changed and 0x51) != 16 || !composer.i()) {
                // The V call below repeats the key given to s0.c_2.c above. Keep the two numbers
                // equal when either one changes.
                if (o_2.K()) {
                    o_2.V(-1566916514, changed, -1, "com.jalberix.bravaro.presentation.main.unitcard.configuration.screen.ComposableSingletons\$UnitCardIndicatorAndSensorTypeSelectionScreenKt.lambda-1.<anonymous> (UnitCardIndicatorAndSensorTypeSelectionScreen.kt:110)")
                }
                AppTextDivider(e_2.a(R.string.indicators, composer, 0), null, composer, 0, 2)
                if (o_2.K()) {
                    // U runs under the same o_2.K() check as V, so every V is closed by exactly
                    // one U.
                    o_2.U()
                }
            } else {
                composer.I()
            }
        }) as Function3<c_2, m_2, Int, Unit>

    /**
     * This lambda has its own key, separate from the other singletons. Reusing a key from a
     * sibling lambda would tie two different groups to one number.
     */
    val tooManySensorsLambda: Function3<c_2, m_2, Int, Unit> = s0.c_2.c(1715111061, false, { _: c_2, composer: m_2, changed: Int ->
            if ((changed and 0x51) != 16 || !composer.i()) {
                if (o_2.K()) {
                    o_2.V(1715111061, changed, -1, "com.jalberix.bravaro.presentation.main.unitcard.configuration.screen.ComposableSingletons\$UnitCardIndicatorAndSensorTypeSelectionScreenKt.lambda-2.<anonymous> (UnitCardIndicatorAndSensorTypeSelectionScreen.kt:130)")
                }
                // Full width, padded on start, top and end
                val modifier = j_2.h(androidx.compose.foundation.layout.m_2.h(d_2.a_5, 0.0f, 1, null), j_2.e(Dimens.defaultPadding(), Dimens.defaultPadding(), Dimens.defaultPadding(), 0.0f, 8, null))
                val text = e_2.a(R.string.too_many_sensors, composer, 0)
                val color = AppTheme.INSTANCE.colors(composer, 6).noticeTextColor()
                val fontWeight = z_2.b.d()
                // The text is styled with the padded full-width modifier, the notice color, the
                // default text size and the bold-style weight above.
                s2_2.b(text, modifier, color, Dimens.textSize(), null, fontWeight, null, 0L, null, h2.j_2.g(h2.j_2.b.a()), 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 130512)
                if (o_2.K()) {
                    o_2.U()
                }
            } else {
                composer.I()
            }
        }) as Function3<c_2, m_2, Int, Unit>

    val sensorsTitleLambda: Function3<c_2, m_2, Int, Unit> = s0.c_2.c(2074525398, false, { _: c_2, composer: m_2, changed: Int ->
            if ((changed and 0x51) != 16 || !composer.i()) {
                if (o_2.K()) {
                    o_2.V(2074525398, changed, -1, "com.jalberix.bravaro.presentation.main.unitcard.configuration.screen.ComposableSingletons\$UnitCardIndicatorAndSensorTypeSelectionScreenKt.lambda-3.<anonymous> (UnitCardIndicatorAndSensorTypeSelectionScreen.kt:151)")
                }
                AppTextDivider(e_2.a(R.string.sensors, composer, 0), null, composer, 0, 2)
                if (o_2.K()) {
                    o_2.U()
                }
            } else {
                composer.I()
            }
        }) as Function3<c_2, m_2, Int, Unit>

    /**
     * This lambda takes no receiver, so its skip check masks `changed` with 11 and compares
     * against 2. The three-argument lambdas mask with 0x51 and compare against 16.
     */
    val noMoreThanTenSensorsLambda: Function2<m_2, Int, Unit> = s0.c_2.c(-1865418961, false, { composer: m_2, changed: Int ->
            if ((changed and 11) != 2 || !composer.i()) {
                if (o_2.K()) {
                    o_2.V(-1865418961, changed, -1, "com.jalberix.bravaro.presentation.main.unitcard.configuration.screen.ComposableSingletons\$UnitCardIndicatorAndSensorTypeSelectionScreenKt.lambda-4.<anonymous> (UnitCardIndicatorAndSensorTypeSelectionScreen.kt:213)")
                }
                s2_2.b(e_2.a(R.string.you_can_select_no_more_than_10_sensors, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                if (o_2.K()) {
                    o_2.U()
                }
            } else {
                composer.I()
            }
        }) as Function2<m_2, Int, Unit>

    @JvmField
    val sensorListLambda: Function2<m_2, Int, Unit> = s0.c_2.c(964075971, false, { composer: m_2, changed: Int ->
            if ((changed and 11) != 2 || !composer.i()) {
                if (o_2.K()) {
                    o_2.V(964075971, changed, -1, "com.jalberix.bravaro.presentation.main.unitcard.configuration.screen.ComposableSingletons\$UnitCardIndicatorAndSensorTypeSelectionScreenKt.lambda-5.<anonymous> (UnitCardIndicatorAndSensorTypeSelectionScreen.kt:263)")
                }
                // Default state with a no-op selection callback
                IndicatorSensorSelectionScreen.content(q3.j_2.d(arrayOf<a0_2>(), composer, 8), SelectionState(false, null, null, null, null, null, null, null, null, null, false, 2047, null), { _: SelectionItem -> }, composer, 456)
                if (o_2.K()) {
                    o_2.U()
                }
            } else {
                composer.I()
            }
        }) as Function2<m_2, Int, Unit>
}
