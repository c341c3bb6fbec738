/*
 * A holder whose single lateinit presenter TrackSettingsView_MembersInjector sets.
 */
package app.ui.tracks

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class TrackSettingsView {
    lateinit var presenter: TrackSettingsPresenter
}
