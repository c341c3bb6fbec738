/*
 * Holds the UnitsViewEvent that the injector sets; reading it before then throws.
 */
package app.ui.unitslist

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class UnitsHandler {
    lateinit var unitsViewEvent: UnitsViewEvent
}
