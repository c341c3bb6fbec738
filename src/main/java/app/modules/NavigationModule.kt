/*
 * Holds a Router and Resources given at construction and returns them unchanged on every call.
 */
package app.modules

import android.content.res.Resources
import app.ui.navigation.Router

/** The screen's router and the resources its presenters read their texts from. */
class NavigationModule(
    private val router: Router,
    private val resources: Resources
) {
    fun provideRouter(): Router = router
    fun provideResources(): Resources = resources
}
