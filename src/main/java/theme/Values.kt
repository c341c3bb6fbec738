/*
 * Holds the Compose screens' shared dimensions, text sizes and fixed colours as top-level values,
 * plus objects that return some of them through functions for screens that read them that way.
 */
package theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Sizes and fixed colours of the Compose screens. Screens written at different times name the same
// size differently; each name is kept, pointing at one value.

val SpaceSmall = 8.dp
/**
 * These aliases follow SpaceSmall; to change one screen's spacing alone, give it its own value
 * rather than editing the base.
 */
val smallSpacing = SpaceSmall
val paddingSmall = SpaceSmall
val switchSpacing = SpaceSmall
val paddingVertical = SpaceSmall
val dividerTextVerticalPadding = SpaceSmall

val defaultPadding = 16.dp
val horizontalPadding = defaultPadding
val paddingHorizontal = defaultPadding
val paddingMedium = defaultPadding
val mediumSpacing = defaultPadding
val fieldSpacing = defaultPadding
val dividerTextHorizontalPadding = defaultPadding

val largeSpacing = 24.dp
val sectionSpacing = largeSpacing

val dividerHeight = 1.dp
val dividerThickness = dividerHeight

val listItemHeight = 56.dp
val rowHeight = listItemHeight

val smallTextSize = 12.sp
val BadgeTextSize = smallTextSize
/**
 * The divider and tab text sizes are separate literals, so changing one leaves the other
 * unchanged.
 */
val dividerTextSize = 14.sp
val TabTextSize = 14.sp
val bodyTextSize = 16.sp

val ActiveIconColor = Color(0xFF1E88E5)
val InactiveIconColor = Color(0xFF9E9E9E)
/**
 * The radio colours follow the icon colours, while the disabled colour is its own value.
 */
val radioButtonSelected = ActiveIconColor
val radioButtonUnselected = InactiveIconColor
val radioButtonDisabled = Color(0xFFBDBDBD)
val switchUncheckedThumb = Color(0xFFF5F5F5)
val DividerColor = Color(0x1F808080)
val successColor = Color(0xFF2E7D32)
val errorColor = Color(0xFFC62828)
val ignitionOnBackground = Color(0x1F2E7D32)
val ignitionOffBackground = Color(0x1F9E9E9E)
val widgetBorder = BorderStroke(1.dp, Color(0x33808080))

/** Text styles of the Compose screens. */
object AppTypography {
    val body = TextStyle(fontSize = bodyTextSize)
    // body1 is the same style object as body.
    val body1 = body
    val body2 = TextStyle(fontSize = 14.sp)
    val caption = TextStyle(fontSize = smallTextSize)
}

/** Sizes read as a group. */
object Dimens {
    fun defaultPadding(): Dp = theme.defaultPadding
    /**
     * Its own 14.sp literal, so changing TabTextSize or dividerTextSize leaves it unchanged.
     */
    fun textSize(): TextUnit = 14.sp
}

/** Sizes read through functions by the password screen. */
object AppDimens {
    fun small(): Dp = smallSpacing
    fun smallTextSize(): TextUnit = theme.smallTextSize
    fun sectionSpacing(): Dp = theme.sectionSpacing
    fun fieldSpacing(): Dp = theme.fieldSpacing
    fun horizontalPadding(): Dp = theme.horizontalPadding
}

/** Fixed colours read through functions: rule marks, error text and the snackbar. */
object AppColors {
    fun green(): Color = successColor
    fun greenText(): Color = successColor
    fun red(): Color = errorColor
    fun redText(): Color = errorColor
    fun gray(): Color = InactiveIconColor
    /**
     * The snackbar colour is a literal kept only here.
     */
    fun snackbar(): Color = Color(0xFF323232)
}

