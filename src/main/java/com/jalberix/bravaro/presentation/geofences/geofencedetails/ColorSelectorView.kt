/*
 * Shows six colour buttons from an inflated binding and tracks one chosen colour. A click, or a
 * call to selectColor, clears every child's selected state, marks one button and writes
 * currentColor. The currentColor setter forwards any non-null colour, with its alpha cut to the
 * top bit, to onColorChangedListener. selectColor compares the incoming int against the six
 * resource colours, and an unmatched value still becomes currentColor with no button selected.
 * Only changes made after the listener is set are reported.
 */
package com.jalberix.bravaro.presentation.geofences.geofencedetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import bg.OnColorChangedListener

import com.fleetlogix.quantum.R

import ed.ColorSelectorBinding

import utils.ViewUtils

class ColorSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: ColorSelectorBinding
    var onColorChangedListener: OnColorChangedListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Passing this as parent puts the inflated buttons inside this layout, and clearSelection
        // walks its children.
        binding = ColorSelectorBinding.inflate(LayoutInflater.from(context), this)
        binding.blueButton.setOnClickListener { this@ColorSelectorView.onColorButtonClick(it) }
        binding.purpleButton.setOnClickListener { this@ColorSelectorView.onColorButtonClick(it) }
        binding.redButton.setOnClickListener { this@ColorSelectorView.onColorButtonClick(it) }
        binding.greenButton.setOnClickListener { this@ColorSelectorView.onColorButtonClick(it) }
        binding.brownButton.setOnClickListener { this@ColorSelectorView.onColorButtonClick(it) }
        binding.orangeButton.setOnClickListener { this@ColorSelectorView.onColorButtonClick(it) }
    }

    /**
     * An id outside the six leaves currentColor unchanged, yet the clicked view is still marked
     * selected.
     */
    private fun onColorButtonClick(view: View?) {
        clearSelection()
        when (view?.id) {
            R.id.blueButton -> currentColor = ViewUtils.getColor(context, R.color.color_selector_blue)
            R.id.purpleButton -> currentColor = ViewUtils.getColor(context, R.color.color_selector_purple)
            R.id.redButton -> currentColor = ViewUtils.getColor(context, R.color.color_selector_red)
            R.id.greenButton -> currentColor = ViewUtils.getColor(context, R.color.color_selector_green)
            R.id.brownButton -> currentColor = ViewUtils.getColor(context, R.color.color_selector_brown)
            R.id.orangeButton -> currentColor = ViewUtils.getColor(context, R.color.color_selector_orange)
        }
        view?.isSelected = true
    }

    private fun clearSelection() {
        // Only direct children are reset, so this clears the buttons only when they sit directly
        // in this layout.
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = false
        }
    }

    fun selectColor(color: Int?) {
        clearSelection()
        val blue = ViewUtils.getColor(context, R.color.color_selector_blue)
        val purple = ViewUtils.getColor(context, R.color.color_selector_purple)
        val red = ViewUtils.getColor(context, R.color.color_selector_red)
        val green = ViewUtils.getColor(context, R.color.color_selector_green)
        val brown = ViewUtils.getColor(context, R.color.color_selector_brown)
        val orange = ViewUtils.getColor(context, R.color.color_selector_orange)

        // Each branch compares against a resolved colour int, so only an exact ARGB match selects
        // a button. A null colour falls to else: currentColor becomes null, and the setter does
        // not notify.
        when (color) {
            blue -> {
                currentColor = color
                binding.blueButton.isSelected = true
            }
            purple -> {
                currentColor = color
                binding.purpleButton.isSelected = true
            }
            red -> {
                currentColor = color
                binding.redButton.isSelected = true
            }
            green -> {
                currentColor = color
                binding.greenButton.isSelected = true
            }
            brown -> {
                currentColor = color
                binding.brownButton.isSelected = true
            }
            orange -> {
                currentColor = color
                binding.orangeButton.isSelected = true
            }
            else -> {
                currentColor = color
            }
        }
    }

    var currentColor: Int? = null
        set(value) {
            field = value
            // Example: 0xFF4CAF50 reaches the listener as 0x804CAF50. This is the same mask
            // CircleGeoFence.setFillColor applies, while the stored field keeps the full value.
            if (field != null)
                onColorChangedListener?.onColorChanged(value!! and 0x80_FF_FF_FF.toInt())
        }
}
