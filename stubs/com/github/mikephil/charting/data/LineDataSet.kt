// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.data

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable

// Keeps the list it is given (not a copy); sizes are in dp.
class LineDataSet(internal val values: List<Entry>, private val label: String) {
    private var drawValues = true
    private var drawCircles = true
    private var drawCircleHole = true
    private var drawFilled = false
    private var valueTextSize = 9f
    private var circleColor = Color.rgb(140, 234, 255)
    private var circleRadius = 4f
    private var circleHoleRadius = 2f
    private var lineWidth = 1f
    private var color = Color.rgb(140, 234, 255)
    private var fillDrawable: Drawable? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDrawValues(enabled: Boolean) { drawValues = enabled }

    fun setDrawCircles(enabled: Boolean) { drawCircles = enabled }

    fun setDrawCircleHole(enabled: Boolean) { drawCircleHole = enabled }

    fun setDrawFilled(filled: Boolean) { drawFilled = filled }

    fun setValueTextSize(size: Float) { valueTextSize = size }

    fun setCircleColor(color: Int) { circleColor = color }

    fun setCircleRadius(radius: Float) { circleRadius = radius }

    fun setCircleHoleRadius(radius: Float) { circleHoleRadius = radius }

    fun setLineWidth(width: Float) { lineWidth = width }

    fun setColor(color: Int) { this.color = color }

    fun setFillDrawable(drawable: Drawable?) { fillDrawable = drawable }

    internal fun draw(canvas: Canvas, px: (Float) -> Float, py: (Float) -> Float, bottom: Float, dp: Float) {
        if (values.isEmpty()) return
        val line = Path()
        values.forEachIndexed { i, e -> if (i == 0) line.moveTo(px(e.x), py(e.y)) else line.lineTo(px(e.x), py(e.y)) }
        if (drawFilled) {
            val fill = Path(line)
            fill.lineTo(px(values.last().x), bottom)
            fill.lineTo(px(values.first().x), bottom)
            fill.close()
            val drawable = fillDrawable
            if (drawable != null) {
                canvas.save()
                canvas.clipPath(fill)
                // The drawable spans the whole canvas width down to the bottom of the frame and is
                // clipped to the fill path, while MPAndroidChart bounds it to the chart's content
                // area.
                drawable.setBounds(0, 0, canvas.width, bottom.toInt())
                drawable.draw(canvas)
                canvas.restore()
            } else {
                paint.style = Paint.Style.FILL
                paint.color = color
                // The fill alpha is fixed at 60 out of 255; MPAndroidChart defaults to 85 and can
                // change it with setFillAlpha, which this stub lacks.
                paint.alpha = 60
                canvas.drawPath(fill, paint)
            }
        }
        paint.style = Paint.Style.STROKE
        paint.color = color
        paint.strokeWidth = lineWidth * dp
        canvas.drawPath(line, paint)
        paint.style = Paint.Style.FILL
        paint.textSize = valueTextSize * dp
        paint.textAlign = Paint.Align.CENTER
        for (e in values) {
            if (drawCircles) {
                paint.color = circleColor
                canvas.drawCircle(px(e.x), py(e.y), circleRadius * dp, paint)
                if (drawCircleHole) {
                    paint.color = Color.WHITE
                    canvas.drawCircle(px(e.x), py(e.y), circleHoleRadius * dp, paint)
                }
            }
            if (drawValues) {
                paint.color = Color.DKGRAY
                canvas.drawText(e.y.toString(), px(e.x), py(e.y) - (circleRadius + 3) * dp, paint)
            }
        }
    }
}
