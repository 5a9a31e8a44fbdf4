/*
 * Turns project and quote responses into list models, fills live energy figures into those models,
 * and formats times, energy amounts, currency and initials for display. A ValidateResponse
 * instance keeps the installed-project list as shared state. returnProjectList fills that list and
 * at once starts one overview request per entry through addDataToProjects. Those asynchronous
 * answers write into the same entries by index and then fire onFiguresArrived. The date helpers
 * pair a parsing extension with a formatting extension and return " " when parsing fails.
 * Top-level functions switch the app locale, read a string resource in a chosen language, and map
 * server message keys to localized text, falling back to the key itself.
 */
package com.cyratec.freyrenergycx.Utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.ktx.Firebase
import com.cyratec.freyrenergycx.Model.Instaled_input
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.OverView_response
import com.cyratec.freyrenergycx.Model.Overview
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Model.tempQuote
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Instances carry state across calls. The overview answers started by returnProjectList write into
 * this instance's list, so the figures are read from the same instance that built the list.
 */
class ValidateResponse {

    /**
     * Entries built by returnProjectList and then updated in place by addDataToProjects. Nothing
     * in this class clears the list, so a second returnProjectList call on the same instance
     * appends after the earlier entries.
     */
    val instaledProjects:ArrayList<Instaled_input> =  ArrayList<Instaled_input>()

    /** Runs on each figures answer of addDataToProjects, so that cards bound before it are redrawn. */
    var onFiguresArrived: (() -> Unit)? = null

     /**
      * Pattern shared by the quote conversions. convertListTemp parses creation times with it and
      * convertDateToStringList formats them with it, so a text that goes through both comes back
      * in the same form.
      */
     val dateFormat = SimpleDateFormat("MMMM dd,yyyy hh:mm a", Locale.ENGLISH)

    /**
     * Builds up to three cards: first the installed projects, then, when fewer than three were
     * installed, in-progress projects that the customer requested and that were approved. A status
     * other than "true" returns the list unchanged. A null status, or a "true" response without an
     * installed list, throws NullPointerException at the !! operators.
     */
    fun returnProjectList(trackProjects:TrackProjects):ArrayList<Instaled_input>{
        if(trackProjects.status!! == "true") {
            var list = trackProjects.data?.installed!!
            var projectSize:Int = 0
            // Caps the installed part at three. Five installed gives 3, two gives 2 and none gives
            // 0, which leaves room for in-progress entries.
            projectSize = if(list.size > 2) 3 else list.size!!
            for(index in 0 until projectSize){
                var data = list.get(index)
                // The two literal "0" values are placeholders until addDataToProjects overwrites
                // the figures of this entry by its index.
                instaledProjects.add( Instaled_input(data?.id,data?.projectName,data?.status,
                    data?.systemPrice,data?.systemSize,data?.pdfLink,data?.stage,
                    data?.inverter,data?.customerType,data?.category,data?.city,data?.state,
                    data?.address,data?.zipcode,data?.country,data?.installationDate,
                    data?.createDateTime,data?.produceToday,"0","0",
                    data?.inverterDataAttached,null,data?.projectType,null,
                    data?.poPdfPath,data?.isCustomerApproved,data?.isCustomerRejected,
                    data?.isCustomerRequest,data?.poValue))
            }
            // Runs before any in-progress entries are appended. Only installed entries, plus any
            // left from earlier calls, get a figures request, and each request's index matches the
            // entry it was started for.
            for(index in 0 until instaledProjects.size) {
                // A project without attached inverter data has its status replaced by "login". It
                // still gets a figures request if it has an id.
                if(instaledProjects[index].inverterDataAttached != "true")
                    instaledProjects[index].status = "login"
                instaledProjects[index].id?.let { addDataToProjects(it,index) }
            }
            // Only when fewer than three installed projects were taken. For example, one installed
            // project leaves up to two places for approved requests.
            if (projectSize < 3) {
                val nList = trackProjects.data?.inProgress?.filter {
                   it?.isCustomerRequest == Constants.TRUE &&
                        it?.isCustomerApproved == Constants.TRUE
                }
                if (!nList.isNullOrEmpty()) {
                    for (index in 0 until nList.size) {
                        // Checked on each pass, so the list stops growing at three even when more
                        // approved requests follow. On a fresh instance, one installed project
                        // plus four approved requests gives 3 cards.
                        if (instaledProjects.size < 3) {
                            var data = nList.get(index)!!
                            instaledProjects.add(
                                Instaled_input(
                                    data.id, data.projectName, data.status,
                                    data.systemPrice, data.systemSize,
                                    data.pdfLink, data.stage, data.inverter,
                                    data.customerType, data.category, data.city,
                                    data.state, data.address, data.zipcode,
                                    data.country, data.installationDate,
                                    data?.createDateTime, "0", "0", "0",
                                    inverterDataAttached = data.inverterDataAttached,
                                    stageDetails = data?.stageDetails,
                                    projecttype=data.projectType, paymentDetails = data?.getpaymentdetails(),
                                    poPdfPath = data?.poPdfPath, isCustomerApproved=data.isCustomerApproved,
                                    isCustomerRejected=data.isCustomerRejected, isCustomerRequest = data.isCustomerRequest,
                                    poValue = data.poValue
                                )
                            )
                        }
                    }
                }
            }
        }
        return instaledProjects
    }
    /**
     * Returns every in-progress project in a new list on each call, with no cap, filter or figures
     * request, and leaves instaledProjects untouched. A status other than "true", or a missing
     * inProgress list, gives an empty list. A null status throws.
     */
    fun returnInReviewProjectList(trackProjects:TrackProjects):ArrayList<Instaled_input>{
        val instaledProjectsInProgress:ArrayList<Instaled_input> =  ArrayList<Instaled_input>()
        val dateFormat = SimpleDateFormat("MMMM dd,yyyy hh:mm a", Locale.ENGLISH)
        if(trackProjects.status!! == "true") {
            val progressList = trackProjects.data?.inProgress
            progressList?.forEach {
                var data = it
                    instaledProjectsInProgress.add(
                        Instaled_input(data?.id, data?.projectName, data?.status,
                            data?.systemPrice, data?.systemSize,
                            data?.pdfLink, data?.stage, data?.inverter,
                            data?.customerType, data?.category, data?.city,
                            data?.state, data?.address, data?.zipcode,
                            data?.country, data?.installationDate,
                            data?.createDateTime, "0", "0", "0",
                            inverterDataAttached = data?.inverterDataAttached,
                            stageDetails = data?.stageDetails,projecttype=data?.projectType,data?.getpaymentdetails(),
                            data?.poPdfPath,data?.isCustomerApproved, data?.isCustomerRejected,data?.isCustomerRequest, data?.poValue
                        )
                    )

                }
            }
        return instaledProjectsInProgress
    }

    /**
     * Fetches the overview for one project with the app token and copies today's energy, this
     * month's energy and this month's return into the entry at position. The call is asynchronous:
     * the method returns at once and the entry changes later. position must still point at the
     * same project when the answer arrives, which holds because returnProjectList only appends.
     */
    fun addDataToProjects(id: String,position:Int) {
        var token = MyApplication.token
        var overviewData: Overview? = null
        ServiceBuilder.buildService(ApiInterface::class.java)
            .getTheOverViewData(token,id).enqueue(object : Callback<OverView_response> {
                override fun onResponse(
                    call: Call<OverView_response>,
                    response: Response<OverView_response>
                ) {
                    if (response.isSuccessful) {
                        // An HTTP success whose body status is not "true" counts as no data and
                        // zeroes the figures. An HTTP error leaves the entry untouched and skips
                        // onFiguresArrived.
                        val success = response.body()?.status == "true"
                        if (success) {
                            overviewData = response.body()?.data?.overview
                            // When the overview is absent the figures stay as they were. Each
                            // missing nested value falls back to "0" on its own.
                            overviewData?.let {
                                instaledProjects[position].produceToday =
                                    response.body()!!.data?.overview?.energy_production?.today_energy ?:"0"
                                instaledProjects[position].currentProduced =
                                    response.body()!!.data?.overview?.energy_production?.this_month ?:"0"
                                instaledProjects[position].yieldthisMonth =
                                    response.body()!!.data?.overview?.roi?.this_month ?:"0"
                            }
                        } else {
                            // Resets all three figures to "0", so the card shows zeros instead of
                            // its earlier values.
                            instaledProjects[position].produceToday = "0"
                            instaledProjects[position].currentProduced = "0"
                            instaledProjects[position].yieldthisMonth = "0"

                        }
                        // Also fires in the zeroing case and for an answer with no overview. With
                        // three cards it runs up to three times, in the order the answers arrive.
                        onFiguresArrived?.invoke()
                    }
                }

                override fun onFailure(call: Call<OverView_response>, t: Throwable) {

                }
            })
    }

    /**
     * Turns an ISO UTC timestamp with milliseconds into a relative phrase with capitalised units.
     * It picks the largest unit that fits: seconds under a minute, minutes under an hour, hours
     * under a day, days under a week, then weeks, 30-day months and 360-day years. Text that
     * doesn't match the pattern gives " ".
     */
    fun getTimeAgo(date: String): String? {
        var date1 = date
        var timeAgo: String? = null
        try {
            // The trailing 'Z' is matched as literal text, not as a zone, so the zone is set to
            // UTC explicitly on the next line.
            var sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.parse(date1)
            // A future timestamp gives a negative difference. Every negative seconds count is
            // below 60, so such a time prints as, for example, "-30 Seconds ago".
            val milliSeconds = Date().time - date.time

            val seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds)
            val hours = TimeUnit.MILLISECONDS.toHours(milliSeconds)
            val days = TimeUnit.MILLISECONDS.toDays(milliSeconds)

            if (seconds < 60L) {
                timeAgo = """$seconds Seconds ago"""
            } else if (minutes < 60L) {
                timeAgo = """$minutes Minutes ago"""
            } else if (hours < 24L) {
                // From one to just under two hours reads "1 Hour ago"; 90 minutes gives hours 1
                // this way.
                timeAgo = if (hours > 1L) {
                    """$hours Hours ago"""
                } else {
                    """$hours Hour ago"""
                }
            } else if (days >= 7L) {
                // Years count as 360 days. 400 days gives 400 / 360 = 1, "1 Year ago", and 800
                // days gives "2 Years ago".
                if (days > 360L) {
                    timeAgo = if (days / 360L > 1L) {
                        """${days / 360L} Years ago"""
                    } else {
                        """${days / 360L} Year ago"""
                    }
                } else if (days > 30L) {
                    // Covers 31 to 360 days. 45 days gives 45 / 30 = 1, "1 Month ago", and 360
                    // days gives "12 Months ago".
                    timeAgo = if (days / 30L > 1L) {
                        """${days / 30L} Months ago"""
                    } else {
                        """${days / 30L} Month ago"""
                    }
                } else {
                    // Covers 7 to 30 days. 10 days gives "1 Week ago", and 30 days gives 30 / 7 =
                    // 4, "4 Weeks ago".
                    timeAgo = if (days / 7L > 1L) {
                        """${days / 7L} Weeks ago"""
                    } else {
                        """${days / 7L} Week ago"""
                    }
                }
            } else if (days < 7L) {
                // days is at least 1 here, because anything under a day was caught by the hours
                // check. One day gives "1 Day ago".
                timeAgo = if (days > 1L) {
                    """$days Days ago"""
                } else {
                    """$days Day ago"""
                }
            }

        } catch (e: ParseException) {
            e.printStackTrace()
            Log.e("ConvTimeE", e.message!!)
            timeAgo = " "
        }
        // Every path sets timeAgo, because after the hours check days is either at least 7 or
        // below 7. The !! therefore does not throw.
        return timeAgo!!
    }

    /**
     * Uses the same buckets as getTimeAgo with lowercase units. It parses a weekday-first pattern
     * in the device's default locale and zone, so the input must use that locale's weekday and
     * month names.
     */
    fun getYearsAgo(date: String): String? {
        var date1 = date
        var timeAgo: String? = null
        try {
            var sdf = SimpleDateFormat("EEE, MMM d, yyyy HH:mm a")
            val date = sdf.parse(date1)
            val currentDate = Date()

            val milliSeconds = currentDate.time - date.time

            val seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds)
            val hours = TimeUnit.MILLISECONDS.toHours(milliSeconds)
            val days = TimeUnit.MILLISECONDS.toDays(milliSeconds)

            if (seconds < 60L) {
                timeAgo = """$seconds seconds ago"""
            } else if (minutes < 60L) {
                timeAgo = """$minutes minutes ago"""
            } else if (hours < 24L) {
                // Hours, and days further down, have no singular form here, unlike weeks, months
                // and years in this method.
                timeAgo = """$hours hours ago"""
            } else if (days >= 7L) {
                if (days > 360L) {
                    timeAgo = if (days / 360L > 1L) {
                        """${days / 360L} years ago"""
                    } else {
                        """${days / 360L} year ago"""
                    }
                } else if (days > 30L) {
                    timeAgo = if (days / 30L > 1L) {
                        """${days / 30L} months ago"""
                    } else {
                        """${days / 30L} month ago"""
                    }
                } else {
                    timeAgo = if (days / 7L > 1L) {
                        """${days / 7L} weeks ago"""
                    } else {
                        """${days / 7L} week ago"""
                    }
                }
            } else if (days < 7L) {
                timeAgo = """$days days ago"""
            }

        } catch (e: ParseException) {
            e.printStackTrace()
            Log.e("ConvTimeE", e.message!!)
            timeAgo = " "
        }

        return timeAgo!!
    }

    /**
     * Converts a UTC "hh:mm a" time of day to the device zone and uppercases it. For example,
     * "05:30 AM" becomes "11:00 AM" in a zone five and a half hours ahead. Unparsable text gives "
     * ".
     */
    fun convertTimetoLocal(date: String): String {
        return date.todate()?.formto()?.uppercase(Locale.getDefault()) ?: " "
    }

    // Parses a UTC "hh:mm a" time; null when it can't be parsed
    fun String.todate(): Date? {
        // Only the time of day is parsed, so the date part falls on the epoch day, and that day's
        // zone offset is the one applied when formatting.
        val dateFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            dateFormat.parse(this)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * The am/pm marker follows the device locale; convertTimetoLocal uppercases it afterwards.
     */
    fun Date.formto(): String {
        val dateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getDefault()
        return try {
            dateFormat.format(this)
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Reduces an ISO UTC timestamp to the local calendar day as dd-MM-yyyy. A UTC time of 20:00 in
     * a zone five and a half hours ahead lands on the next day. Unparsable text gives " ".
     */
    fun converttoLocalTime(date: String): String {
        val libDate = date.todate1()
        return if (libDate == null) " " else libDate.formto1()
    }

    fun String.todate1(): Date? {
        // Same literal-'Z' pattern and UTC zone as getTimeAgo, so both read the same timestamps.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            dateFormat.parse(this)
        } catch (e: ParseException) {
            null
        }
    }

    fun Date.formto1(): String {
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.format(this)
    }

    /**
     * Gives the English short month name of a yyyy-MM-dd date, read as midnight UTC and shown in
     * the device zone. In zones behind UTC, the first day of a month therefore shows the previous
     * month. Unparsable text prints its message and gives " ".
     */
    fun getMonthFromDate(date: String): String {
        val libDate = date.todate2()
        return if (libDate == null) " " else libDate.formto2()
    }

    fun String.todate2(): Date? {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            dateFormat.parse(this)
        } catch (e: ParseException) {
            println(e.localizedMessage)
            null
        }
    }

    /**
     * Month names stay English whatever the device locale, while the month itself is taken in the
     * device zone.
     */
    fun Date.formto2(): String {
        val dateFormat = SimpleDateFormat("MMM", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.format(this)
    }

    /**
     * Reads a "MMMM dd,yyyy hh:mm a" time as UTC and writes it back in the same English pattern in
     * the device zone. Only the clock, and possibly the day, changes. Unparsable text gives " ".
     */
    fun convertToSameLocalTime(date: String): String {
        val libDate = date.todate3()
        return if (libDate == null) " " else libDate.formto3()
    }

    fun String.todate3(): Date? {
        val dateFormat = SimpleDateFormat("MMMM dd,yyyy hh:mm a", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            dateFormat.parse(this)
        } catch (e: ParseException) {
            null
        }
    }

    fun Date.formto3(): String {
        val dateFormat = SimpleDateFormat("MMMM dd,yyyy hh:mm a", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.format(this)
    }

    /**
     * Formats an amount in the Indian English currency format, with lakh grouping, so 123456.0
     * comes out as 1,23,456.00 after the rupee sign.
     */
    fun currencyLocale(value: Double): String {
        val currencyNumberFormat = NumberFormat.getCurrencyInstance(Locale("en", "in"))
        try {
            // The console output is wrapped in a try; the returned value is formatted again
            // outside it.
            println(currencyNumberFormat.format(value))
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
        return currencyNumberFormat.format(value)
    }

    /**
     * Builds up to two uppercase initials from the space-separated words of a name. "solar energy
     * user" gives "SEU", which is cut to "SE". Repeated spaces leave empty words, and those are
     * skipped.
     */
    fun convertNameToUpperCase(name:String) : String {
        var shortname = ""
       return try {
           shortname=  name.split(' ').mapNotNull { it.firstOrNull()?.toString() }
               .reduce { acc, s -> acc + s }.uppercase(Locale.getDefault())
            if(shortname.length>2){
                shortname= shortname.substring(0,2)
            }
            shortname
        }catch (e:Exception){
            // A blank name leaves no initials, so reduce throws on the empty list and the
            // still-empty shortname is returned.
            shortname
        }
    }

    /**
     * Scales a watt-hour amount in steps of 1000 to Wh, kWh, MWh, GWh or TWh, with two decimals
     * from kWh up. 999.0 gives "999.0 Wh" and 1500.0 gives "1.50 kWh". NaN fails every comparison
     * and gives an empty string. Negative amounts land in the Wh case.
     */
    fun getSize(size: Double): String? {
        val b = size
        val ks: Double = size / 1000
        val mb: Double = ks / 1000
        val gb: Double = mb / 1000
        val tb: Double = gb / 1000
        val kb = 1000
        // %.2f follows the default locale, so comma-decimal locales print "1,50 kWh"; this method
        // keeps that separator.
        return if (b < kb) {
            "$b Wh"
        } else if (b >= kb && b < 1000000) {
            "${"%.2f".format(ks)} kWh"
        } else if (b >= 1000000 && b < 1000000000) {
            "${"%.2f".format(mb)} MWh"
        } else if (b >= 1000000000 && b < 1000000000000) {
            "${"%.2f".format(gb)} GWh"
        } else if (b >= 1000000000000) {
            "${"%.2f".format(tb)} TWh"
        } else {
            ""
        }
    }
    /**
     * Same scaling as getSize, but returns only the number; eneryType supplies the matching unit.
     * For example, 2500000.0 gives "2.50", and eneryType gives " MWh".
     */
    fun getEnergy(size: Double): String? {
        val b = size
        val ks: Double = size / 1000
        val mb: Double = ks / 1000
        val gb: Double = mb / 1000
        val tb: Double = gb / 1000
        val kb = 1000
        var result = if (b < kb) {
            "$b"
        } else if (b >= kb && b < 1000000) {
            "${"%.2f".format(ks)}"
        } else if (b >= 1000000 && b < 1000000000) {
            "${"%.2f".format(mb)}"
        } else if (b >= 1000000000 && b < 1000000000000) {
            "${"%.2f".format(gb)}"
        } else if (b >= 1000000000000) {
            "${"%.2f".format(tb)}"
        } else {
            ""
        }
        // Turns a comma decimal separator from the default locale into a period, so "2,50" becomes
        // "2.50".
        if(result.contains(","))
            result = result.replace(",",".")
        return result

    }
    /**
     * Same number-only scaling as getEnergy without the comma replacement, so the decimal
     * separator follows the default locale.
     */
    fun getCo2(size: Double): String? {
        val b = size
        val ks: Double = size / 1000
        val mb: Double = ks / 1000
        val gb: Double = mb / 1000
        val tb: Double = gb / 1000
        val kb = 1000
        return if (b < kb) {
            "$b"
        } else if (b >= kb && b < 1000000) {
            "${"%.2f".format(ks)}"
        } else if (b >= 1000000 && b < 1000000000) {
            "${"%.2f".format(mb)}"
        } else if (b >= 1000000000 && b < 1000000000000) {
            "${"%.2f".format(gb)}"
        } else if (b >= 1000000000000) {
            "${"%.2f".format(tb)}"
        } else {
            ""
        }
    }
    /**
     * Scales a watt amount in steps of 1000 with one decimal and the W, kW, MW, GW or Tw suffixes.
     * 1530.0 gives "1.5 kW" and 800.0 gives "800.0 W".
     */
    fun getEnergyWatts(size: Double): String? {
        val b = size
        val ks: Double = size / 1000
        val mb: Double = ks / 1000
        val gb: Double = mb / 1000
        val tb: Double = gb / 1000
        val kb = 1000
        return if (b < kb) {
            "$b W"
        } else if (b >= kb && b < 1000000) {
            "${"%.1f".format(ks)} kW"
        } else if (b >= 1000000 && b < 1000000000) {
            "${"%.1f".format(mb)} MW"
        } else if (b >= 1000000000 && b < 1000000000000) {
            "${"%.1f".format(gb)} GW"
        } else if (b >= 1000000000000) {
            "${"%.1f".format(tb)} Tw"
        } else {
            ""
        }
    }

    /**
     * Builds a Firebase Dynamic Link locally, without a network request, whose deep link carries
     * goto, selected and id as query parameters. The values are concatenated as given, without URL
     * encoding. The Android part uses the caller's package name; the iOS part uses a fixed bundle
     * id.
     */
    fun generateDeeplink(goto:String,selected:String,id:String, pacakge:String):DynamicLink{
        val dynamicLink = Firebase.dynamicLinks.dynamicLink {
            link = Uri.parse("https://app-links.example/?" +
                    "&goto="+goto+
                    "&selected="+selected+
                    "&id="+id)
            domainUriPrefix = "https://app-links.example"
            // Open links with this app on Android
            androidParameters(pacakge) {
                minimumVersion = 17
                fallbackUrl = Uri.parse("https://company.example/app")
            }
            iosParameters("com.cyratec.freyrenergycx") {
                appStoreId = "APP_STORE_ID"
                minimumVersion = "1.4.6"
            }
        }
        return dynamicLink
    }

    /**
     * Referral variant. The deep link carries invitedby, goto, referalCode and selected, plus an
     * ofl fallback parameter inside the link itself, and both platforms get store fallbacks for
     * users without the app.
     */
    fun generateDeepLinkForReferearn(invitedby:String,goto:String,
                                     selected:String,referalCode:String,
                                     pacakge:String):DynamicLink{
        val dynamicLink = Firebase.dynamicLinks.dynamicLink {
            link = Uri.parse("https://app-links.example/?" +
                    "&invitedby="+invitedby+
                    "&goto="+goto+
                    "&referalCode="+referalCode+
                    "&selected="+selected+
                    "&ofl=https://company.example/app")
            domainUriPrefix = "https://app-links.example"
            // Open links with this app on Android
            androidParameters (pacakge){
                minimumVersion = 17
                fallbackUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.cyratec.freyrenergycx")
            }
            iosParameters("com.cyratec.freyrenergycx") {
                appStoreId = "APP_STORE_ID"
                minimumVersion = "1.4.6"
                fallbackUrl = Uri.parse("https://apps.apple.com/in/app/example-app/idAPP_STORE_ID")
            }
        }
        return dynamicLink
    }
    /**
     * Family-share variant. It adds a v=1 marker, the project id, sharedProject and sharedBy, and
     * it asks for higher minimum app versions on both platforms than the other two links.
     */
    fun generateDeepLinkForFamilyShare(projectID:String,goto:String,
                                       selected:String,sharedProject:String,sharedBy:String,
                                       pacakge:String):DynamicLink{
        val dynamicLink = Firebase.dynamicLinks.dynamicLink {
            link = Uri.parse("https://app-links.example/?" +
                    "&v=1"+
                    "&goto="+goto+
                    "&selected="+selected+
                    "&id="+projectID+
                    "&sharedProject="+sharedProject+
                    "&sharedBy="+sharedBy+
                    "&ofl=https://company.example/app")
            domainUriPrefix = "https://app-links.example"
            // Open links with this app on Android
            androidParameters(pacakge) {
                minimumVersion = 22
                fallbackUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.cyratec.freyrenergycx")
            }
            iosParameters("com.cyratec.freyrenergycx") {
                appStoreId = "APP_STORE_ID"
                minimumVersion = "1.5.2"
                fallbackUrl = Uri.parse("https://apps.apple.com/in/app/example-app/idAPP_STORE_ID")
            }
        }
        return dynamicLink
    }
    /**
     * Copies each quote into a tempQuote whose created field is a parsed date, then sorts the list
     * newest first by that date. A created value that doesn't match the shared pattern throws
     * ParseException out of this method; only the sort is guarded.
     */
    fun convertListTemp(list : ArrayList<Quotes>):ArrayList<tempQuote>{
        val ndata = ArrayList<tempQuote>()
        list?.forEach {
            val temp = tempQuote(
                treesSaved = it.treesSaved,
                longitude=it.longitude,
                monthlySavings=it.monthlySavings,
                eligibilityMessage=it.eligibilityMessage,
                areaLoad=it.areaLoad,
                latitude=it.latitude,
                minimumContractLoad=it.minimumContractLoad,
                systemSize=it.systemSize,
                billSaved=it.billSaved,
                projectName=it.projectName,
                solarSystemLife=it.solarSystemLife,
                id=it.id,
                lifeTimeSaveings=it.lifeTimeSaveings,
                systemCost=it.systemCost,
                co2Emissions=it.co2Emissions,
                city=it.city,
                installationAddress=it.installationAddress,
                returnsOnInvestment=it.returnsOnInvestment,
                zipcode=it.zipcode,
                state=it.state,
                created= dateFormat.parse(it.created),
                name=it.name,
                pdfStr = it.pdfStr,
                pdfSize = it.pdfSize,
                customerType = it.customerType,
                documentType = it.documentType,
            )
            ndata.add(temp)
        }
        try {
            // Sorting a single item is skipped. Any exception while sorting is ignored, and the
            // list is returned as it stands.
            if(ndata.size>1) ndata.sortByDescending { it.created }
        }catch (e:Exception){}

        return ndata
    }

    /**
     * Reverses convertListTemp by copying each tempQuote back into a Quotes and formatting created
     * with the shared pattern in the device zone. Applied to convertListTemp's output, it returns
     * the quotes newest first with their created text in the same form.
     */
    fun convertDateToStringList(list : ArrayList<tempQuote>):ArrayList<Quotes>{
        // Setting the zone on the shared formatter also applies to later convertListTemp calls on
        // this instance.
        dateFormat.timeZone  = TimeZone.getDefault()
        val ndata = ArrayList<Quotes>()
        list?.forEach {
            val temp = Quotes(
                treesSaved = it.treesSaved,
                longitude=it.longitude,
                monthlySavings=it.monthlySavings,
                eligibilityMessage=it.eligibilityMessage,
                areaLoad=it.areaLoad,
                latitude=it.latitude,
                minimumContractLoad=it.minimumContractLoad,
                systemSize=it.systemSize,
                billSaved=it.billSaved,
                projectName=it.projectName,
                solarSystemLife=it.solarSystemLife,
                id=it.id,
                lifeTimeSaveings=it.lifeTimeSaveings,
                systemCost=it.systemCost,
                co2Emissions=it.co2Emissions,
                city=it.city,
                installationAddress=it.installationAddress,
                returnsOnInvestment=it.returnsOnInvestment,
                zipcode=it.zipcode,
                state=it.state,
                created= dateFormat.format(it.created),
                name=it.name,
                pdfStr = it.pdfStr,
                pdfSize = it.pdfSize,
                customerType = it.customerType,
                documentType = it.documentType
            )
            ndata.add(temp)
        }
        return ndata
    }

    /**
     * Converts pixels to dp by dividing by the display density and rounding to the nearest
     * integer. 300 px at density 2.0 gives 150, and 5 px at density 3.0 gives 2.
     */
    fun pixelTodp(c: Context, pixel: Int):Int{
        return (pixel / c.resources.displayMetrics.density).roundToInt()
    }

    /**
     * Cuts a number to at most two decimals, rounding toward negative infinity. 3.14159 gives
     * 3.14, -1.234 gives -1.24, and 2.0 formats as "2" and comes back as 2.0.
     */
    fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ENGLISH))
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number).toDouble()
    }


    /**
     * Gives the unit, with its leading space, for the same ranges getEnergy scales by. 2500000.0
     * gives " MWh". NaN matches no range and gives an empty string.
     */
    fun eneryType(size: Double):String = when{
        size < 1000 -> " Wh"
        size >= 1000 && size < 1000000 -> " kWh"
        size >= 1000000 && size < 1000000000 -> " MWh"
        size >= 1000000000 && size < 1000000000000 -> " GWh"
        size >= 1000000000000 ->" TWh"
        else -> ""
    }


}

/**
 * Switches the JVM default locale and the application's Resources configuration to the given
 * language. A null language makes the Locale constructor throw NullPointerException.
 */
fun setLocale(language: String?) {
    var context: Context = MyApplication.instance
    val resources = context.resources
    val configuration = resources.configuration
    val locale = Locale(language)
    Locale.setDefault(locale)
    Locale.setDefault(locale)
    configuration.setLocale(locale)
    // From API 25, configuration contexts are built from the updated configuration, and the shared
    // application Resources are updated as well, since those contexts are not kept. Below that, only
    // the shared application Resources are updated in place and keep the current display metrics.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        context = context.applicationContext.createConfigurationContext(configuration)
        context = context.createConfigurationContext(configuration)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    } else {
        context.resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}

/**
 * Reads one string resource in the given language without switching the app. It sets that language
 * on the context's configuration, builds a separate Resources over the same assets and reads the
 * string. It then restores the previous locale and pushes the configuration back into the
 * context's Resources. A null lang throws at lang!!.
 */
fun getResStringLanguage(
    context: Context,
    id: Int,
    lang: String?
): String {
    val initialLocale =
        context.resources.configuration.locale
    val configuration: Configuration =
        context.resources.configuration
    configuration.locale = Locale(lang!!)
    // A blank DisplayMetrics is enough here, because only a string is read and no size-dependent
    // resource.
    val displayMetrics = DisplayMetrics()
    val resources = Resources(
        context.assets,
        displayMetrics, configuration
    )
    val res = resources.getString(id)
    // Restoring before returning leaves the context's Resources in its earlier language for later
    // lookups.
    configuration.locale = initialLocale
    context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    return res
}

/**
 * Maps a server message key to its text in the current default language, looking up each known
 * ServerConstants key through getResStringLanguage. An unknown key is returned unchanged. Any
 * exception, such as a null context hitting context!!, prints its message and also returns the
 * key.
 */
fun CommonUtils(context: Context?, name: String?): String {
    // A default language of "hi_in" or "te_in" becomes "hi" or "te"; any other value is used as it
    // is.
    val language = if (Locale.getDefault().language.equals("hi_in")) {
        try {
            "hi"
        } catch (e: Exception) {
            println(e.localizedMessage)
            return name!!
        }
    } else if (Locale.getDefault().language.equals("te_in")) {
        try {
            "te"
        } catch (e: Exception) {
            println(e.localizedMessage)
            return name!!
        }
    } else {
        Locale.getDefault().language
    }
    // Each branch pairs a key with a resource of the same name, with these exceptions: PPABUSINESS
    // and LEASEBUSINESS read Residentails_condition2 and Residentails_condition1, and the two
    // status keys at the end read whatsAppStatus_update and whatsAppStatus_fail.
    return try {
        when (name) {
            ServerConstants.LOGIN_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.LOGIN_SUCCESS,
                language
            )
            ServerConstants.LOGINMAIL_FAILURE -> getResStringLanguage(
                context!!,
                R.string.LOGINMAIL_FAILURE,
                language
            )
            ServerConstants.LOGINMOBILE_FAILURE -> getResStringLanguage(
                context!!,
                R.string.LOGINMOBILE_FAILURE,
                language
            )
            ServerConstants.EMAILSEND_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.EMAILSEND_SUCCESS,
                language
            )
            ServerConstants.EMAILSEND_FAIL -> getResStringLanguage(
                context!!,
                R.string.EMAILSEND_FAIL,
                language
            )
            ServerConstants.EMAILPASSWORD_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.EMAILPASSWORD_SUCCESS,
                language
            )
            ServerConstants.EMAILPASSWORD_FAIL -> getResStringLanguage(
                context!!,
                R.string.EMAILPASSWORD_FAIL,
                language
            )
            ServerConstants.CHANGEPASSWORD_FAIL -> getResStringLanguage(
                context!!,
                R.string.CHANGEPASSWORD_FAIL,
                language
            )
            ServerConstants.MOBILEOTP_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.MOBILEOTP_SUCCESS,
                language
            )
            ServerConstants.MOBILEOTP_FAIL1 -> getResStringLanguage(
                context!!,
                R.string.MOBILEOTP_FAIL1,
                language
            )
            ServerConstants.MOBILEOTP_FAIL -> getResStringLanguage(
                context!!,
                R.string.MOBILEOTP_FAIL,
                language
            )
            ServerConstants.MOBILEPASSWORD_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.MOBILEPASSWORD_SUCCESS,
                language
            )
            ServerConstants.MOBILEOTP_EXPIRE -> getResStringLanguage(
                context!!,
                R.string.MOBILEOTP_EXPIRE,
                language
            )
            ServerConstants.VERIFYOTP_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.VERIFYOTP_SUCCESS,
                language
            )
            ServerConstants.VERIFYOTP_FAIL -> getResStringLanguage(
                context!!,
                R.string.VERIFYOTP_FAIL,
                language
            )
            ServerConstants.VALIDOTP -> getResStringLanguage(
                context!!,
                R.string.VALIDOTP,
                language
            )
            ServerConstants.FACEBOOKLOGIN_ISSUE -> getResStringLanguage(
                context!!,
                R.string.FACEBOOKLOGIN_ISSUE,
                language
            )
            ServerConstants.FACEBOOKREGISTER_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.FACEBOOKREGISTER_SUCCESS,
                language
            )
            ServerConstants.FACEBOOKREGISTER_FAIL -> getResStringLanguage(
                context!!,
                R.string.FACEBOOKREGISTER_FAIL,
                language
            )
            ServerConstants.ACCESSTOKEN_FAIL -> getResStringLanguage(
                context!!,
                R.string.ACCESSTOKEN_FAIL,
                language
            )
            ServerConstants.GOOGLELOGIN_FAIL -> getResStringLanguage(
                context!!,
                R.string.GOOGLELOGIN_FAIL,
                language
            )
            ServerConstants.CUSTOMERREGISTER_FAIL -> getResStringLanguage(
                context!!,
                R.string.CUSTOMERREGISTER_FAIL,
                language
            )
            ServerConstants.CUSTOMERREGISTER_ISSUE -> getResStringLanguage(
                context!!,
                R.string.CUSTOMERREGISTER_ISSUE,
                language
            )
            ServerConstants.UPDATECUSTOMER_FAIL -> getResStringLanguage(
                context!!,
                R.string.UPDATECUSTOMER_FAIL,
                language
            )
            ServerConstants.UPDATECUSTOMER_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.UPDATECUSTOMER_SUCCESS,
                language
            )
            ServerConstants.UPDATEPIC_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.UPDATEPIC_SUCCESS,
                language
            )
            ServerConstants.UPDATEPIC_FAIL -> getResStringLanguage(
                context!!,
                R.string.UPDATEPIC_FAIL,
                language
            )
            ServerConstants.GETPROFILE_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.GETPROFILE_SUCCESS,
                language
            )
            ServerConstants.GETPROFILE_FAIL -> getResStringLanguage(
                context!!,
                R.string.GETPROFILE_FAIL,
                language
            )
            ServerConstants.JWTTOKEN_SUCEESS -> getResStringLanguage(
                context!!,
                R.string.JWTTOKEN_SUCEESS,
                language
            )
            ServerConstants.JWTTOKEN_FAIL -> getResStringLanguage(
                context!!,
                R.string.JWTTOKEN_FAIL,
                language
            )
            ServerConstants.JWTTOKEN_ISSUE -> getResStringLanguage(
                context!!,
                R.string.JWTTOKEN_ISSUE,
                language
            )
            ServerConstants.JWTERROR -> getResStringLanguage(
                context!!,
                R.string.JWTERROR,
                language
            )
            ServerConstants.JWTLOGOUT -> getResStringLanguage(
                context!!,
                R.string.JWTLOGOUT,
                language
            )
            ServerConstants.VALID_INVERTER -> getResStringLanguage(
                context!!,
                R.string.VALID_INVERTER,
                language
            )
            ServerConstants.INVALID_INVETER -> getResStringLanguage(
                context!!,
                R.string.INVALID_INVETER,
                language
            )
            ServerConstants.INVERTER_LOGIN -> getResStringLanguage(
                context!!,
                R.string.INVERTER_LOGIN,
                language
            )
            ServerConstants.INVERTER_FAIL -> getResStringLanguage(
                context!!,
                R.string.INVERTER_FAIL,
                language
            )
            ServerConstants.INVERTER_ISSUE -> getResStringLanguage(
                context!!,
                R.string.INVERTER_ISSUE,
                language
            )
            ServerConstants.LOGOUTSUCCESSFUL -> getResStringLanguage(
                context!!,
                R.string.LOGOUTSUCCESSFUL,
                language
            )
            ServerConstants.STATESUBSIDY -> getResStringLanguage(
                context!!,
                R.string.STATESUBSIDY,
                language
            )
            ServerConstants.NOTIFICATION_MSG -> getResStringLanguage(
                context!!,
                R.string.NOTIFICATION_MSG,
                language
            )
            ServerConstants.NOTIFICATION_SUBMIT -> getResStringLanguage(
                context!!,
                R.string.NOTIFICATION_SUBMIT,
                language
            )
            ServerConstants.VALIDADDRESS -> getResStringLanguage(
                context!!,
                R.string.VALIDADDRESS,
                language
            )
            ServerConstants.VALIDSTATE -> getResStringLanguage(
                context!!,
                R.string.VALIDSTATE,
                language
            )
            ServerConstants.VALIDCITY -> getResStringLanguage(
                context!!,
                R.string.VALIDCITY,
                language
            )
            ServerConstants.VALIDZIPCODE -> getResStringLanguage(
                context!!,
                R.string.VALIDZIPCODE,
                language
            )
            ServerConstants.VALIDCATEGORY -> getResStringLanguage(
                context!!,
                R.string.VALIDCATEGORY,
                language
            )
            ServerConstants.OTPERRORMSG -> getResStringLanguage(
                context!!,
                R.string.OTPERRORMSG,
                language
            )
            ServerConstants.EMAILSENT -> getResStringLanguage(
                context!!,
                R.string.EMAILSENT,
                language
            )
            ServerConstants.PASSWORDERROR -> getResStringLanguage(
                context!!,
                R.string.PASSWORDERROR,
                language
            )
            ServerConstants.PPABUSINESS -> getResStringLanguage(
                context!!,
                R.string.Residentails_condition2,
                language
            )
            ServerConstants.LEASEBUSINESS -> getResStringLanguage(
                context!!,
                R.string.Residentails_condition1,
                language
            )
            ServerConstants.UPDATED_WHATSAPP_STATUS -> getResStringLanguage(
                context!!,
                R.string.whatsAppStatus_update,
                language
            )
            ServerConstants.FAILED_WHATSAPP_STATUS -> getResStringLanguage(
                context!!,
                R.string.whatsAppStatus_fail,
                language
            )
            else -> return name!!
        } ?: if (name == ServerConstants.UPDATED_WHATSAPP_STATUS || name == ServerConstants.FAILED_WHATSAPP_STATUS) "" else " "
    } catch (e: Exception) {
        // Reached for a null context and for any lookup failure. The key goes back to the caller
        // as the message text.
        println(e.localizedMessage)
        name!!
    }
}
