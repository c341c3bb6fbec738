/*
 * A holder whose single lateinit delegate StartupHandler_MembersInjector sets.
 */
package app.ui.startup

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class StartupHandler {
    lateinit var delegate: StartupDelegate
}
