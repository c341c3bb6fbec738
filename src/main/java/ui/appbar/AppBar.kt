package ui.appbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import components.HorizontalSpacer

import theme.ActiveIconColor
import theme.AppTheme
import theme.BadgeTextSize
import theme.InactiveIconColor
import theme.SpaceSmall

/**
 * Верхняя панель приложения с заголовком, иконкой навигации, необязательной
 * кнопкой действия и счётчиком рядом с заголовком.
 *
 * @param title Заголовок, отображаемый в AppBar в одну строку
 * @param showNavigationIcon Показать/скрыть иконку навигации
 * @param showActions Доступность кнопки действия; также задаёт цвет её иконки
 * @param navigationIcon Иконка навигации
 * @param actionCount Число рядом с заголовком; не показывается, если не больше 0
 * @param elevation Высота тени AppBar
 * @param onActionClick Колбэк обработки клика действия; кнопка действия показывается, когда он задан
 * @param onNavigationClick Колбэк обработки клика навигации
 * @param bottomContent Контент, отображаемый под AppBar
 * @param topBarContent Дополнительные элементы в области действий AppBar
 */
@Composable
fun AppBar(
  title: String,
  showNavigationIcon: Boolean = false,
  showActions: Boolean = false,
  navigationIcon: ImageVector = Icons.Filled.ArrowBack,
  actionCount: Int = 0,
  elevation: Dp = AppBarDefaults.TopAppBarElevation,
  onActionClick: (() -> Unit)? = null,
  onNavigationClick: (() -> Unit)? = null,
  bottomContent: (@Composable () -> Unit)? = null,
  topBarContent: @Composable RowScope.() -> Unit = {}
) {
  Column {
    // Основная панель навигации
    TopAppBar(
      backgroundColor = AppTheme.colors.appBarBackground,
      contentColor = AppTheme.colors.appBarContent,
      title = {
        Row(verticalAlignment = Alignment.CenterVertically) {
          Text(
            text = title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
          )
          // Счётчик рядом с заголовком
          if (actionCount > 0) {
            // Reached only for counts of 1 or more; zero and negative values show no badge.
            HorizontalSpacer(width = SpaceSmall)
            // A 50.dp radius is larger than half the badge height, so the corners are clamped and
            // the ends come out fully rounded.
            Box(
              modifier = Modifier.background(Color(0x0A21480F), RoundedCornerShape(50.dp)),
              contentAlignment = Alignment.Center
            ) {
              // The full number is shown with no upper cap, so the badge widens as digits are
              // added.
              Text(
                text = actionCount.toString(),
                modifier = Modifier.padding(2.dp),
                fontSize = BadgeTextSize,
                maxLines = 1
              )
            }
          }
        }
      },
      navigationIcon = if (showNavigationIcon) {
        {
          IconButton(
            onClick = { onNavigationClick?.invoke() }
          ) { Icon(navigationIcon, contentDescription = "") }
        }
      } else null,
      actions = {
        if (onActionClick != null) {
          // Drawn only when there is an onActionClick; showActions then just enables it.
          IconButton(
            onClick = onActionClick,
            enabled = showActions
          ) {
            // The tint follows the same flag as enabled, so the icon looks active exactly when the
            // button accepts taps.
            Icon(
              imageVector = Icons.Filled.Check,
              contentDescription = "",
              tint = if (showActions) ActiveIconColor else InactiveIconColor,
            )
          }
        }
        topBarContent()
      },
      elevation = elevation
    )

    // Stacked under the bar by the Column rather than inside it; when null, only the bar is drawn.
    bottomContent?.invoke()
  }
}
