/*
 * Acts as the launch screen: it applies a stored or device-derived language, may switch off
 * analytics collection for listed Bluetooth device names, and then decides where to send the user.
 * The first run only shows onboarding after a delay and sets a first-run flag in the shared
 * preferences. Later runs count app opens for a rate-us reminder and load saved users from the
 * local database. With no saved user, a Firebase dynamic link or intent extras choose between
 * guest content, sign-up and login. With a saved user, the project list is fetched with the stored
 * token and the link or extras are forwarded to the home screen. Routing state travels both in
 * Intent extras and in MyApplication's class-level fields such as ISFROMPUSH, userType and token.
 */
package com.cyratec.freyrenergycx.Activities

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.Instaled_input
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.Receviers.ReminderBrodCast
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Locale

class MainActivity : BaseActivity() {
    /**
     * Delay in milliseconds (3 s) before leaving the splash, used both for the first-run hop to
     * onboarding and after the project list arrives.
     */
    private val SPLASH_TIME_OUT: Long = 3000
    /**
     * Assigned by the coroutine in onCreate just before launchScreen runs; launchScreen reads it,
     * so calling launchScreen earlier throws UninitializedPropertyAccessException.
     */
    lateinit var myUserList: List<User>
    /**
     * Used twice: as the shared preferences file name and as the key of the boolean first-run flag
     * inside that file.
     */
    private val PREF_NAME = "alpinecode"
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    private var PRIVATE_MODE = 0
    /**
     * Installed projects split out of the server response by getUserProjects; they are copied to
     * MyApplication only when the list is non-empty.
     */
    var instaledProjects: ArrayList<Instaled_input> = ArrayList()
    var inProgressProjects: ArrayList<Instaled_input> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        var prefs: SharedPreferences = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
            try {
                val languageToLoad = Locale.getDefault().language // device language
                // A stored LANGUAGECHANGE value always wins, and the device language only picks
                // the default used when nothing is stored. Example: a device in Telugu with
                // nothing stored gives "te", but the same device with "en" stored gives "en".
                val isTelugu = if (languageToLoad == "hi") {
                    prefs.getString(Constants.LANGUAGECHANGE, "hi")

                } else if (languageToLoad == "te") {
                    prefs.getString(Constants.LANGUAGECHANGE, "te")
                } else {
                    prefs.getString(Constants.LANGUAGECHANGE, "en")
                }
                if (isTelugu != null) {
                    // setAppLocale does nothing below Android O, so the chosen language only takes
                    // effect on O and above.
                    setAppLocale(isTelugu)
                }


                // CHECK BUILD VERSION IF OREO OR ABOVE



                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // Writing the chosen code back means the device language only matters while
                    // nothing is stored; afterwards the saved value is reused even if the device
                    // language changes. commit writes synchronously.
                    var prefs: SharedPreferences = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
                    var editor: SharedPreferences.Editor? = prefs.edit()
                    editor?.putString(Constants.LANGUAGECHANGE, isTelugu)
                    editor?.commit()
                } else {
                    var prefs: SharedPreferences = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
                    var editor: SharedPreferences.Editor? = prefs.edit()
                    // Below O the saved value is the current configuration locale's string form,
                    // which can carry a country part such as "en_US" rather than a bare language
                    // code.
                    editor?.putString(
                        Constants.LANGUAGECHANGE,
                        applicationContext.resources.configuration.locale.toString()
                    )
                    editor?.commit()

                }
                 } catch (e: Exception) {

                    // Any failure in language setup is printed and startup continues with the
                    // current locale.
                    println(e.localizedMessage)


            }

        try{
            //STATE CHANGE CAN BE DONE ONLY FOR CERTAIN DEVICES
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // The adapter is null on devices without Bluetooth, which skips the check.
            if (bluetoothAdapter != null) {
                val device_name: String? = bluetoothAdapter.name
                // Compares the adapter's visible name with the device field of each
                // Constants.devices entry; any match turns off Firebase Analytics collection for
                // this app.
                if (Constants.devices.filter { it.device == device_name }.isNotEmpty()) {
                    try{
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(this@MainActivity)
                        firebaseAnalytics.setAnalyticsCollectionEnabled(false)
                    } catch(exc: Exception){
                        println("Firebase analytics not available so cannot change state")
                    }
                }
            }
        } catch (exc: Exception){
            // Reading the adapter name can throw, for example a SecurityException when the
            // Bluetooth permission is not granted; the message is printed and startup goes on.
            println("device_name not found")
        }

        // The flag is true on every launch after the first, because the else branch below sets it.
        if (prefs.getBoolean(PREF_NAME, false)) {
            // Count for this launch, built from the stored value.
            var usage_count = prefs.getInt(Constants.USAGECOUNT,0)+1
            var rate_us_count = prefs.getInt(Constants.RATEUS_COUNT,0)
            // to trigger reminder for rate us
            if(prefs.getBoolean(Constants.ISREGISTERED,false)){
                rate_us_count = rate_us_count + 1
                /**
                 * the rate-us count is only stored when the user has projects;
                 * the reminder is scheduled on the 3rd and 4th app open
                 * **/
                var editor = prefs.edit()
                // The new count is saved only inside this registered branch, so opens while
                // unregistered do not advance it. Trace: the first run stores 0, then registered
                // launches store 1, 2, 3, so usage_count is 3 on the fourth launch and 4 on the
                // fifth when the user was registered throughout.
                editor.putInt(Constants.USAGECOUNT,usage_count)
                if(prefs.getBoolean(Constants.ISUSERHAVINGPROJECTS,false)){
                    // Without projects the incremented rate-us value is discarded, so those opens
                    // add nothing to the stored count.
                    editor.putInt(Constants.RATEUS_COUNT,rate_us_count)
                }
                editor.apply()
                // The reminder is scheduled only when the count is exactly 3 or 4; later counts
                // never schedule it again.
                if(usage_count == 3){
                    val alarmIntent = Intent(this, ReminderBrodCast::class.java)

                    // The same request code and Intent yield the same PendingIntent each time, so
                    // a second scheduling replaces any earlier alarm for it rather than adding
                    // another.
                    val pending = PendingIntent.getBroadcast(this, 100,
                        alarmIntent, PendingIntent.FLAG_IMMUTABLE)
                    val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // Kotlin's indexed assignment calls AlarmManager.set(type, time, pending). A
                    // trigger time of 1000 ms after the epoch is already past, so the alarm fires
                    // right away and ReminderBrodCast receives the broadcast almost immediately.
                    alarmManager[AlarmManager.RTC_WAKEUP, 1_000] = pending
                } else if(usage_count == 4){
                    val alarmIntent = Intent(this, ReminderBrodCast::class.java)

                    val pending = PendingIntent.getBroadcast(this, 100,
                        alarmIntent, PendingIntent.FLAG_IMMUTABLE)
                    val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmManager[AlarmManager.RTC_WAKEUP, 1_000] = pending
                }
            }

            // launch is called on the activity itself, so the activity (through BaseActivity) is
            // the CoroutineScope; launchScreen runs only after myUserList has been assigned.
            launch {
                val userDao = UserDatabase.invoke(this@MainActivity).getUserDao()
                myUserList = userDao.getAllUsers()
                launchScreen()
            }
        } else {
            val editor = prefs.edit()
            // First run: onboarding starts after 3 s, and this activity is not finished here, so
            // it stays on the back stack.
            Handler().postDelayed({
                val intent = Intent(this@MainActivity, SPC_OnBoarding_Activity::class.java)
                startActivity(intent)
            }, SPLASH_TIME_OUT)
            // Setting the flag marks later launches as returning ones; USAGECOUNT starts at 0, so
            // the next launch counts 1.
            editor.putBoolean(PREF_NAME, true)
            editor.putInt(Constants.USAGECOUNT,0)
            editor.apply()
        }
    }

    /**
     * Only the first stored user is used: its token and name go into MyApplication, and
     * getUserProjects sends that token.
     */
    fun launchScreen() {
        if (myUserList.isNotEmpty()) {
            MyApplication.token = myUserList[0].jwtToken
            MyApplication.userName = myUserList.get(0).userName
            // A new MyApplication instance is created only to call isInternetAvailable.
            val application = MyApplication()
            if (application.isInternetAvailable(this@MainActivity)) {
                getUserProjects()
            } else {
                // Without a connection only a toast is shown and no screen is started, so the
                // splash layout stays up.
                val mesg = getString(R.string.internet_avilabilty)
                toast(this@MainActivity, mesg)
            }
        } else {
            callNonRegisteredDeepLink()
        }
    }

    /**
     * Routes a user with no stored account, using the dynamic link in the launching intent, then
     * its DEEPLINK and PARAM extras, and otherwise login.
     */
    fun callNonRegisteredDeepLink() {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData: PendingDynamicLinkData? ->
                Log.i("DEEPLINK","We have a deeplink")
                if(pendingDynamicLinkData != null) {
                    var deepLink: Uri? = pendingDynamicLinkData.link
                    // Testimonials, videos, blogs and case studies open the guest home screen with
                    // the "id" and "selected" query values. When "id" is absent the let block is
                    // skipped and nothing navigates.
                    if (deepLink?.getQueryParameter("selected") == Constants.TESTIMONIALS) {
                        MyApplication.ISFROMPUSH = true
                        deepLink?.getQueryParameter("id")?.let {
                            callGuestActivity(
                                it,
                                deepLink.getQueryParameter("selected")!!, true
                            )
                        }
                    } else if (deepLink?.getQueryParameter("selected") == Constants.VIDEOS) {
                        MyApplication.ISFROMPUSH = true
                        deepLink?.getQueryParameter("id")?.let {
                            callGuestActivity(
                                it,
                                deepLink.getQueryParameter("selected")!!, true
                            )
                        }
                    } else if (deepLink?.getQueryParameter("selected") == Constants.BLOGS) {
                        MyApplication.ISFROMPUSH = true
                        deepLink?.getQueryParameter("id")?.let {
                            callGuestActivity(
                                it,
                                deepLink.getQueryParameter("selected")!!, true
                            )
                        }
                    } else if (deepLink?.getQueryParameter("selected") == Constants.CASESTUDIES) {
                        MyApplication.ISFROMPUSH = true
                        deepLink?.getQueryParameter("id")?.let {
                            callGuestActivity(
                                it,
                                deepLink.getQueryParameter("selected")!!, true
                            )
                        }
                    } else if (deepLink?.getQueryParameter("selected") == Constants.MENU) {
                        callLoginActivity()
                    } else if (deepLink?.getQueryParameter("selected") == Constants.SIGNUP) {
                        // Only the referral code is read from a sign-up link; userID stays empty.
                        var referalCode = deepLink?.getQueryParameter("referalCode")
                        var userID = ""
                        // A signup link without referalCode passes an empty code.
                        callSignUpActivity(userID, referalCode ?: "")
                    } else if (deepLink?.getQueryParameter("selected") == Constants.HOMELink) {
                        callLoginActivity()
                    } else if (deepLink?.getQueryParameter("selected") == Constants.FINANCE) {
                        // FINANCE and QUOTE go through callHomeActivity with an empty id; unlike
                        // the guest path, that call neither sets the guest fields nor finishes
                        // this activity.
                        MyApplication.ISFROMPUSH = true
                        (callHomeActivity(
                            "",
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        ))

                    } else if (deepLink?.getQueryParameter("selected") == Constants.QUOTE) {
                        MyApplication.ISFROMPUSH = true
                        (callHomeActivity(
                            "",
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        ))

                    } else {
                        callLoginActivity()
                    }
                } else {
                    // Without a dynamic link, routing falls back to extras on the launching
                    // intent.
                    val bundle: Bundle? = intent.extras
                    if(bundle != null) {
                        var deepLink: String? = bundle.getString(Constants.DEEPLINK)
                        val params = bundle.getString(Constants.PARAM)
                        Log.i("bundle", "$params")
                        Log.i("bundle", deepLink.toString())
                        // A DEEPLINK extra opens guest home with PARAM as the selected value; a
                        // missing DEEPLINK goes to login.
                        if(deepLink != null){
                            MyApplication.ISFROMPUSH = true
                            callGuestActivity(deepLink,params,true)
                        } else {
                            callLoginActivity()
                        }
                    } else {
                        callLoginActivity()
                    }

                }
            }
            .addOnFailureListener { e -> Log.e("Fail case", "Unable to find deep link") }
    }

    /**
     * Sets the guest identity in MyApplication before starting home, and finishes this activity so
     * Back does not return to the splash.
     */
    fun callGuestActivity(deepLinkId: String?, selected: String?, isFromPush: Boolean) {
        var intent = Intent(this@MainActivity, SPC_Home_Activity::class.java)
        intent.putExtra(Constants.DEEPLINK, deepLinkId)
        intent.putExtra(Constants.PARAM, selected)
        intent.putExtra(Constants.ISFROMPUSH, isFromPush)
        MyApplication.userType = Constants.CLIENT_GUEST
        MyApplication.userName = "Guest"
        startActivity(intent)
        finish()
    }


    /**
     * Only the referral code is forwarded to the registration screen, as an empty string when the
     * link had none.
     */
    fun callSignUpActivity(userID : String, referalCode: String) {
        val intent = Intent(this@MainActivity, SPC_RegistrationActivity::class.java)
        intent.putExtra(Constants.REFERALCODE,referalCode)
        startActivity(intent)
        finish()
    }

    /**
     * Fetches the user's projects with MyApplication.token, stores the split lists, and then hands
     * routing to callDeepLink.
     */
    fun getUserProjects() {
        val buildProgressResponse: Call<TrackProjects> = ServiceBuilder.buildService(
            ApiInterface::class.java
        ).getTrackProjectsList(
            MyApplication.token
        )
        // enqueue runs the request off the main thread, and Retrofit on Android delivers callbacks
        // on the main thread, whose Looper the Handler below uses.
        buildProgressResponse.enqueue(object : Callback<TrackProjects> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(
                call: Call<TrackProjects>, response: Response<TrackProjects>
            ) {
                val tracks: TrackProjects? = response.body()
                // A null body, such as from an unsuccessful response, does nothing: no navigation
                // and no toast.
                if (tracks != null) {
                    val res = ValidateResponse()
                    // ValidateResponse separates the response into installed and in-review lists.
                    instaledProjects = res.returnProjectList(tracks)
                    inProgressProjects = res.returnInReviewProjectList(tracks)

                    // Routing happens 3 s after the response arrives.
                    Handler().postDelayed({
                        // A non-empty installed list sets userType "Project" and stores both
                        // lists. An empty one sets "user" and stores only the in-review list,
                        // leaving MyApplication.installedProjects as it was. Both branches then
                        // route through callDeepLink.
                        if (instaledProjects.size > 0) {
                            MyApplication.userType = "Project"
                            MyApplication.installedProjects = instaledProjects
                            MyApplication.inReviewProjects = inProgressProjects
                            callDeepLink()
                        } else if (instaledProjects.size == 0) {
                            MyApplication.userType = "user"
                            MyApplication.inReviewProjects = inProgressProjects
                            callDeepLink()
                        }
                    }, SPLASH_TIME_OUT)
                }
            }

            // On failure a toast is shown, as with no connection, and the splash screen stays.
            override fun onFailure(call: Call<TrackProjects>, t: Throwable) {
                toast(this@MainActivity, getString(R.string.internet_avilabilty))
            }
        })
    }

    /**
     * Routes a registered user; every path, including a failed link lookup, ends in
     * callHomeActivity, unlike callNonRegisteredDeepLink.
     */
    fun callDeepLink() {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData: PendingDynamicLinkData? ->
                Log.i("DEEPLINK","We have a deeplink")
                if (pendingDynamicLinkData != null) {
                    val deepLink: Uri? = pendingDynamicLinkData.link
                    // Content links pass "id" as the deepLink value and "selected" as param.
                    if (deepLink?.getQueryParameter("selected") == Constants.TESTIMONIALS) {
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            deepLink?.getQueryParameter("id"),
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        )
                    } else if (deepLink?.getQueryParameter("selected") == Constants.VIDEOS) {
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            deepLink?.getQueryParameter("id"),
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        )
                    } else if (deepLink?.getQueryParameter("selected") == Constants.BLOGS) {
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            deepLink?.getQueryParameter("id"),
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        )
                    } else if (deepLink?.getQueryParameter("selected") == Constants.CASESTUDIES) {
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            deepLink?.getQueryParameter("id"),
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        )
                    } else if (deepLink?.getQueryParameter("selected") == Constants.SIGNUP) {
                        // SIGNUP, REFER, FINANCE and QUOTE carry no item id, so an empty string is
                        // sent instead.
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            "",
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        )
                    } else if (deepLink?.getQueryParameter("selected") == Constants.REFER) {
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            "",
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        )
                    } else if (deepLink?.getQueryParameter("selected") == Constants.FINANCE) {
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            "",
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        )
                    } else if (deepLink?.getQueryParameter("selected") == Constants.QUOTE) {
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            "",
                            deepLink?.getQueryParameter("selected"),
                            null,
                            true
                        )
                    } else if (deepLink?.getQueryParameter("selected") == Constants.INSTALLED) {
                        // INSTALLED puts sharedProject in the deepLink slot and sharedBy in the
                        // goTo slot; callHomeActivity copies them again as SHAREPROJECT and
                        // SHAREBY.
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            deepLink?.getQueryParameter("sharedProject"),
                            deepLink?.getQueryParameter("selected"),
                            deepLink?.getQueryParameter("sharedBy"),
                            true
                        )
                    } else {
                        // An unknown or missing "selected" value still counts as from push, but
                        // with no target.
                        MyApplication.ISFROMPUSH = true
                        callHomeActivity(
                            null,
                            null,
                            null,
                            true
                        )
                    }
                } else {
                    // Without a dynamic link, the DEEPLINK, PARAM and GOTO extras are forwarded,
                    // and ISFROMPUSH is true only when DEEPLINK is present.
                    val bundle: Bundle? = intent.extras
                    if (bundle != null) {
                        val deepLink = bundle.getString(Constants.DEEPLINK)
                        val params = bundle.getString(Constants.PARAM)
                        val goTo = bundle.getString(Constants.GOTO)
                        Log.i("bundle", "$params")
                        Log.i("bundle", "$deepLink")
                        if (deepLink != null) {
                            MyApplication.ISFROMPUSH = true
                            callHomeActivity(
                                deepLink,
                                params,
                                goTo,
                                true
                            )
                        } else {
                            MyApplication.ISFROMPUSH = false
                            callHomeActivity(
                                deepLink,
                                params,
                                goTo,
                                false
                            )
                        }
                    } else {
                        MyApplication.ISFROMPUSH = false
                        callHomeActivity(
                            null,
                            null,
                            null,
                            false
                        )
                    }
                }
            }
            .addOnFailureListener { e ->
                MyApplication.ISFROMPUSH = false
                // A failed lookup still opens home, with no target and not from push.
                callHomeActivity(
                    null,
                    null,
                    null,
                    false
                )
                Log.e("Fail case", "Unable to find deep link")
            }
    }


    /**
     * Forwards the routing values and three boolean flags from the incoming intent to
     * SPC_Home_Activity; it does not finish this activity.
     */
    fun callHomeActivity(deepLink: String?, param: String?,goTo: String?,isFromPush: Boolean) {
        val bundle: Bundle? = intent.extras
        val intent = Intent(this, SPC_Home_Activity::class.java)
        intent.putExtra(Constants.DEEPLINK, deepLink)
        intent.putExtra(Constants.PARAM, param)
        intent.putExtra(Constants.GOTO, goTo)
        intent.putExtra(Constants.ISFROMPUSH, isFromPush)
        // Flags missing from the incoming intent are forwarded as false.
        intent.putExtra(Constants.QUOTE,
            this@MainActivity.intent.getBooleanExtra(Constants.QUOTE,false)
        )
        intent.putExtra(Constants.KNOWLEDGECENTER,
            this@MainActivity.intent.getBooleanExtra(Constants.KNOWLEDGECENTER,false)
        )
        intent.putExtra(Constants.CLEANPANELS,
            this@MainActivity.intent.getBooleanExtra(Constants.CLEANPANELS,false)
        )

        // For an INSTALLED link, the project and the sharer carried in deepLink and goTo are added
        // as SHAREPROJECT and SHAREBY.
        if(Constants.INSTALLED == param){
            intent.putExtra(Constants.SHAREPROJECT, deepLink)
            intent.putExtra(Constants.SHAREBY, goTo)

        }
        if (bundle != null) {
            // On the extras path, when the incoming GOTO is INSTALLED, SHAREPROJECT and SHAREBY
            // are copied from the incoming extras, overwriting the values set above if both apply;
            // a missing GOTO is compared as a single space.
            if(Constants.INSTALLED == bundle.getString(Constants.GOTO) ?: " "){
                intent.putExtra(Constants.SHAREPROJECT, bundle.getString(Constants.SHAREPROJECT))
                intent.putExtra(Constants.SHAREBY, bundle.getString(Constants.SHAREBY))
            }
        }

        startActivity(intent)
    }

    fun callLoginActivity() {
        // Opens the spcregister screen and finishes this activity, so Back does not return to the
        // splash.
        var intent = Intent(this@MainActivity,spcregister::class.java)
        startActivity(intent)
        finish()
    }

    /** Applies the given language to the app resources (Android O and above only) */
    fun setAppLocale(localeCode: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
            val locale = Locale(localeCode)
            // Locale.setDefault changes the process-wide default, so later Locale.getDefault()
            // calls in the same process return this locale instead of the device language.
            Locale.setDefault(locale)
            // A fresh Configuration holding only the locale is applied to this activity's
            // resources. Strings loaded afterward use the new language, but views already inflated
            // by setContentView keep their text.
            val config = Configuration()
            config.setLocale(locale)
            val res = resources
            val metrics: DisplayMetrics? = res?.displayMetrics
            res?.updateConfiguration(config, metrics)
            } catch (e: Exception) {

                // Errors are printed and the current locale stays in place.
                println(e.localizedMessage)
            }
        }
    }
}
