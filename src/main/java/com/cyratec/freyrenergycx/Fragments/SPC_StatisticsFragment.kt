/*
 * Shows a solar system's statistics screen: weather temperature, a sunrise or sunset label, CO2
 * reduced, a trees figure, system size and a line chart of monthly energy. onActivityCreated reads
 * a serialized Statistics from the fragment arguments, fills the text views, and wires a spinner
 * whose selection rebuilds the shared entries and titles lists from the three-, six- or
 * twelve-month series. Each rebuild then calls renderData, which turns those two lists into the
 * chart, so both must be filled index for index before each call. If reading or showing the
 * statistics throws, the four summary texts are replaced with "--".
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.cyratec.freyrenergycx.Activities.MyMarkerView
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Statistics
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

class SPC_StatisticsFragment : Fragment() {

    /**
     * One x-axis label per entry: titles[i] labels the point whose x is i, through the
     * IndexAxisValueFormatter set in renderData.
     */
    val titles: ArrayList<String> = ArrayList()
    /**
     * Replaced by the months string array before the spinner adapter is built; spinner positions
     * 0, 1 and 2 pick the three-, six- and twelve-month series.
     */
    var months = arrayOf("")
    var stastics= Statistics()
    /**
     * Shared by the initial load and the spinner callback; the spinner branches clear entries and
     * titles before refilling, while the initial load at the end of onActivityCreated appends
     * without clearing.
     */
    var entries: ArrayList<Entry> = ArrayList()
    val validateResponse = ValidateResponse()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    /**
     * requireView works here because onCreateView has already returned the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        requireView().findViewById<TextView>(R.id.temp_txt_weather).setText(MyApplication.weatherTemp)
        // Both branches build the current time as "HH:mm"; API 26 and up use LocalDateTime, older
        // versions use SimpleDateFormat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val current = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
                // SUNRISE is uppercased, "AM" is stripped and the colon becomes a dot, so "5:50
                // AM" becomes 5.50; the current time "05:10" becomes 5.10, which is smaller, so
                // the sunrise time and Sunrise label are shown. At "14:05", 14.05 is larger, so
                // SUNSET and the Sunset label are shown.
                val upperSunriseTime: String = MyApplication.SUNRISE?.uppercase(Locale.getDefault())?:""  //for Sunrise
                // An empty or null SUNRISE skips the update and leaves both views as laid out.
                if (upperSunriseTime!!.length > 0) {
                    var new_sunrise_time: String = upperSunriseTime.replace("AM", "")
                    new_sunrise_time = new_sunrise_time.replace(":", ".").trim()   //5.50
                    requireView().findViewById<TextView>(R.id.weather_time_txt).text = if (current.replace(":", ".").toFloat().compareTo(new_sunrise_time.toFloat()) < 0) MyApplication.SUNRISE else MyApplication.SUNSET
                    requireView().findViewById<TextView>(R.id.weather_noon_txt).text = if (current.replace(":", ".").toFloat().compareTo(new_sunrise_time.toFloat()) < 0) getActivity()?.getString(R.string.Sunrise) else getActivity()?.getString(R.string.Sunset)
                }
            } catch (e: Exception) {
                // A value that fails toFloat, such as one still holding a PM suffix, lands here
                // and leaves both views unchanged.
                println("Arthemetic Exception")
            }
        } else {
            // Same comparison as above, for devices below API 26.
            try {
                val date_n = Date()
                val current = SimpleDateFormat("HH:mm").format(date_n)
                val upperSunriseTime: String = MyApplication.SUNRISE?.uppercase(Locale.getDefault())?:""  //for Sunrise
                if (upperSunriseTime!!.length > 0) {
                    var new_sunrise_time: String = upperSunriseTime.replace("AM", "")
                    new_sunrise_time = new_sunrise_time.replace(":", ".").trim()   //5.50
                    requireView().findViewById<TextView>(R.id.weather_time_txt).text = if (current.replace(":", ".").toFloat().compareTo(new_sunrise_time.toFloat()) < 0) MyApplication.SUNRISE else MyApplication.SUNSET
                    requireView().findViewById<TextView>(R.id.weather_noon_txt).text = if (current.replace(":", ".").toFloat().compareTo(new_sunrise_time.toFloat()) < 0) getActivity()?.getString(R.string.Sunrise) else getActivity()?.getString(R.string.Sunset)
                }
            } catch (e: Exception) {
                println("Arthemetic Exception")
            }
        }

        try {
            // Missing arguments, or a value under "stastics" that is not a Statistics, throws here
            // and is handled by the catch that writes "--".
            stastics = arguments!!.getSerializable("stastics") as Statistics
            // All three series must be non-null to show the summary and chart; otherwise the
            // no-inverter layout is shown and the weather layout is hidden.
            if (stastics.last_three_months != null && stastics.last_six_months != null && stastics.last_twelve_months != null){
                val co2_reduced: String? = validateResponse.getCo2(stastics.co2?.toDouble() ?: 0.0)
                // The unit suffix depends on the raw co2 value: 1500 gets the Tons string, while
                // 1000 or less, or a null co2 counted as 0.0, gets Kgs.
                requireView().findViewById<TextView>(R.id.co2_reduced_txt).text = "$co2_reduced${if((stastics.co2?.toDouble() ?: 0.0) > 1000.0) getActivity()?.getString(R.string.Tons) else getActivity()?.getString(R.string.Kgs)}"
                requireView().findViewById<TextView>(R.id.co2_name_txt).text = "${resources.getString(R.string.co2)} ${getActivity()?.getString(R.string.Reduced)}"
                val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
                // trees is truncated to Int and grouped for the device locale, so 12345.7 becomes
                // "12,345" in a US locale; null shows 0.
                requireView().findViewById<TextView>(R.id.deforestation_txt).text = numberFormat.format(stastics.tress?.toInt() ?: 0) + " " + getString(R.string.Trees)
                requireView().findViewById<TextView>(R.id.total_power_txt).text = MyApplication.SYSTEMSIZE
                val spinner = requireView().findViewById<Spinner>(R.id.graph_spinner)
                months = resources.getStringArray(R.array.months)
                if (spinner != null) {
                    // With no activity the adapter is null, and the spinner gets no items and
                    // never calls the listener below.
                    val arrayAdapter: ArrayAdapter<String>? = if (getActivity() != null && getActivity()!!.getApplicationContext() != null) ArrayAdapter<String>(getActivity()!!.getApplicationContext(), R.layout.spinner_item, months) else null
                    spinner.adapter = arrayAdapter
                    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // Records the latest selection; position 0 means three months, 1 six
                            // months, 2 twelve months, and any other position changes nothing.
                            adapterPosition = position
                            if (position!= 0){
                                if (position!= 1){
                                    if (position == 2){
                                        try {
                                            entries.clear()
                                            titles.clear()
                                            if (stastics.last_twelve_months != null) {
                                                for (index in 0 until stastics.last_twelve_months!!.size){
                                                    // A null month or null energy counts as 0.0, and a
                                                    // null result from getEnergy becomes 0f; the list
                                                    // index becomes the x value, so x runs 0, 1, 2, …
                                                    val val_from_response: Float = validateResponse.getEnergy(stastics.last_twelve_months!!.get(index)?.energy?.toDouble() ?: 0.0)?.toFloat() ?: 0f
                                                    entries.add(Entry(index.toFloat(), val_from_response.toFloat()))
                                                    titles.add(stastics.last_twelve_months!!.get(index)?.monthName?:"")
                                                }
                                            }
                                            // Replaces the chart data with the twelve-month
                                            // entries just built.
                                            renderData()
                                        }
                                        catch (e: Exception) { }
                                    }
                                }else {
                                    try {
                                        entries.clear()
                                        titles.clear()
                                        if (stastics.last_six_months != null) {
                                            for (index in 0 until stastics.last_six_months!!.size){
                                                val val_from_response: Float = validateResponse.getEnergy(stastics.last_six_months!!.get(index)?.energy?.toDouble() ?: 0.0)?.toFloat() ?: 0f
                                                entries.add(Entry(index.toFloat(), val_from_response.toFloat()))
                                                titles.add(stastics.last_six_months!!.get(index)?.monthName?:"")
                                            }
                                        }
                                        // Replaces the chart data with the six-month entries just
                                        // built.
                                        renderData()
                                    }
                                    catch (e: Exception) { }
                                }
                            }else {
                                try {
                                    entries.clear()
                                    titles.clear()
                                    if (stastics.last_three_months != null) {
                                        for (index in 0 until stastics.last_three_months!!.size){
                                            val val_from_response: Float = validateResponse.getEnergy(stastics.last_three_months!!.get(index)?.energy?.toDouble() ?: 0.0)?.toFloat() ?: 0f
                                            entries.add(Entry(index.toFloat(), val_from_response.toFloat()))
                                            titles.add(stastics.last_three_months!!.get(index)?.monthName?:"")
                                        }
                                    }
                                    // Replaces the chart data with the three-month entries just
                                    // built.
                                    renderData()
                                }
                                catch (e: Exception) { }
                            }
                        }

                        // Nothing is done here, so the chart keeps its last data.
                        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                    }
                }
                // Casting a null activity to Context throws, and the outer catch then writes "--"
                // to the summary texts.
                val mv = MyMarkerView(getActivity() as Context, R.layout.custom_marker_view)
                mv.setChartView(requireView().findViewById(R.id.lineChart))
                requireView().findViewById<LineChart>(R.id.lineChart).marker = mv
                try {
                    // The first chart shows the three-month series, which matches spinner position
                    // 0.
                    if (stastics.last_three_months != null) {
                        for (index in 0 until stastics.last_three_months!!.size){
                            val val_from_response: Float = validateResponse.getEnergy(stastics.last_three_months!!.get(index)?.energy?.toDouble() ?: 0.0)?.toFloat() ?: 0f
                            entries.add(Entry(index.toFloat(), val_from_response.toFloat()))
                            // As in the spinner path, a null month name adds "" so titles stay in step.
                            titles.add(stastics.last_three_months!!.get(index)?.monthName?:"")
                        }
                    }
                    renderData()
                } catch (e: Exception) { }
            }else {
                requireView().findViewById<RelativeLayout>(R.id.noInverter_layout).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.weather_layout1).visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            requireView().findViewById<TextView>(R.id.co2_reduced_txt).text = "--"
            requireView().findViewById<TextView>(R.id.co2_name_txt).text = "--"
            requireView().findViewById<TextView>(R.id.deforestation_txt).text = "--"
            requireView().findViewById<TextView>(R.id.total_power_txt).text = "--"
        }
    }

    /**
     * Builds one line data set from the current entries and styles it; titles must already match
     * entries index for index, because the x-axis labels are read from it.
     */
    private fun renderData() {
        val lineDataSet = LineDataSet(entries, "")
        lineDataSet.setDrawValues(true)
        lineDataSet.setDrawCircles(true)
        lineDataSet.setDrawCircleHole(true)
        lineDataSet.setValueTextSize(9.0f)
        lineDataSet.setCircleColor(Color.parseColor("#EB8B2D"))
        lineDataSet.setCircleRadius(5.0f)
        lineDataSet.setCircleHoleRadius(4.0f)
        lineDataSet.setDrawFilled(true)
        lineDataSet.setLineWidth(1.0f)
        lineDataSet.setColor(resources.getColor(R.color.colorAccent))
        // The gradient fill is set only while the fragment is attached to an activity; otherwise
        // the fill drawable is null.
        lineDataSet.setFillDrawable(if (getActivity() == null) null else ContextCompat.getDrawable(getActivity()!!, R.drawable.graph_gradient))
        requireView().findViewById<LineChart>(R.id.lineChart).getXAxis().setLabelRotationAngle(0f)
        requireView().findViewById<LineChart>(R.id.lineChart).invalidate()
        requireView().findViewById<LineChart>(R.id.lineChart).getLegend().setEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart).data = LineData(lineDataSet)
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisRight().setEnabled(false)
        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Granularity 1 gives at most one label per whole x value, so each label lines up with one
        // titles index.
        xAxis.granularity = 1.0f
        xAxis.setGranularityEnabled(true)
        // IndexAxisValueFormatter maps x value i to titles[i]; an x with no matching title gets an
        // empty label.
        requireView().findViewById<LineChart>(R.id.lineChart).getXAxis().setValueFormatter(IndexAxisValueFormatter(titles))
        requireView().findViewById<LineChart>(R.id.lineChart).getXAxis().setDrawLabels(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setPinchZoom(false)
        requireView().findViewById<LineChart>(R.id.lineChart).getDescription().setText("Months")
        // This text is drawn only when the chart has no data.
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataText("No Data avilable!")
    }
    var yMax: Float = 0f
    /**
     * Set by onItemSelected to the index of the latest spinner selection.
     */
    var adapterPosition = 0
}
