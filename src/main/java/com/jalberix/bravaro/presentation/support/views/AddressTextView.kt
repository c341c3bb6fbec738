/*
 * Renders a coordinate pair as text in the view, through a formatter that code without a view can
 * call too.
 */
package com.jalberix.bravaro.presentation.support.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.address.AddressPresenter
import java.util.Locale

/**
 * A text view that shows where a place is, given its coordinates: as "lat, lon" with five
 * decimals.
 */
class AddressTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Set by the graph (ScreenComponent). */
    lateinit var presenter: AddressPresenter

    /**
     * Replaces whatever text was shown. Only the formatted numbers appear; nothing is looked up.
     */
    fun setCoordinates(latitude: Double, longitude: Double) {
        text = coordinatesText(latitude, longitude)
    }

    companion object {
        /**
         * Locale.US always gives a dot as the decimal separator. Values are rounded to five
         * places: 52.123456 and 4.9 give "52.12346, 4.90000".
         */
        fun coordinatesText(latitude: Double, longitude: Double): String =
            String.format(Locale.US, "%.5f, %.5f", latitude, longitude)
    }
}
