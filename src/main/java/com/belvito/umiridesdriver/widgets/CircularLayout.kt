/*
 * dispatchDraw works in one of two modes. In the first, it draws the children normally and can add
 * a rectangular border. In the second, it clips the children to the largest centred circle and
 * draws a circular border after restoring the canvas. The setters change a flag and call
 * invalidate, so the next draw uses the new setting.
 */
package com.belvito.umiridesdriver.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.util.DensityUtil

/**
 * FrameLayout that can clip its children to the largest circle centred in it, optionally with a
 * border drawn along the edge.
 */
class CircularLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var isShapeCircle = false
    private var isBorderShown = false
    private val clipPath = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.convertDpToPixel(2f, context)
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }

    fun setShapeCircle(isCircle: Boolean) {
        isShapeCircle = isCircle
        invalidate()
    }

    fun showBorder(show: Boolean) {
        isBorderShown = show
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The border is inset by half its stroke so the whole stroke stays inside the view; a 4 px
        // stroke is inset 2 px.
        val halfStroke = borderPaint.strokeWidth / 2
        if (!isShapeCircle) {
            super.dispatchDraw(canvas)
            if (isBorderShown) {
                canvas.drawRect(halfStroke, halfStroke, width - halfStroke, height - halfStroke, borderPaint)
            }
            return
        }
        val centerX = width / 2f
        val centerY = height / 2f
        // The smaller side sets the radius: a 200×100 view gets a circle of radius 50 centred at
        // (100, 50).
        val radius = minOf(width, height) / 2f
        clipPath.reset()
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW)
        // The canvas is restored after the children are drawn so the clip does not cut into the
        // border drawn next.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
        if (isBorderShown) {
            canvas.drawCircle(centerX, centerY, radius - halfStroke, borderPaint)
        }
    }
}
