/*
 * Both entry points end in play, which sets the link, an error listener and starts playback; stop
 * undoes all three. The stopped flag is shared state: startByUnit clears it before the
 * asynchronous link request, and a stop that comes before the answer makes the answer ignored.
 * Injection happens in init; when the application is not App, nothing is injected and the lateinit
 * fields stay unset.
 */
package com.jalberix.bravaro.presentation.support.views.streaming

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView
import app.usecase.LogEventUseCase
import app.usecase.video.HistoryInfoViewEvent
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.App

/**
 * Plays the live stream of a unit's camera: by a link already known, or by the unit and channel,
 * for which it asks the server for a link. A stored link that fails to play is asked for anew
 * when the unit and channel are known; any other failure goes to the caller's error handler.
 */
open class StreamingViewFullScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs) {

    /** Set by the graph (StreamingComponent). */
    lateinit var historyInfoViewEvent: HistoryInfoViewEvent
    lateinit var logEventUseCase: LogEventUseCase

    init {
        (context.applicationContext as? App)?.componentProvider?.streamingComponentBuilder()?.build()?.inject(this)
    }

    /** The link being played, null once stopped. */
    var streamLink: String? = null
        private set

    private var stopped = true

    fun isStopped(): Boolean = stopped

    fun startByLink(link: String, unitId: Long?, channelId: Int?, onError: (String) -> Unit) {
        // The fallback replaces the caller's handler only for this link: a retry through
        // startByUnit reports its own failures straight to onError.
        play(link) { message ->
            if (unitId != null && channelId != null) startByUnit(unitId, channelId, onError) else onError(message)
        }
    }

    fun startByUnit(unitId: Long, channelId: Int, onError: (String) -> Unit) {
        stopped = false
        historyInfoViewEvent.getLink(unitId, channelId).subscribe { result ->
            result.fold(ifLeft = { onError(notAvailable()) }, ifRight = { if (!stopped) play(it, onError) })
        }
    }

    fun stop() {
        stopped = true
        streamLink = null
        setOnErrorListener(null)
        stopPlayback()
    }

    private fun play(link: String, onError: (String) -> Unit) {
        stopped = false
        streamLink = link
        // Stopping before reporting means onError, which may start a new stream, runs on a cleared
        // view; returning true tells VideoView the error is handled, so it shows no dialog of its
        // own.
        setOnErrorListener { _, _, _ ->
            stop()
            onError(notAvailable())
            true
        }
        setVideoURI(Uri.parse(link))
        start()
    }

    private fun notAvailable() = context.getString(R.string.live_stream_is_not_available)
}
