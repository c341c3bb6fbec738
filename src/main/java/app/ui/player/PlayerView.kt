/*
 * A holder whose single lateinit field PlayerView_MembersInjector sets.
 */
package app.ui.player

import app.usecase.video.HistoryInfoViewEvent

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class PlayerView {
    lateinit var historyInfoViewEvent: HistoryInfoViewEvent
}
