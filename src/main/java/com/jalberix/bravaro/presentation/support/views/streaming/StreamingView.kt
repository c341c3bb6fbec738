/*
 * Adds to the full-screen player only a remembered channel id, so a grid can tell which channel
 * each cell plays.
 */
package com.jalberix.bravaro.presentation.support.views.streaming

import android.content.Context
import android.util.AttributeSet

/** A camera of the live grid: plays the live stream of one channel of a unit. */
class StreamingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StreamingViewFullScreen(context, attrs) {

    private var channelId = 0

    fun getChId(): Int = channelId

    fun play(unitId: Long, channelId: Int, onError: (String) -> Unit) {
        // Stored before starting, so getChId reports it while the link is still being fetched.
        this.channelId = channelId
        startByUnit(unitId, channelId, onError)
    }
}
