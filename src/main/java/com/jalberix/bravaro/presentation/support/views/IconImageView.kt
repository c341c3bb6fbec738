/*
 * Loads an icon into the view from a URL with Glide.
 */
package com.jalberix.bravaro.presentation.support.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** An item's icon, loaded from its URL. */
class IconImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setIconUrl(url: String?) {
        // Glide.with(this) ties the request to this view. A later call replaces the earlier
        // request for this view.
        Glide.with(this).load(url).into(this)
    }
}
