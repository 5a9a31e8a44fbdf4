package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Adapters.Testimonials_Adapter
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.NotificationCntResponse
import com.cyratec.freyrenergycx.Model.Profile
import com.cyratec.freyrenergycx.Model.ProfileData
import com.cyratec.freyrenergycx.Model.SolarQuotes
import com.cyratec.freyrenergycx.Model.WetaherReport
import com.cyratec.freyrenergycx.Model.Whygosolar
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home screen fragment. It starts network calls whose callbacks write straight into its views, so
 * each callback has to cope with the view being gone by the time the reply arrives.
 */
class HomeFragment : Fragment(), OnProjectInterface {

    private var userType: String? = ""


    companion object {

        @JvmStatic
        fun newInstance(): HomeFragment = HomeFragment().apply {
            // The arguments are an empty Bundle, so the fragment reads no start-up parameters.
            arguments = Bundle()
        }
    }

    fun disPlayTestimonials(valueAdapter: Testimonials_Adapter){
        if (activity != null){
            // The cast is non-null, so this must only run once the view exists; a null view throws
            // here.
            val recyclerView = view?.findViewById<View>(R.id.testimonials_recyclerview) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = valueAdapter
        }
    }

    private fun responseForWhygosolar(){
        val apiInterface = ServiceBuilder.buildService(ApiInterface::class.java)
        apiInterface.getSolorData().enqueue(object : Callback<Whygosolar>{

            override fun onResponse(call: Call<Whygosolar>, response: Response<Whygosolar>) {
                val data = response.body()

                // The reply can arrive after the fragment is detached; isAdded stops writes to a
                // view that no longer exists.
                if (isAdded){
                    if (data != null){
                        (view?.findViewById<View>(R.id.panindia_txt) as TextView).text = data.data.installations  + " " + "communities Pan-India"
                    }
                }
            }

            // On failure nothing changes, so the text keeps its layout default.
            override fun onFailure(call: Call<Whygosolar>, t: Throwable) {
            }
        })
    }

    private fun responseForGetQuotes(){
        ServiceBuilder.buildService(ApiInterface::class.java).getQuotes()
            .enqueue(object : Callback<SolarQuotes> {

                override fun onResponse(call: Call<SolarQuotes>, response: Response<SolarQuotes>) {
                    if (response.isSuccessful) {
                        try {
                            val quotesData = response.body()
                            // status is compared as the string "true"; a null body never matches.
                            if (quotesData?.status.equals("true")) {
                                val quotesList = quotesData?.data
                                // A null list throws here, and the catch below falls back to
                                // R.string.quote1.
                                if (quotesList!!.isNotEmpty()) {
                                    // Picks a uniformly random index; with 5 quotes the range is
                                    // 0..4.
                                    val randomIndexValue =
                                        (0..(quotesList.size-1)).random()

                                    // The lookup is repeated because the view may be gone, and the
                                    // cast below is non-null.
                                    if (view?.findViewById<View>(R.id.quote_txt) != null){

                                        (view?.findViewById<View>(R.id.quote_txt) as TextView).text = quotesList[randomIndexValue].quote ?: " "
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            (view?.findViewById<View>(R.id.quote_txt) as TextView).text = getString(R.string.quote1)
                        }
                    }
                }

                override fun onFailure(call: Call<SolarQuotes>, t: Throwable) {
                }
            })
    }

    private fun responseForWeatherReport() {
        ServiceBuilder.buildService(ApiInterface::class.java).getWeatherReport(MyApplication.token)
            .enqueue(object : Callback<WetaherReport> {
                override fun onResponse(call: Call<WetaherReport>, response: Response<WetaherReport>) {
                    if (response.isSuccessful) {
                        try {
                            val weatherReport = response.body()
                            if (weatherReport != null) {
                                if (weatherReport.status.equals("true")) {
                                    if (weatherReport.data != null) {
                                        // Daylight swaps "." for ":", so "12.30" shows as "12:30
                                        // Hrs". Temperature is parsed as Float and truncated, so
                                        // "31.7" shows as "31 ℃". A null daylight or a non-numeric
                                        // temperature throws, and the views after it stay as they
                                        // were.
                                        val validateResponse = ValidateResponse()

                                        (view?.findViewById<View>(R.id.sunrise_txt) as TextView).text = weatherReport.data.sunRise?.let {
                                            validateResponse.convertTimetoLocal(
                                                    it
                                            )
                                        }
                                        (view?.findViewById<View>(R.id.sunset_txt) as TextView).text = weatherReport.data.sunSet?.let {
                                            validateResponse.convertTimetoLocal(
                                                    it
                                            )
                                        }

                                        (view?.findViewById<View>(R.id.day_light_txt) as TextView).text =
                                            if (weatherReport.data.daylight!!.contains(".")) weatherReport.data.daylight.replace(
                                                    ".",
                                                    ":"
                                            ) + " Hrs" else weatherReport.data.daylight + " Hrs"
                                        (view?.findViewById<View>(R.id.temperature_txt) as TextView).text =
                                            weatherReport.data.temperature?.toFloat()?.toInt()
                                                .toString() + " ℃"
                                        (view?.findViewById<View>(R.id.city_name_txt) as TextView).text = weatherReport.data.city ?: " -- "
                                        (view?.findViewById<View>(R.id.cloud_txt) as TextView).text =
                                            (weatherReport.data.weather ?: " -- ").lowercase(Locale.getDefault()).split(' ')
                                                .joinToString(" ") {
                                                    // For example, "SCATTERED CLOUDS" becomes "Scattered
                                                    // Clouds".
                                                    it.replaceFirstChar { firstLetter -> //Capitalizes the first letter of each word
                                                        firstLetter.uppercase()
                                                    }
                                                }
                                        //Storing the weather Details
                                        MyApplication.weatherTemp = weatherReport.data.temperature?.toFloat()?.toInt().toString() + " ℃"//Storing the weather info
                                        // Sunset and sunrise are converted again for the shared
                                        // fields rather than read back from the TextViews; a null
                                        // input leaves the field null.
                                        MyApplication.sUNSET = weatherReport.data.sunSet?.let{
                                            validateResponse.convertTimetoLocal(
                                                it
                                            )
                                        }
                                        MyApplication.sUNRISE = weatherReport.data.sunRise?.let {
                                            validateResponse.convertTimetoLocal(
                                                    it
                                            )
                                        }
                                    }

                                } else {
                                    // Any status other than "true" shows the server message, but
                                    // only while an activity is attached.
                                    if (activity != null) activity?.toast(weatherReport.message.toString())
                                }
                            }

                        } catch (e: Exception) {
                            // Any failure in the block above lands here. Views already written
                            // keep their new values, and the rest keep their old ones.
                            println("Exception Handled")
                        }
                    }
                }

                override fun onFailure(call: Call<WetaherReport>, t: Throwable) {
                }
            })
    }


    fun showAlert(){
        // The prompt only appears for the "guest" user type; a null userType never matches.
        if (MyApplication.userType.equals("guest")) {//Guests are asked to sign up
            val inflater = LayoutInflater.from(activity)
            val dialogueView = inflater.inflate(R.layout.signup_alert, null)
            val builder = activity?.let {
                AlertDialog.Builder(it)
                        .setView(dialogueView)
            }
            //show dialog
            val mAlertDialog = builder?.show()
            if (mAlertDialog != null) {
                // A transparent window background lets the inflated layout set its own shape.
                mAlertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            }

            (dialogueView.findViewById<View>(R.id.willdolater_btn) as RelativeLayout).setOnClickListener {
                mAlertDialog?.dismiss()
            }

            (dialogueView.findViewById<View>(R.id.signup_btn) as RelativeLayout).setOnClickListener {
                if (mAlertDialog != null) {
                    // Sign-up closes the host activity instead of only dismissing the dialog.
                    activity?.finish()
                }
            }
        }
    }

    private fun getUserProfile(){
        ServiceBuilder.buildService(ApiInterface::class.java).getUserProfileData(MyApplication.token)
            .enqueue(object: Callback<Profile>{
                override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                    if (response.isSuccessful){
                        val profileResponse = response.body()
                        if (profileResponse != null){
                           // Profile fields are stored only when status is "true" and data is
                           // present.
                           if (profileResponse.status.equals("true")){
                               try {
                                   val data:ProfileData? = profileResponse.data
                                   if (data != null){
                                       //Storing User Info
                                       MyApplication.userEmail = data.email.toString()
                                       // Email goes through toString(), so a null email is stored
                                       // as the text "null". The other fields fall back to "".
                                       MyApplication.pROFILEPIC = data.profileImage ?: ""
                                       MyApplication.userName = data.name ?: ""
                                       MyApplication.userPhone = data.phone ?: ""

                                       (view?.findViewById<View>(R.id.profile_name_txt) as TextView).setText( MyApplication.userName)
                                       (view?.findViewById<View>(R.id.profile_name_txt_3) as TextView).setText( MyApplication.userName)

                                       if (data.profileImage != null){
                                           // The image target depends on user type: CLIENT_USER
                                           // uses profile_img2 and CLIENT_PROJECT uses
                                           // llout3_profile_img. Other types load no image. Once
                                           // an image is loaded, the placeholder text beside it is
                                           // cleared.
                                           if (getUserType() == Constants.CLIENT_USER) {
                                               if (activity != null) {
                                                   // activity!! is covered by the null check just
                                                   // above.
                                                   Glide.with(activity!!)
                                                           .load(data.profileImage)
                                                           .into(view?.findViewById<View>(R.id.profile_img2) as ImageView)

                                               }

                                               (view?.findViewById<View>(R.id.profile_char_txt) as TextView).text = ""
                                               } else if(getUserType() == Constants.CLIENT_PROJECT) {
                                                  if (activity != null) {
                                                    Glide.with(activity!!)
                                                    .load(data.profileImage)
                                                    .into(view?.findViewById<View>(R.id.llout3_profile_img) as ImageView)
                                                   }

                                                   (view?.findViewById<View>(R.id.profile_project_txt) as TextView).text = ""
                                           }
                                       }
                                   }
                               }catch (e:Exception){
                                   // A missing view or a failed cast ends the update here, so the
                                   // name may be set while the image is not.
                                   println("Exception Handled")
                               }
                           }
                        }
                    }
                }

                override fun onFailure(call: Call<Profile>, t: Throwable) {
                }
            })
    }

    //********************Notification Response********************
    fun responseForNotifications(){
        ServiceBuilder.buildService(ApiInterface::class.java).getTheNotificationCount(MyApplication.token)
                .enqueue(object : Callback<NotificationCntResponse>{
                    override fun onResponse(
                            call: Call<NotificationCntResponse>,
                            response: Response<NotificationCntResponse>
                    ) {
                        // isSuccessful is not checked; an error reply has a null body and is
                        // ignored.
                        val notificationResponseData:NotificationCntResponse? = response.body()

                        if (notificationResponseData != null){
                            if (notificationResponseData.status.equals("true")){

                                try {

                                    // CLIENT_USER uses notification_cnt_txt; every other user type
                                    // uses project_notifycnt_txt.
                                    if (MyApplication.userType == Constants.CLIENT_USER){
                                        // count must be a numeric string. "0" hides the badge and
                                        // "3" shows 3, while null or non-numeric text throws and
                                        // leaves the badge unchanged.
                                        if (Integer.parseInt(notificationResponseData.data!!.count!!) > 0 ) {
                                            (view?.findViewById<View>(R.id.notification_cnt_txt) as TextView).text = if (notificationResponseData.data?.count != null ) notificationResponseData.data?.count else " "
                                        }else{
                                            (view?.findViewById<View>(R.id.notification_cnt_txt) as TextView).visibility = View.INVISIBLE
                                        }
                                    }else{
                                        // This branch also sets the badge back to VISIBLE, so a
                                        // count that returns after being zero shows again.
                                        if (Integer.parseInt(notificationResponseData.data!!.count!!) > 0 ) {
                                            (view?.findViewById<View>(R.id.project_notifycnt_txt) as TextView).text = if (notificationResponseData.data?.count != null ) notificationResponseData.data?.count else " "
                                            (view?.findViewById<View>(R.id.project_notifycnt_txt) as TextView).visibility = View.VISIBLE
                                        }else{
                                            (view?.findViewById<View>(R.id.project_notifycnt_txt) as TextView).visibility = View.INVISIBLE

                                        }
                                    }

                                }catch (e:Exception){
                                    println("TextField is not avilable")
                                }
                            }else{

                                // A status other than "true" hides the badge for CLIENT_USER or
                                // CLIENT_PROJECT; any other type is left untouched.
                                try {


                                    if (MyApplication.userType == Constants.CLIENT_USER){
                                        (view?.findViewById<View>(R.id.notification_cnt_txt) as TextView).visibility = View.INVISIBLE
                                    }else if (MyApplication.userType == Constants.CLIENT_PROJECT){
                                        (view?.findViewById<View>(R.id.project_notifycnt_txt) as TextView).visibility = View.INVISIBLE
                                    }

                                }catch (e:Exception){

                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<NotificationCntResponse>, t: Throwable) {
                    }
                })
    }



}
