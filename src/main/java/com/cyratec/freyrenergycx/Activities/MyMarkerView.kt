/*
 * Writes the highlighted entry's y value into the label and then hands off to MarkerView;
 * getOffset moves the marker left by half its width and up by its full height.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.widget.TextView

import com.cyratec.freyrenergycx.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * The energy chart's marker: shows the highlighted point's value, centred above the point.
 */
class MyMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tvContent)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        tvContent.text = e?.y?.toString() ?: ""
        // MarkerView's refreshContent measures and lays out the view, so the text is set first and
        // the width fits the new value.
        super.refreshContent(e, highlight)
    }

    /**
     * For a 120 by 40 marker the offset is (-60, -40), which puts its bottom centre on the point.
     */
    override fun getOffset(): MPPointF = MPPointF(-(width / 2).toFloat(), -height.toFloat())
}
