/*
 * Shows a five-page ViewPager2 introduction and then leads to the spcregister screen through the
 * skip button, the next button past the last page, or OnitemSelected. onCreate first writes
 * default session flags to shared preferences. It then wires the pager and builds a row of dot
 * indicators, which onPageSelected keeps in step with the current page, hiding skip on the last
 * one. It also creates a notification channel and schedules repeating alarms for ReminderBrodCast
 * and SaturdayBrodCast. Finally it asks Firebase for an instance ID token, which is saved to the
 * same preferences when the request completes.
 */
package com.cyratec.freyrenergycx.Activities

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.viewpager2.widget.ViewPager2
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.cyratec.freyrenergycx.Adapters.IntroSliderAdapter
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.IntroSlide
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Receviers.ReminderBrodCast
import com.cyratec.freyrenergycx.Receviers.SaturdayBrodCast
import com.cyratec.freyrenergycx.Utils.Constants

import java.util.Calendar
import java.util.concurrent.TimeUnit

class SPC_OnBoarding_Activity: AppCompatActivity(), OnBoardingInterface {

    /**
     * Five slides, so the pager's positions are 0–4; the hard-coded 4 and 5 in the click handler,
     * OnitemSelected and setCurrentIndicator depend on this count. The activity is passed twice;
     * it is both an AppCompatActivity and the OnBoardingInterface this class implements.
     */
    private val introSliderAdapter = IntroSliderAdapter(listOf(
        IntroSlide(R.string.welcome, R.string.Gosolartodayforabrightertomorrow, R.string.next, R.drawable.image_d),
        IntroSlide(R.string.SolarKnowledgeCentre, R.string.Youronestopresourceforallthingssolar, R.string.next, R.drawable.newimage_a),
        IntroSlide(R.string.GetaQuoteInstantly, R.string.Findouthowmuchyoucansaveonyourelectricitybill, R.string.next, R.drawable.image_a),
        IntroSlide(R.string.TrackOrderStatus, R.string.Getnotifiedoneverystageofyourorder, R.string.next, R.drawable.image_c),
        IntroSlide(R.string.Tracksystemperformance, R.string.Realtimemonitoringwithalerts, R.string.getstarted, R.drawable.image_e),
    ),this, this)

    /**
     * Assigned in onCreate before registerTheDevice is called, so the token callback can write
     * through it.
     */
    var prefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_onboard)


        prefs = getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)

        // Each creation of this activity turns notifications on and sets the login, registration,
        // quote and survey flags to false. commit writes synchronously, so the flags are stored
        // before the pager and alarms are set up.
        val editor: SharedPreferences.Editor? = prefs?.edit()
        editor?.putBoolean("isNotificationOn", true)
        editor?.putBoolean(Constants.ISFACEBOOKLOGEDIN, false)
        editor?.putBoolean(Constants.ISGOOGLELOGEDIN, false)
        editor?.putBoolean(Constants.ISLOGEDIN, false)
        editor?.putBoolean(Constants.ISREGISTERED, false)
        editor?.putBoolean(Constants.QUOTEGIVEN, false)
        editor?.putBoolean(Constants.ISSURVEYSHOWN, false)
        editor?.commit()

        val viewPager: ViewPager2 = findViewById(R.id.viewpager)
        // Skip opens registration without clearing the task, so this activity stays in the back
        // stack, unlike the last-page path below.
        findViewById<Button>(R.id.skipBtn).setOnClickListener {
            startActivity(Intent(this, spcregister::class.java))
        }
        viewPager.adapter = introSliderAdapter
        // This button moves through pages 0–4. A press on page 4 gives nextItem 5 and opens
        // registration.
        findViewById<Button>(R.id.next_slide_btn).setOnClickListener {
            val nextItem = viewPager.currentItem + 1
            if (nextItem < 5) {
                viewPager.setCurrentItem(nextItem, true)
                // Page 4 is the last slide, so the label changes as soon as that page is reached
                // rather than on the next press.
                if (nextItem == 4) {
                    findViewById<Button>(R.id.next_slide_btn).setText("Get Started")
                }
            } else if (nextItem == 5)
            {
                val intent = Intent(applicationContext, spcregister::class.java)
                // NEW_TASK with CLEAR_TASK removes this activity and everything below it, so Back
                // from registration does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }

        // setUpIndicators must run before setCurrentIndicator(0), because the latter only restyles
        // children that already exist in indicatorContainer.
        registerTheDevice()
        setUpIndicators()
        setCurrentIndicator(0)

        // Keeps the dots and skip button in step with swipes as well as with button presses.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentIndicator(position)
            }
        })

        createNotificationChannel()
        saturdayNotification()

        val intent = Intent(this@SPC_OnBoarding_Activity, ReminderBrodCast::class.java)

        // Request code 200 is also used in saturdayNotification. The intents target different
        // receiver classes, so the system keeps them as separate PendingIntents and neither alarm
        // replaces the other.
        val pendingIntent: PendingIntent =
            PendingIntent.getBroadcast(this@SPC_OnBoarding_Activity, 200, intent, PendingIntent.FLAG_IMMUTABLE)

        val alarmManager: AlarmManager = getSystemService(ALARM_SERVICE) as AlarmManager

        // Reminder every three days at 20:00, starting three days from now
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Example: at 10:00 on the 1st, adding 3 days gives the 4th, and the fields below move
        // that to 20:00:00 on the 4th.
        calendar.add(Calendar.DATE, 3)
        calendar[Calendar.HOUR_OF_DAY] = 20
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        // RTC_WAKEUP wakes the device at that wall-clock time, with a repeat interval of 3 ×
        // INTERVAL_DAY. Scheduling again with an equal PendingIntent replaces the earlier alarm
        // rather than adding a second one.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY * 3,
            pendingIntent
        )
    }

    /**
     * Called from onCreate after createNotificationChannel; schedules the weekly SaturdayBrodCast
     * alarm.
     */
    fun saturdayNotification() {
        val intent = Intent(this@SPC_OnBoarding_Activity, SaturdayBrodCast::class.java)

        val pendingIntent: PendingIntent =
            PendingIntent.getBroadcast(this@SPC_OnBoarding_Activity, 200, intent, PendingIntent.FLAG_IMMUTABLE)

        val alarmManager: AlarmManager = getSystemService(ALARM_SERVICE) as AlarmManager

        // Weekly reminder on Saturday at 18:00
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Setting DAY_OF_WEEK stays within the current week. After Saturday 18:00 that time is
        // already past, so the first trigger moves to the next Saturday and later ones follow
        // every seven days.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY
        calendar[Calendar.HOUR_OF_DAY] = 18
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        // The <= also catches a call made at exactly Saturday 18:00:00, which is pushed to the
        // following week.
        if (calendar.timeInMillis <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 7)
        }

        Log.i("time",calendar.timeInMillis.toString())

        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY * 7,
            pendingIntent
        )
    }

    /**
     * Adds one inactive dot per adapter item (five) to indicatorContainer, each with 20-pixel side
     * margins. All dots share one LayoutParams instance. Existing children are not removed, so
     * each call appends another full row.
     */
    private fun setUpIndicators() {
        val indicators = arrayOfNulls<ImageView>(introSliderAdapter.itemCount)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(20, 0, 20, 0)
        var i = 0
        while (i < indicators.size) {
            indicators[i] = ImageView(applicationContext)
            indicators[i]?.apply {
                this.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.indicator_inactive
                    )
                )
                this.layoutParams = layoutParams
            }
            findViewById<LinearLayout>(R.id.indicatorContainer).addView(indicators[i])
            i++
        }
    }

    /**
     * Marks the dot at index as active and all others inactive. Skip is shown for every index
     * except 4, the last slide. An empty container, as before setUpIndicators runs, leaves the
     * view unchanged.
     */
    private fun setCurrentIndicator(index: Int) {
        val childCount = findViewById<LinearLayout>(R.id.indicatorContainer).childCount
        if (childCount > 0) {
            var i = 0
            while (i < childCount) {
                // The cast relies on the container's children being the ImageViews added by
                // setUpIndicators.
                val imageView = findViewById<LinearLayout>(R.id.indicatorContainer)[i] as ImageView
                if (index == 4){
                    findViewById<Button>(R.id.skipBtn).visibility = View.INVISIBLE
                } else {
                    findViewById<Button>(R.id.skipBtn).visibility = View.VISIBLE
                }
                if (i == index) {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.indicator_active
                        )
                    )
                } else {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.indicator_inactive
                        )
                    )
                }
                i++
            }
        }
    }
    /**
     * Back sends the whole task to the background instead of finishing this activity. Returning
     * true consumes the key; any other key returns false, so it is not handled here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
            return true
        }
        return false
    }

    /**
     * Uses the same advance-or-register rule as the next button. It does not change the button
     * label, and it uses a plain startActivity, so this activity stays in the stack. position is
     * ignored.
     */
    override fun OnitemSelected(position: Int) {
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem + 1 < 5)
            findViewById<ViewPager2>(R.id.viewpager).currentItem += 1
        else if (findViewById<ViewPager2>(R.id.viewpager).currentItem + 1 == 5)
            startActivity(Intent(this, spcregister::class.java))
    }

    /**
     * On Android O and later, notifications must name this same ID to appear in the channel
     * created below.
     */
    val channelID = "ChannelId"
    val channelName = "ChannelName"

    fun createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelID, channelName, importance)
            mChannel.lightColor = Color.GREEN
            mChannel.enableLights(true)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    var NOTIFICATION_ID = 0
        private set
    /**
     * Enqueues SPC_Notifywork to run every 15 minutes, the WorkManager minimum, with isStart set
     * to true and a five-second first delay. REPLACE cancels any existing unique work named
     * Periodic.
     */
    private fun scheduleNotification() {
        val myWork = PeriodicWorkRequest.Builder(
            SPC_Notifywork::class.java,
            15, TimeUnit.MINUTES
        )
            .setInputData(Data.Builder().putBoolean("isStart", true).build())
            .setInitialDelay(5, TimeUnit.SECONDS)
            .setConstraints(setCons())
            .build()

        var workManager = WorkManager.getInstance(this)

        workManager.enqueueUniquePeriodicWork("Periodic", ExistingPeriodicWorkPolicy.REPLACE, myWork)
    }

    /**
     * The builder is given no requirements, so the work has no network, charging or storage
     * conditions.
     */
    fun setCons(): Constraints {

        val constraints = Constraints.Builder()
            .build()
        return constraints
    }


    /**
     * The token arrives asynchronously, and the listener runs when the task completes. On failure
     * it logs and returns, leaving any stored token unchanged. Only a non-null token is written
     * under Constants.FCMTOCKEN.
     */
    fun registerTheDevice() {
        FirebaseInstanceId.getInstance().instanceId
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener<InstanceIdResult?> { task ->
                if (!task.isSuccessful) {
                    Log.w(this.toString(), "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token

                Settings.Secure.getString(applicationContext.contentResolver,
                    Settings.Secure.ANDROID_ID)


                val msg = getString(R.string.msg_token_fmt, token)

                Log.d(this.toString(), msg)
                if (token != null) {
                    val editor = prefs?.edit()
                    editor?.putString(Constants.FCMTOCKEN, token)
                    editor?.commit()
                }
            })
    }
}
