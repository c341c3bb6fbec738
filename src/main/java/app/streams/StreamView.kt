/*
 * Declares the full-screen stream's view, which is told of unit updates and map reattachment;
 * StreamLifecycleState is an empty class that holds nothing.
 */
package app.streams

import lh.UnitModel

/** The full-screen live stream of a camera, with its mini-map. */
interface StreamView {
    val lifecycleState: StreamLifecycleState

    fun onUnitUpdated(unitModel: UnitModel)

    /** The mini-map is to be (re)attached. */
    fun onRefreshMap()
}

/** The stream screens' lifecycle, handed out by the graph. */
class StreamLifecycleState
