/*
 * Loads an icon address into an ImageView through Glide, sized to sizeInPixels on both sides.
 */
package utils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * Shows the image at [icon] at [sizeInPixels]; [default] stands in while it loads, when it fails
 * and when there is no address.
 */
fun ImageView.loadIcon(icon: String?, @DrawableRes default: Int, sizeInPixels: Int) {
    if (icon.isNullOrEmpty()) {
        // Clearing first cancels any earlier request on this view, so a late load can't replace
        // the default.
        Glide.with(this).clear(this)
        setImageResource(default)
        return
    }
    Glide.with(this).load(icon).placeholder(default).error(default).override(sizeInPixels).into(this)
}
