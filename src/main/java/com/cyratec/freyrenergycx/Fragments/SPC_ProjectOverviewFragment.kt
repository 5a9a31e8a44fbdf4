/*
 * Fills a solar project overview screen from an Overview passed in the fragment arguments and from
 * weather and environmental values held on MyApplication. onCreateView only inflates the layout,
 * and all binding happens afterwards in onActivityCreated. That method picks a sunrise or sunset
 * label by comparing the current time with the sunrise time, then writes the energy and money
 * figures and builds a horizontal list of up to two environmental cards. If any step of the outer
 * block throws, every figure is set to Constants.EMPTYDATA and two zero-valued placeholder cards
 * are shown instead.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.cyratec.freyrenergycx.Adapters.EnergyCardAdapter
import com.cyratec.freyrenergycx.Model.EnergyItem
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Overview
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_overview.*

class SPC_ProjectOverviewFragment : Fragment() {

    // Card data shared by both card-building loops and handed to EnergyCardAdapter; each loop
    // clears it first so cards are not added twice.
    val energyItems = ArrayList<EnergyItem>()

    // Helper whose methods turn raw numbers into the display strings passed to setText below.
    val validateResponse = ValidateResponse()
    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {

        // The view is not attached here; the synthetic view lookups in onActivityCreated depend on
        // this view already existing.
        return inflater.inflate(R.layout.fragment_overview, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        temp_txt_weather.setText(MyApplication.weatherTemp)

        // Marks Android 8.0 (O) and later, where java.time is available; older devices take the
        // Date and SimpleDateFormat branch, which performs the same comparison.
        val API_26 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 1 else 0
        if (API_26 == 1) {

            try {

                // Gives a 24-hour time that is later turned into a decimal, for example 14:05
                // becomes 14.05.
                val hoursMinutes = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))

                val splitWeather = (MyApplication.SUNRISE?.toUpperCase()?:"")

                if (splitWeather.length > 0) {

                    // For a sunrise of "6:15 AM", removing "AM", turning ":" into "." and trimming
                    // gives "6.15". At 05.30 the sunrise is shown, and at 14.05 the sunset is
                    // shown.
                    var sunriseDecimal = (((splitWeather.replace("AM","")).replace(":",".")).trim())

                    // Before sunrise show the sunrise time, otherwise the sunset time
                    weather_time_txt.setText(if (hoursMinutes.replace(":", ".").toFloat() < sunriseDecimal.toFloat()) {
                        MyApplication.SUNRISE
                    } else {
                        MyApplication.SUNSET
                    })

                    weather_noon_txt.setText(if (hoursMinutes.replace(":", ".").toFloat() < sunriseDecimal.toFloat()) {
                        getActivity()?.getString(R.string.Sunrise)
                    } else {
                        getActivity()?.getString(R.string.Sunset)
                    })
                }

            } catch (ex: Exception) {
                // A sunrise in any other format makes toFloat throw; the exception is swallowed,
                // and both weather texts keep their layout values.
                println("Arthemetic Exception")
            }

        } else if (API_26 == 0) {

            try {

                val currentTime = Date()
                // HH gives 24-hour hours, so the decimal comparison matches the API 26 branch.
                val dateFormat = SimpleDateFormat("HH:mm")
                val hoursMinutes = dateFormat.format(currentTime)

                val splitWeather = (MyApplication.SUNRISE?.toUpperCase()?:"")

                if (splitWeather.length > 0) {
                    // This branch removes " AM" with its leading space, and trim removes any
                    // spaces left over.
                    val sunriseDecimal = (((splitWeather.replace(" AM", "")).replace(":", ".")).trim())

                    weather_time_txt.setText(if (hoursMinutes.replace(":", ".").toFloat() < sunriseDecimal.toFloat()) {
                        MyApplication.SUNRISE
                    } else {
                        MyApplication.SUNSET
                    })

                    weather_noon_txt.setText(if (hoursMinutes.replace(":", ".").toFloat() < sunriseDecimal.toFloat()) {
                        getActivity()?.getString(R.string.Sunrise)
                    } else {
                        getActivity()?.getString(R.string.Sunset)
                    })
                }
            } catch (ex: Exception) {
                println("Arthemetic Exception")
            }
        }

        try {

            // A missing argument or one of another type makes this cast throw, which jumps to the
            // outer catch and its placeholder values.
            val overview = arguments?.getSerializable("overviewData") as Overview

            // All three parts must be present; otherwise the screen falls back to the no-inverter
            // view.
            if (overview?.energy_production != null && overview.savings != null && overview.roi != null) {

                try {

                    over_systemSize_txt.setText((overview?.energy_production?.system_size+ Constants.KILOWATT?:" "))

                    // Each numeric field falls back to 0.0 when null. today_energy feeds both this
                    // text and todayunits_txt.
                    o_energy_txt.setText(validateResponse.getEnergy(overview.energy_production?.today_energy?.toDouble()?:0.0))

                    o_thismonthEng_txt.setText(validateResponse.getSize(overview.energy_production?.this_month?.toDouble()?:0.0))

                    o_totalEnergy_txt.setText(validateResponse.getSize(overview.energy_production?.total_energy?.toDouble()?:0.0))

                    currentPower_txt.setText(validateResponse.getEnergyWatts(overview.energy_production?.current_energy?.toDouble()?:0.0))

                    todayunits_txt.setText(validateResponse.eneryType(overview.energy_production?.today_energy?.toDouble()?:0.0).toString())

                    overview.roi?.let {

                        today_power_txt.setText(validateResponse.currencyLocale((it.today?.toDouble()?:0.0.toDouble())))

                        thismonth_power_txt.setText(validateResponse.currencyLocale((it.this_month?.toDouble()?:0.0)))

                        // Removes ".00" so whole amounts are shown without decimals, for example
                        // "1,200.00" becomes "1,200".
                        lifetime_overview_txt.setText((validateResponse.currencyLocale((it.lifetime?.toDouble()?:0.0))).replace(".00",""))

                    }


                } catch (e: Exception) {
                    // A formatting failure only prints a message; texts set before it keep their
                    // values, and the cards below are still built.
                    println("json error")
                }

                energyItems.clear()
                var i = 0
                // Slot 0 builds the trees card and slot 1 builds the CO2 card.
                while (i < 2) {

                    val item: EnergyItem?
                    when (i) {
                        0 -> {
                            // A null TREES value skips the card. The value is truncated to an Int
                            // and grouped by locale, for example 1234 becomes "1,234".
                            item = if (MyApplication.TREES == null) null
                            else {
                                val formatter: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
                                EnergyItem(R.drawable.envi2, formatter.format(MyApplication.TREES!!.toInt()), R.string.TreesPlanted, R.string.Annually)
                            }
                        }
                        1 -> {
                            item = if (MyApplication.CO2 == null) null
                            else {
                                // Values above 1000 get the Tons string and all others, including
                                // exactly 1000, get Kgs. For example, 1500 gives getCo2(1500.0)
                                // followed by the Tons text.
                                val values: String = (validateResponse.getCo2(MyApplication.CO2?.toDouble()?:0.0) +
                                        (if ((MyApplication.CO2?.toDouble()?:0.0) > 1000) (getActivity()?.getString(R.string.Tons)) else (getActivity()?.getString(R.string.Kgs))))
                                EnergyItem(R.drawable.envi3, values, R.string.Emission, R.string.Reduced)
                            }
                        }
                        else -> {
                            item = null
                        }
                    }
                    if (item != null) {
                        energyItems.add(item)
                    }
                    // Once at least one card exists, a new adapter replaces the previous one on
                    // every pass, so the last pass decides what is shown. If both values are null,
                    // no adapter is set.
                    if (energyItems.size > 0) {
                        val adapter = EnergyCardAdapter(energyItems, this)
                        energy_recyclerview_overview.layoutManager = LinearLayoutManager(getActivity(),
                                LinearLayoutManager.HORIZONTAL, false)
                        energy_recyclerview_overview.adapter = adapter
                    }
                    i++
                }

            } else {
                noInverter_layout.visibility = View.VISIBLE
                // INVISIBLE hides the weather block but keeps the space it takes up in the layout.
                weather_layout.visibility = View.INVISIBLE
            }

        } catch (e: Exception) {

            // Every figure is reset to the same empty-data text.
            over_systemSize_txt.setText(Constants.EMPTYDATA)
            o_energy_txt.setText(Constants.EMPTYDATA)
            o_thismonthEng_txt.setText(Constants.EMPTYDATA)
            o_totalEnergy_txt.setText(Constants.EMPTYDATA)
            currentPower_txt.setText(Constants.EMPTYDATA)
            todayunits_txt.setText(Constants.EMPTYDATA)
            today_power_txt.setText(Constants.EMPTYDATA)
            thismonth_power_txt.setText(Constants.EMPTYDATA)
            lifetime_overview_txt.setText(Constants.EMPTYDATA)

            energyItems.clear()

            var i = 0
            while (i < 2) {
                val item: EnergyItem?
                when (i) {
                    0 -> {
                        // Both placeholder cards are always added, using the fixed strings "0" and
                        // "0 Tons".
                        item = EnergyItem(R.drawable.envi2, "0", R.string.TreesPlanted, R.string.Annually)
                    }
                    1 -> {
                        item = EnergyItem(R.drawable.envi3,"0 Tons", R.string.Emission, R.string.Reduced)
                    }
                    else -> {
                        item = null
                    }
                }
                if (item != null) {
                    energyItems.add(item)
                }
                if (energyItems.size > 0) {
                    val adapter = EnergyCardAdapter(energyItems, this)
                    energy_recyclerview_overview.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
                    energy_recyclerview_overview.adapter = adapter
                }
                i++
            }
        }
    }
}
