/*
 * Shows a placeholder container and fades its alpha out and back once each time loading starts.
 */
package com.jalberix.bravaro.presentation.support.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** Holds rows that stand as placeholders while loading: showLoading makes them pulse once. */
class ShimmerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Fades to 0.4 over 800 ms and back again, one round trip of 1600 ms that ends at full alpha.
     */
    private val pulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.4f).apply {
        duration = 800
        repeatMode = ValueAnimator.REVERSE
        repeatCount = 1
    }

    fun showLoading() {
        visibility = VISIBLE
        // A call during a pulse does not restart it. Once the pulse has ended, the next call plays
        // it again.
        if (!pulse.isStarted) pulse.start()
    }

    override fun onDetachedFromWindow() {
        // Stops the animation with the view. Cancel leaves alpha at the value reached, so a view
        // detached mid-pulse keeps that partial alpha.
        pulse.cancel()
        super.onDetachedFromWindow()
    }
}
