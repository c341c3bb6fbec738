/*
 * A holder whose single lateinit Preferences PreferencesView_MembersInjector sets.
 */
package app.ui.preferences

import app.prefs.Preferences

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class PreferencesView {
    lateinit var preferences: Preferences
}
