/*
 * Declares a single start step that AppInitializers runs when the application is created.
 */
package app.startup

import android.app.Application

/** One step of the app's start, run once when the Application is created. */
interface AppInitializer {
    fun init(application: Application)
}
