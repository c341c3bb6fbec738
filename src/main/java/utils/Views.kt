/*
 * Wraps ViewUtils in View extensions and top-level functions, so Kotlin code can write view.gone()
 * or dpToPx(8f). Each call forwards unchanged, and show/visible and hide/gone are the same calls.
 */
package utils

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

fun View.show() = ViewUtils.show(this)

fun View.visible() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.gone() = ViewUtils.hide(this)

fun View.invisible() = ViewUtils.invisible(this)

/** Shows the views when [visible] is true, else removes them from the layout. */
fun setVisible(visible: Boolean, vararg views: View) = ViewUtils.setVisible(visible, *views)

fun dpToPx(dp: Float): Int = ViewUtils.dpToPx(dp)

/**
 * Whole pixels, from getDimensionPixelSize.
 */
fun dimenPx(context: Context, @DimenRes dimenRes: Int): Int = ViewUtils.getDimensionPixelSize(context, dimenRes)

fun getColor(context: Context, @ColorRes colorRes: Int): Int = ViewUtils.getColor(context, colorRes)

fun formatCount(count: Number): String = ViewUtils.formatCount(count)
