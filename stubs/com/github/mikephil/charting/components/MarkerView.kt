// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.components

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * The view the chart draws at the highlighted entry: it inflates the given layout into itself. Subclasses
 * fill their views in refreshContent (then call super, which lays the view out) and place it with getOffset.
 */
open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {
    private var chart: Chart? = null

    init {
        LayoutInflater.from(context).inflate(layoutResource, this)
    }

    fun setChartView(chart: Chart?) {
        this.chart = chart
    }

    open fun getOffset(): MPPointF = MPPointF(0f, 0f)

    open fun refreshContent(e: Entry?, highlight: Highlight?) {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        measure(unspecified, unspecified)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    // Draws at the point plus the offset, kept inside the chart it is attached to.
    open fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffset()
        var x = posX + offset.x
        var y = posY + offset.y
        chart?.let {
            x = x.coerceIn(0f, maxOf(0f, (it.width - width).toFloat()))
            y = y.coerceIn(0f, maxOf(0f, (it.height - height).toFloat()))
        }
        canvas.save()
        canvas.translate(x, y)
        draw(canvas)
        canvas.restore()
    }
}
