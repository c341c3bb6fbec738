/*
 * Gathers stateless helpers for screens. They convert dp and resources to pixels, switch
 * visibility directly or by an alpha fade, and check text and positions. They draw drawables and
 * outlined map labels into bitmaps, fit a video view to its parent, and toggle system bars on a
 * Conductor controller's activity. The fades work as a pair, as do the bar toggles, which
 * showSystemBars undoes.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.media.MediaPlayer
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import buildinfo.VersionInfo
import com.bluelinelabs.conductor.Controller
import java.text.DecimalFormat
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * View, resource and window helpers shared by the screens.
 */
object ViewUtils {

    /** Density-independent pixels to whole screen pixels. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = dpToPxFloat(dp).roundToInt()

    /**
     * Multiplies by the system display density, e.g. 10 dp at density 2.75 gives 27.5 px, which
     * dpToPx rounds to 28.
     */
    @JvmStatic
    fun dpToPxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getDimension(context: Context, @DimenRes dimenRes: Int): Float = context.resources.getDimension(dimenRes)

    /**
     * Unlike getDimension this is rounded to whole pixels, and the platform keeps a nonzero size
     * at least one pixel.
     */
    @JvmStatic
    fun getDimensionPixelSize(context: Context, @DimenRes dimenRes: Int): Int =
        context.resources.getDimensionPixelSize(dimenRes)

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun visible(view: View) = show(view)

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun gone(view: View) = hide(view)

    @JvmStatic
    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    /** Shows the views when [visible] is true, else removes them from the layout. */
    @JvmStatic
    fun setVisible(visible: Boolean, vararg views: View) {
        views.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    fun fadeIn(view: View, duration: Long) {
        // Cancelling first also drops a pending fadeOut end action, which would otherwise set GONE
        // after this fade.
        view.animate().cancel()
        // Only a hidden view starts from alpha 0; one still visible, say at 0.4 halfway through a
        // fadeOut, rises from where it is.
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(1f).setDuration(duration).start()
    }

    fun fadeOut(view: View, duration: Long) {
        view.animate().cancel()
        // The end action runs only when the fade finishes; if fadeIn cancels it, the view stays
        // visible.
        view.animate().alpha(0f).setDuration(duration)
            .withEndAction { view.visibility = View.GONE }
            .start()
    }

    /** True when the text of [textView] is cut short with an ellipsis. */
    fun isEllipsized(textView: TextView): Boolean {
        val layout = textView.layout ?: return false
        return (0 until layout.lineCount).any { layout.getEllipsisCount(it) > 0 }
    }

    /** A number as text with grouped thousands and at most two decimals, e.g. "1,234.5". */
    fun formatNumber(number: Number): String = DecimalFormat("#,##0.##").format(number)

    /**
     * Same as formatNumber: 1234.567 gives "1,234.57" in an English locale, as separators follow
     * the default locale.
     */
    fun formatCount(count: Number): String = formatNumber(count)

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getTopOnScreen(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1]
    }

    fun drawableToBitmap(context: Context, @DrawableRes drawableRes: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!
        // Drawables with no intrinsic size report -1; clamping to 1 keeps createBitmap from
        // rejecting a size below 1.
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * A map label: [text] in [textColor], outlined with [haloColor] so it reads on any map.
     */
    fun createLabelBitmap(text: String, density: Float, textColor: Int, haloColor: Int): Bitmap {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = LABEL_TEXT_SP * density
            typeface = Typeface.DEFAULT_BOLD
        }
        val haloPaint = Paint(textPaint).apply {
            color = haloColor
            style = Paint.Style.STROKE
            strokeWidth = LABEL_HALO_DP * density
            strokeJoin = Paint.Join.ROUND
        }
        // A stroke is centred on the glyph outline, so only half its width spills outside; padding
        // by the full width leaves room on every side.
        val pad = haloPaint.strokeWidth
        // E.g. text 100 px wide with a 9 px stroke (density 3) gives a bitmap 118 px wide.
        val width = ceil(textPaint.measureText(text) + 2 * pad).toInt().coerceAtLeast(1)
        val metrics = textPaint.fontMetrics
        val height = ceil(metrics.descent - metrics.ascent + 2 * pad).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Ascent is negative, so baseline = pad - ascent puts the tallest glyph top at pad; with
        // pad 9 and ascent -33 the baseline is 42.
        val baseline = pad - metrics.ascent
        // The halo is drawn first so the fill covers the inner half of the stroke.
        canvas.drawText(text, pad, baseline, haloPaint)
        canvas.drawText(text, pad, baseline, textPaint)
        return bitmap
    }

    /**
     * Scales [videoView] inside its parent to the video's aspect ratio, as large as fits.
     */
    fun adjustVideoSize(videoView: View, mediaPlayer: MediaPlayer) {
        val videoWidth = mediaPlayer.videoWidth
        val videoHeight = mediaPlayer.videoHeight
        val parent = videoView.parent as? View ?: return
        // Zero sizes mean the video or the parent is not measured yet; leaving early also avoids
        // dividing by zero.
        if (videoWidth == 0 || videoHeight == 0 || parent.width == 0 || parent.height == 0) return
        // The smaller ratio makes the whole video fit: a 1280×720 video in a 1080×1920 parent
        // scales by 0.84375 to 1080×608.
        val scale = minOf(parent.width.toFloat() / videoWidth, parent.height.toFloat() / videoHeight)
        val params = videoView.layoutParams ?: ViewGroup.LayoutParams(0, 0)
        params.width = (videoWidth * scale).roundToInt()
        params.height = (videoHeight * scale).roundToInt()
        videoView.layoutParams = params
    }

    /** Full screen in portrait: the status bar goes, the navigation bar stays. */
    fun hideSystemBars(controller: Controller) {
        // A controller not attached to an activity has none, and nothing changes.
        val activity = controller.activity ?: return
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)
        insetsController(activity).hide(WindowInsetsCompat.Type.statusBars())
    }

    /** Full screen in landscape: both system bars go, and a swipe shows them for a while. */
    fun hideSystemBarsLandscape(controller: Controller) {
        val activity = controller.activity ?: return
        // False lets content draw under the bars, so hiding them leaves no empty strips.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        insetsController(activity).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun showSystemBars(controller: Controller) {
        val activity = controller.activity ?: return
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)
        insetsController(activity).show(WindowInsetsCompat.Type.systemBars())
    }

    /** The app's version name, as the app sets it at start ([VersionInfo]). */
    fun appVersion(): String = VersionInfo.getVersionName()

    private fun insetsController(activity: Activity) =
        WindowInsetsControllerCompat(activity.window, activity.window.decorView)

    private const val LABEL_TEXT_SP = 12f
    private const val LABEL_HALO_DP = 3f
}
