/*
 * Sets the static instance before the base onCreate runs, gives WorkManager a default
 * configuration and offers a connectivity check. The companion's vars are plain process-wide
 * globals. Screens read and write them directly, with no locking and no persistence, so every one
 * of them falls back to its initial value when the process restarts.
 */
package com.cyratec.freyrenergycx.Model

import android.content.Context
import android.net.ConnectivityManager

import androidx.work.Configuration

import com.cyratec.freyrenergycx.Fragments.mybot

import org.json.JSONObject

/**
 * The app's Application (mybot's onCreate starts the chat SDK). The companion holds the session
 * values shared between screens; they live as long as the process.
 */
class MyApplication : mybot(), Configuration.Provider {

    override fun onCreate() {
        // Assigned before super.onCreate so that instance is already set while mybot's onCreate
        // runs.
        instance = this
        super.onCreate()
    }

    /** WorkManager initialises on first use with this configuration. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /** True when the active network is connected. */
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the safe call yields null, which is not equal to true, so the
        // method returns false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    companion object {
        /**
         * These are the name and mode for getSharedPreferences; mode 0 is Context.MODE_PRIVATE.
         */
        const val PREF_NAME = "alpinecode"
        const val PRIVATE_MODE = 0

        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: Context

        var token: String = ""
        var GUESTTOKEN: String = ""
        var userType: String = ""
        var userName: String = ""
        var userEmail: String = ""
        var userPhone: String = ""
        var PROFILEPIC: String = ""
        var loginwith: String = ""
        var DEVICE_ID: String = ""
        var FCM_TOKEN: String = ""
        var phoneNumber: String = "18000000000"
        var youtube_api: String = "YOUR_YOUTUBE_API_KEY"

        var tabselection: String = "0"
        var pdfUrl: String = ""
        var blogurl: String = ""
        var blogTitle: String = ""
        var blogID: String = ""
        var blogType: String = ""

        var weatherTemp: String = ""
        var SUNRISE: String? = null
        var SUNSET: String? = null
        var CO2: String? = null
        var TREES: String? = null
        var ELECTRICITY: String? = null
        var SYSTEMSIZE: String = ""

        var ISFROMPUSH: Boolean = false
        var ISPUSHVIEWD: Boolean = false
        var ISFROMSHAREPROJECT: Boolean = false
        var SHAREDPROJECTID: String = ""
        var ADURL: Boolean = false
        /**
         * Unlike ADURL this flag is nullable, so readers have to handle null as well as false.
         */
        var ISADSHOW: Boolean? = false

        /**
         * These lists are shared and mutable, and nothing here clears them, so whoever refills one
         * decides whether its old entries stay.
         */
        var installedProjects: ArrayList<Instaled_input> = ArrayList()
        var inReviewProjects: ArrayList<Instaled_input> = ArrayList()
        var listOfPredevIntProjects: ArrayList<JSONObject> = ArrayList()
        var getProjectID: String = ""

        var blogs1: ArrayList<BlogData_input> = ArrayList()
        var videos1: ArrayList<VideoData_input> = ArrayList()
        var testimonialslist1: ArrayList<Testimonials_input> = ArrayList()
        var caseStudies: ArrayList<BlogData> = ArrayList()
        var notificationData: MutableList<NotificationData> = mutableListOf()
    }
}
