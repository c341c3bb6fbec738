/*
 * Holds the route strings that settings rows pass to navigate; each must equal a route registered
 * in the navigation graph, because NavController throws for an unknown route.
 */
package app.settings.screen

// The settings rows' destinations: the routes the settings graph registers.

const val MapSettingsRoute = "graph_map_settings"
const val NavigationMenuRoute = "screen_navigation_bar_settings"
const val UnitViewRoute = "graph_unit_card_configuration"
const val InfoSectionRoute = "screen_unit_info_tab_settings"
const val ChangePasswordRoute = "screen_password_change"
const val UserMessagesRoute = "graph_user_message"
const val FeedbackRoute = "graph_faq"
const val AccountRoute = "screen_logout"
