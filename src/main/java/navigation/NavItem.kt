/*
 * Describes one bottom-navigation item; a process-wide link kept in the companion can send the web
 * item outside the app.
 */
package navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An item of the bottom navigation: its tab [id] (0 home, 1 units map, 2 reports, 3 notifications,
 * 4 geofences, 5 dashboard, 6 settings, 7 web, 8 menu), title and icon; hidden items are not shown.
 */
data class NavItem(
    val id: Int,
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    val isHidden: Boolean = false
) {
    companion object {
        /** The external link the web item opens instead of its tab; none when blank. */
        var webLink: String = ""

        /**
         * A link made only of spaces counts as none, because isNotBlank is what is checked.
         */
        fun hasLink(): Boolean = webLink.isNotBlank()

        fun link(): String = webLink
    }
}
