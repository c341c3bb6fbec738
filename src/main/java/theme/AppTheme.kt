/*
 * Defines light and dark colour sets and publishes the chosen one through a composition local,
 * alongside a Material theme built from the same accent, background and surface. Screens call the
 * AppTheme function once near the root and read colours anywhere below it through AppTheme.colors.
 * Both sets share one class, so a new colour must be added to the class and to both instances.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Colours of the app's Compose screens. Some screens name the same colour differently, so the
 * getters at the end give those other names.
 */
@Immutable
class ThemeColors(
    val background: Color,
    val surface: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textDisabled: Color,
    val divider: Color,
    val dividerText: Color,
    val outline: Color,
    val border: Color,
    val errorContainer: Color,
    val appBarBackground: Color,
    val appBarContent: Color,
    val iconDefault: Color,
    val iconActive: Color,
    val parkingIcon: Color,
    val speedIcon: Color,
    val noticeTextColor: Color,
    val accent: AccentColors,
    val indicators: IndicatorColors
) {
    /**
     * The aliases are computed getters, not stored fields, so they always follow the base colour
     * they point at.
     */
    val screenBackground: Color get() = background
    val itemBackground: Color get() = surface
    val text: Color get() = textPrimary
    val primaryText: Color get() = textPrimary
    val onSurface: Color get() = textPrimary
    val secondaryText: Color get() = textSecondary
    val onSurfaceVariant: Color get() = textSecondary
}

@Immutable
class AccentColors(val main: Color)

@Immutable
class IndicatorColors(val warning: Color)

/**
 * Shared, so the light accent and the light parking icon stay the same colour; the warning colour
 * serves both themes.
 */
private val Accent = Color(0xFF1E88E5)
private val Warning = Color(0xFFFFA000)

private val LightThemeColors = ThemeColors(
    background = Color(0xFFF2F2F2),
    surface = Color.White,
    textPrimary = Color(0xDE000000),
    textSecondary = Color(0x99000000),
    textDisabled = Color(0x61000000),
    divider = Color(0x1F000000),
    dividerText = Color(0x99000000),
    outline = Color(0x33000000),
    border = Color(0x33000000),
    errorContainer = Color(0xFFFDECEA),
    appBarBackground = Color.White,
    appBarContent = Color(0xDE000000),
    iconDefault = Color(0x99000000),
    iconActive = Color(0xFF2E7D32),
    parkingIcon = Accent,
    speedIcon = Color(0xFF2E7D32),
    noticeTextColor = Color(0x99000000),
    accent = AccentColors(Accent),
    indicators = IndicatorColors(Warning)
)

/**
 * The constructor has no defaults, so every colour added to the class must be given here and in
 * the light set.
 */
private val DarkThemeColors = ThemeColors(
    background = Color(0xFF121212),
    surface = Color(0xFF1E1E1E),
    textPrimary = Color(0xDEFFFFFF),
    textSecondary = Color(0x99FFFFFF),
    textDisabled = Color(0x61FFFFFF),
    divider = Color(0x1FFFFFFF),
    dividerText = Color(0x99FFFFFF),
    outline = Color(0x33FFFFFF),
    border = Color(0x33FFFFFF),
    errorContainer = Color(0xFF3B1F1C),
    appBarBackground = Color(0xFF1E1E1E),
    appBarContent = Color(0xDEFFFFFF),
    iconDefault = Color(0x99FFFFFF),
    iconActive = Color(0xFF66BB6A),
    parkingIcon = Color(0xFF64B5F6),
    speedIcon = Color(0xFF66BB6A),
    noticeTextColor = Color(0x99FFFFFF),
    accent = AccentColors(Color(0xFF64B5F6)),
    indicators = IndicatorColors(Warning)
)

/**
 * Outside any AppTheme call, reads get the light set; because the local is static, a new value
 * recomposes the whole subtree below the provider rather than only its readers.
 */
private val LocalThemeColors = staticCompositionLocalOf { LightThemeColors }

/** The theme's values, read inside [AppTheme]. */
object AppTheme {
    /**
     * A composable getter, so it can be read only during composition, and it only reads the local.
     */
    val colors: ThemeColors
        @Composable
        @ReadOnlyComposable
        get() = LocalThemeColors.current
}

/**
 * The app's Compose theme: the dark colours while the configuration is in night mode (the theme
 * setting switches it), the light ones otherwise. Material components get matching colours.
 */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    val colors = if (darkTheme) DarkThemeColors else LightThemeColors
    // Material components get the accent as both primary and secondary, plus the same background
    // and surface, so they match the custom colours.
    val materialColors = if (darkTheme) {
        darkColors(primary = colors.accent.main, secondary = colors.accent.main, background = colors.background, surface = colors.surface)
    } else {
        lightColors(primary = colors.accent.main, secondary = colors.accent.main, background = colors.background, surface = colors.surface)
    }
    // The local is provided outside MaterialTheme, so the content sees both.
    CompositionLocalProvider(LocalThemeColors provides colors) {
        MaterialTheme(colors = materialColors, content = content)
    }
}
