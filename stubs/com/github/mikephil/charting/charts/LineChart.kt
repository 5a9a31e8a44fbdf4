// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only);
// a View that keeps its LineData and draws it plainly: a polyline per data set, x labels, and the marker
// at the entry nearest to the touch.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import kotlin.math.abs

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    Chart(context, attrs, defStyle) {
    private val xAxis = XAxis()
    /**
     * The right y axis and the legend only keep their enabled flags here; this stub draws neither,
     * unlike MPAndroidChart, which draws both by default.
     */
    private val axisRight = YAxis()
    private val legend = Legend()
    private val description = Description()
    private var touchEnabled = true
    private var noDataText = "No chart data available."
    private var highlighted: Entry? = null
    private val dp = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var data: LineData? = null
        set(value) {
            field = value
            highlighted = null
            invalidate()
        }

    var marker: MarkerView? = null

    fun getXAxis(): XAxis = xAxis

    fun getAxisRight(): YAxis = axisRight

    fun getLegend(): Legend = legend

    fun getDescription(): Description = description

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    // This plain chart does not zoom.
    fun setPinchZoom(enabled: Boolean) {}

    fun setNoDataText(text: String) {
        noDataText = text
    }

    private fun entries(): List<Entry> = data?.dataSets?.flatMap { it.values }.orEmpty()

    // Maps chart values to pixels inside a padded frame; the y range always includes 0.
    private inner class Scale(entries: List<Entry>) {
        val left = 24 * dp
        val top = 24 * dp
        val right = width - 24 * dp
        val bottom = height - 24 * dp
        private val minX = entries.minOf { it.x }
        private val maxX = entries.maxOf { it.x }
        private val minY = minOf(0f, entries.minOf { it.y })
        private val maxY = maxOf(0f, entries.maxOf { it.y })

        fun px(x: Float) = if (maxX == minX) (left + right) / 2 else left + (x - minX) / (maxX - minX) * (right - left)

        fun py(y: Float) = if (maxY == minY) bottom else bottom - (y - minY) / (maxY - minY) * (bottom - top)

        val xRange = minX..maxX
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val entries = entries()
        paint.textSize = 12 * dp
        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL
        if (entries.isEmpty()) {
            paint.color = Color.GRAY
            canvas.drawText(noDataText, width / 2f, height / 2f, paint)
            return
        }
        val scale = Scale(entries)
        // Only the data sets, the x labels, the description and the marker are drawn; there are no
        // grid lines or axis lines, unlike MPAndroidChart, which draws both by default.
        data!!.dataSets.forEach { it.draw(canvas, scale::px, scale::py, scale.bottom, dp) }
        xAxis.drawLabels(canvas, scale.xRange, scale::px, if (xAxis.atBottom()) scale.bottom + 16 * dp else scale.top - 8 * dp, dp)
        if (description.enabled) {
            paint.color = Color.DKGRAY
            paint.textAlign = Paint.Align.RIGHT
            // Right-aligned with its baseline 14 dp from the top, so the description sits at the
            // top right, unlike MPAndroidChart, which places it at the bottom right.
            canvas.drawText(description.text, width - 4 * dp, 14 * dp, paint)
        }
        val entry = highlighted
        if (entry != null) marker?.draw(canvas, scale.px(entry.x), scale.py(entry.y))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val entries = entries()
        if (!touchEnabled || entries.isEmpty()) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            val scale = Scale(entries)
            val entry = entries.minByOrNull { abs(scale.px(it.x) - event.x) }!!
            highlighted = entry
            marker?.refreshContent(entry, Highlight(entry.x, entry.y))
            invalidate()
        }
        return true
    }
}
