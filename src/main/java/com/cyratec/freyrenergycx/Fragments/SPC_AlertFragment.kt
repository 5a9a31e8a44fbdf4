/*
 * Shows the alert screen's empty state, with a no-critical-alerts message and the cached weather
 * temperature, then decides whether to show the sunrise or the sunset time. The current time as
 * HH:mm and the stored sunrise text are both turned into decimal numbers by replacing ":" with
 * ".", so they can be compared. Before sunrise, SUNRISE is shown with the Sunrise label; otherwise
 * SUNSET is shown with the Sunset label. API 26 and above read the clock through java.time, older
 * versions through SimpleDateFormat, and both use the same comparison.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

class SPC_AlertFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_spc_alert, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The no-data layout is always shown, because this fragment fills in no alert list.
        val nodatalayout = requireView().findViewById<RelativeLayout>(R.id.nodatalayout)
        nodatalayout.visibility =View.VISIBLE
        requireView().findViewById<TextView>(R.id.user_with_noproject_txt).setText(R.string.NoCriticalAlerts)
        requireView().findViewById<TextView>(R.id.temp_txt_weather).text = MyApplication.weatherTemp

        // LocalDateTime and DateTimeFormatter are only available from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //to be execute for only applied only for API 26 ( OREO )

            try {
                //get current time
                val current = LocalDateTime.now()
                val formatter = DateTimeFormatter.ofPattern("HH:mm")
                val formatted = current.format(formatter).toString()

                // A null SUNRISE becomes "", which skips the time and label updates and leaves
                // both views as the layout defines them.
                var sunriseStr = (MyApplication.SUNRISE ?: "").toUpperCase()
                if (sunriseStr .isNotEmpty()){
                    // Example: "6:15 AM" gives 6.15. At 05:40 the clock gives 5.40, which is below
                    // 6.15, so sunrise is shown; at 14:05, 14.05 is not below 6.15, so sunset is
                    // shown.
                    val sunrisetime = sunriseStr.replace("AM", "").replace(":", ".").trim()
                    requireView().findViewById<TextView>(R.id.weather_time_txt).text =
                        if (formatted.replace(":", ".").toFloat() < sunrisetime.toFloat()) {MyApplication.SUNRISE} else {MyApplication.SUNSET}
                    requireView().findViewById<TextView>(R.id.weather_noon_txt).text =
                        if (formatted.replace(":", ".").toFloat() < sunrisetime.toFloat()) {activity?.getString(R.string.Sunrise)} else {activity?.getString(R.string.Sunset)}
                }


            } catch (e: Exception) {
                // Text that still fails toFloat after the AM and colon replacements ends up here,
                // leaving both time views unchanged.
                println ("Arthemetic Exception")
            }

        } else {
            try {
                val c = Date()
                val times = SimpleDateFormat("HH:mm")
                val formatted: String = times.format(c)
                // Same null handling and parsing as the API 26 branch above.
                var sunriseStr = (MyApplication.SUNRISE ?: "").toUpperCase()
                if (sunriseStr .isNotEmpty()){
                    val sunrisetime = sunriseStr.replace("AM", "").replace(":", ".").trim()
                    requireView().findViewById<TextView>(R.id.weather_time_txt).text =
                        if (formatted.replace(":", ".").toFloat() < sunrisetime.toFloat()) {MyApplication.SUNRISE} else {MyApplication.SUNSET}
                    requireView().findViewById<TextView>(R.id.weather_noon_txt).text =
                        if (formatted.replace(":", ".").toFloat() < sunrisetime.toFloat()) {activity?.getString(R.string.Sunrise)} else {activity?.getString(R.string.Sunset)}
                }


            } catch (e: Exception) {
                println ("Arthemetic Exception")
            }
        }
    }
}
