/*
 * A single-method callback, so a lambda can serve as the listener.
 */
package bg

/** Told the colour a colour picker has chosen (ARGB). */
fun interface OnColorChangedListener {
    fun onColorChanged(color: Int)
}
