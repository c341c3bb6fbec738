/*
 * Shows the navigation apps sheet for a point and zoom level; with a null activity, nothing is
 * shown.
 */
package utils

import androidx.fragment.app.FragmentActivity
import app.navigation.NavigationAppsSheet

/** Offers the apps that can navigate to the point, in a sheet over the activity. */
fun ViewUtils.openNavigationApps(activity: FragmentActivity?, latitude: Double, longitude: Double, zoom: Int) {
    activity?.let { NavigationAppsSheet.newInstance(latitude, longitude, zoom).show(it.supportFragmentManager, null) }
}
