/*
 * Conductor helpers: parentScreen climbs one level only, not to the root, and titleState holds a
 * null title while the controller has no activity.
 */
package app.picker

import com.bluelinelabs.conductor.Controller

/** The title a screen shows: its activity's title as the screen reads it. */
data class TitleState(val title: CharSequence?)

/** The screen that hosts this one: its parent, or itself when it has none. */
fun Controller.parentScreen(): Controller = parentController ?: this

fun Controller.titleState(): TitleState = TitleState(activity?.title)
