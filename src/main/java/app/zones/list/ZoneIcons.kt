/*
 * A Glide helper that loads an icon into an ImageView at a fixed square size, showing a
 * placeholder while it loads.
 */
package app.zones.list

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/** Loads the icon at [url] into this view at [size] px, showing [placeholder] until it comes. */
fun ImageView.loadIcon(url: String?, @DrawableRes placeholder: Int, size: Int) {
    Glide.with(this).load(url).placeholder(placeholder).override(size).into(this)
}
