/*
 * Hands out one Application both as itself and as its Context.
 */
package app.modules

import android.app.Application
import android.content.Context

/** The running Application, which is also the graph's Context. */
class AppModule(private val application: Application) {
    fun provideApplication(): Application = application
    /**
     * Returns the same object as provideApplication.
     */
    fun provideContext(): Context = application
}
