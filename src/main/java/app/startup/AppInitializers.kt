/*
 * Runs every start step in the set's iteration order; an exception from one stops the steps after
 * it.
 */
package app.startup

import android.app.Application

/** The app's start steps, as the graph gives them: init runs each of them in turn. */
class AppInitializers(private val initializers: Set<AppInitializer>) {
    fun init(application: Application) = initializers.forEach { it.init(application) }
}
