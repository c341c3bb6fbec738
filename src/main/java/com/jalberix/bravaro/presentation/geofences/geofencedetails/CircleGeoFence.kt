/*
 * Draws a geofence preview: a translucent filled circle with an opaque outline, and a small
 * outlined dot at its centre. The centre sits halfway across the width and halfway down the height
 * above the bottom padding. onDraw and the three public getters each compute that centre the same
 * way, so callers can place things against the drawn circle. setColor updates both paints' colours
 * and requests a redraw. onDraw reads circleRadius on every pass.
 */
package com.jalberix.bravaro.presentation.geofences.geofencedetails

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.View

import kotlin.math.min

import utils.ViewUtils

class CircleGeoFence @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var fillColor = 0x80A1C4FD.toInt()
    private var strokeColor = 0xFFA1C4FD.toInt()
    private val strokeWidth = ViewUtils.dpToPx(2F)
    private val ringRadius = ViewUtils.dpToPx(2F)
    private val clipPath = Path()

    /**
     * The default is a 180 dp diameter converted to pixels and halved, giving a 90 dp radius.
     */
    var circleRadius = ViewUtils.dpToPx(180f) / 2F

    /**
     * Each paint getter builds a new Paint on every call, so onDraw picks up the current colour
     * fields each time.
     */
    private fun getFill(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        return paint
    }

    private fun getStroke(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.strokeWidth = strokeWidth.toFloat()
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        return paint
    }

    private fun getWhiteFill(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        return paint
    }

    // The fill keeps only the top alpha bit of the colour, the stroke is fully opaque
    private fun setFillColor(color: Int) {
        // For example, 0xFF3366CC gives fill 0x803366CC and stroke 0xFF3366CC, while an input
        // alpha below 0x80 loses the kept bit and leaves the fill at alpha 0.
        this.fillColor = color and 0x80FFFFFF.toInt()
        this.strokeColor = color or Color.BLACK
        invalidate()
    }

    fun getCenterPoint(): PointF {
        val centerX = width / 2F
        val centerY = (height - paddingBottom) / 2F
        return PointF(centerX, centerY)
    }

    fun getCirclePoint(): PointF {
        val centerX = width / 2F
        val centerY = (height - paddingBottom) / 2F
        return PointF(centerX + circleRadius, centerY)
    }

    /**
     * Gives the gap between the circle and the shorter usable side; it is negative when the circle
     * is wider than the view.
     */
    fun getMinPadding(): Int {
        val minSide = min(height - paddingBottom, width)
        // Example: height 500, paddingBottom 100, width 600 and circleRadius 180 give minSide 400,
        // so (400 - 360) / 2 = 20.
        return ((minSide.toFloat() - circleRadius * 2) / 2).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2F
        val centerY = (height - paddingBottom) / 2F

        // Keep the inner ring out of the big circle's drawing
        clipPath.rewind()
        // The hole's radius is ringRadius less half the stroke width, and the clip holds for every
        // draw that follows in this pass.
        clipPath.addCircle(centerX, centerY, (ringRadius.toFloat() - strokeWidth / 2), Path.Direction.CCW)
        // clipOutPath exists from API 26; older releases get the same cut-out through
        // Region.Op.DIFFERENCE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(clipPath)
        } else {
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE)
        }

        // The outline is inset by half its width so its outer edge lands on circleRadius; the
        // translucent fill is then painted over it.
        canvas.drawCircle(centerX, centerY, (circleRadius - strokeWidth / 2), getStroke())
        canvas.drawCircle(centerX, centerY, circleRadius, getFill())
        canvas.drawCircle(centerX, centerY, ringRadius.toFloat(), getStroke())
        canvas.drawCircle(centerX, centerY, (ringRadius.toFloat() - strokeWidth / 2), getWhiteFill())
    }

    fun setColor(color: Int) = setFillColor(color)
}
