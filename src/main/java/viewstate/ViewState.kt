package viewstate

import android.os.Bundle

/**
 * What a screen shows, kept across the re-creation of its view and saved into its view bundle.
 */
interface ViewState<V> {
    /**
     * Reads the state from [bundle]; returns null when there is nothing to restore.
     */
    fun restoreState(bundle: Bundle?): ViewState<V>?

    fun saveState(out: Bundle)

    /**
     * Shows the state on [view]. [retained] is true when the state outlived only the view (kept in
     * memory), false when it was read back from a bundle.
     */
    fun render(view: V?, retained: Boolean)
}
