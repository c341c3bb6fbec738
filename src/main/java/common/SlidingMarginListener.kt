/*
 * A single-method callback for following the resting panel of a SlidingUpLayout.
 */
package common

import com.jalberix.bravaro.presentation.support.views.SlidingUpLayout

/**
 * Told where the panel of a [SlidingUpLayout] has come to rest: its top margin in pixels and the
 * state it is in.
 */
interface SlidingMarginListener {
    fun onMarginChanged(margin: Int, state: SlidingUpLayout.PanelState)
}
