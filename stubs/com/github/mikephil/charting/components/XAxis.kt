// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.components

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import kotlin.math.ceil

class XAxis : ComponentBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    private var position = XAxisPosition.TOP
    private var labelRotationAngle = 0f
    private var granularityEnabled = false
    private var valueFormatter: IndexAxisValueFormatter? = null
    private var drawLabels = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Setting this does not turn granularity on in this stub, unlike MPAndroidChart, whose
     * setGranularity also enables it; without setGranularityEnabled(true), labels step by 1.
     */
    var granularity = 1f

    fun setPosition(position: XAxisPosition) {
        this.position = position
    }

    fun setLabelRotationAngle(angle: Float) {
        labelRotationAngle = angle
    }

    fun setGranularityEnabled(enabled: Boolean) {
        granularityEnabled = enabled
    }

    fun setValueFormatter(formatter: IndexAxisValueFormatter?) {
        valueFormatter = formatter
    }

    fun setDrawLabels(enabled: Boolean) {
        drawLabels = enabled
    }

    internal fun atBottom() = position == XAxisPosition.BOTTOM

    // One label per step from the first x; without granularity every whole x gets one.
    internal fun drawLabels(canvas: Canvas, range: ClosedFloatingPointRange<Float>, px: (Float) -> Float, y: Float, dp: Float) {
        if (!enabled || !drawLabels) return
        paint.color = Color.DKGRAY
        paint.textSize = 10 * dp
        paint.textAlign = Paint.Align.CENTER
        val step = if (granularityEnabled && granularity > 0f) granularity else 1f
        var x = ceil(range.start / step) * step
        while (x <= range.endInclusive) {
            val label = valueFormatter?.getFormattedValue(x) ?: x.toString()
            canvas.save()
            canvas.rotate(labelRotationAngle, px(x), y)
            canvas.drawText(label, px(x), y, paint)
            canvas.restore()
            x += step
        }
    }
}
