/*
 * Extension that shows a long-duration Material snackbar anchored on this view, with its
 * background tinted by the colour resource resolved through the view's context.
 */
package snackbar

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows [text] in a snackbar of the colour [backgroundColor] at the bottom of this view's screen.
 */
fun View.showSnackbar(text: String, @ColorRes backgroundColor: Int) {
    Snackbar.make(this, text, Snackbar.LENGTH_LONG)
        .setBackgroundTint(ContextCompat.getColor(context, backgroundColor))
        .show()
}
