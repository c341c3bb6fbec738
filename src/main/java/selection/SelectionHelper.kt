/*
 * Runs a one-shot swipe hint in the given scope. After a fixed wait it looks up the first adapter
 * row's target view and slides it left, then back; each leg suspends until its animation ends. The
 * end callback runs only after both legs, and cancelling the scope stops the animation and leaves
 * the view back at rest.
 */
package selection

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import utils.ViewUtils
import kotlin.coroutines.resume

/**
 * Shows that the rows of [recyclerView] can be swiped: the view [rowId] of the first row slides
 * left and back once.
 */
class SelectionHelper(
    private val scope: CoroutineScope,
    private val recyclerView: RecyclerView,
    @IdRes private val rowId: Int
) {

    /**
     * Plays the hint after the list has laid out, then calls [onEnd]; with no row to move, calls
     * [onEnd] right away.
     */
    fun playHint(onEnd: () -> Unit) {
        scope.launch {
            // If row 0 is not bound after this 500 ms wait, the lookup below gives null and only
            // onEnd runs.
            delay(START_DELAY_MS)
            val row = recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(rowId)
            if (row != null) {
                // Negated, so the row moves leftward by HINT_DP passed through
                // ViewUtils.dpToPxFloat. The second slide returns it to 0.
                slide(row, -ViewUtils.dpToPxFloat(HINT_DP))
                slide(row, 0f)
            }
            onEnd()
        }
    }

    private suspend fun slide(view: View, x: Float) = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            view.animate().cancel()
            view.translationX = 0f
        }
        view.animate().translationX(x).setDuration(SLIDE_MS).withEndAction {
            // Resumes only while the coroutine is still waiting, so an end action arriving after
            // cancellation does nothing.
            if (continuation.isActive) continuation.resume(Unit)
        }.start()
    }

    private companion object {
        const val START_DELAY_MS = 500L
        const val SLIDE_MS = 400L
        const val HINT_DP = 72f
    }
}
