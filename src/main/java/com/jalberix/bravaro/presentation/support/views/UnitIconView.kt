/*
 * Shows a unit's icon: setting a URL either shows the default unit drawable at once or has Glide
 * load the image into this view, with that drawable as placeholder until it arrives.
 */
package com.jalberix.bravaro.presentation.support.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.fleetlogix.quantum.R

/** A unit's icon, loaded from its URL; the default unit icon while there is none. */
class UnitIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var iconUrl: String? = null

    fun getIconUrl(): String? = iconUrl

    fun setIconUrl(url: String?) {
        iconUrl = url
        // Null and empty both fall back to the default drawable, and the URL is still stored as
        // given.
        if (url.isNullOrEmpty()) {
            setImageResource(R.drawable.ic_unit_default)
        } else {
            Glide.with(this).load(url).placeholder(R.drawable.ic_unit_default).into(this)
        }
    }
}
