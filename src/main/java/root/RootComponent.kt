/*
 * Lets callers ask for the root part of the graph; it returns the receiver itself.
 */
package root

import app.component.ScreenComponent

/** The root shell's part of the graph is the screens' graph itself. */
typealias RootComponent = ScreenComponent

fun ScreenComponent.component(): RootComponent = this
