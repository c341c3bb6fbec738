/*
 * View extensions that fade in or out through ViewUtils, always with FADE_DURATION.
 */
package animation

import android.view.View
import utils.ViewUtils

private const val FADE_DURATION = 200L

fun View.fadeIn() = ViewUtils.fadeIn(this, FADE_DURATION)

fun View.fadeOut() = ViewUtils.fadeOut(this, FADE_DURATION)
