/*
 * Runs as a WorkManager job that posts reminders for actions the user has not yet taken. Each run
 * reads five boolean flags from the app's shared preferences. For every flag that is false or
 * absent, it posts the entry at the matching index, 0 to 4, of Constants.localNotificationList
 * through showNotification. showNotification makes sure the channel exists, attaches a tap intent
 * for MainActivity and posts each reminder under its own ID. The job reports success however many
 * reminders it posted.
 */
package com.cyratec.freyrenergycx.Activities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import java.text.SimpleDateFormat
import java.util.Date

class SPC_Notifywork (val context:Context,private val workerParams: WorkerParameters) : Worker(context,workerParams) {
    var prefs:SharedPreferences?=null
    /**
     * Used both to create the channel and to build each notification, so the two must stay
     * identical or notifications on Android 8+ target a channel that does not exist.
     */
    val channelID = "ChannelId"
    val channelName = "ChannelName"
    private var postCount = 0
    override fun doWork(): Result {
        // The timestamp and the formatted time are only logged and do not affect which reminders
        // are posted.
        val currentTimestamp = System.currentTimeMillis()
        val timeformat = SimpleDateFormat("HH:mm")
        val currentTime = timeformat.format(Date())
        Log.i("Notification",currentTimestamp.toString())
        Log.i("Notification",currentTime)
        prefs=context.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
        // A key that was never written reads as false, so on a fresh install the matching reminder
        // is posted.
        val isFBLogin=prefs!!.getBoolean(Constants.ISFACEBOOKLOGEDIN,false)
        if(!isFBLogin!!){
            // The five checks are independent, so a user with all five flags false gets five
            // notifications in a single run.
            showNotification(Constants.localNotificationList[0].title,Constants.localNotificationList[0].subTitle)
        }

        val isRegistered=prefs!!.getBoolean(Constants.ISREGISTERED,false)

        if(!isRegistered!!){
            showNotification(Constants.localNotificationList[1].title,Constants.localNotificationList[1].subTitle)
        }

        val isLogedIn=prefs!!.getBoolean(Constants.ISLOGEDIN,false)

        if(!isLogedIn!!){
            showNotification(Constants.localNotificationList[2].title,Constants.localNotificationList[2].subTitle)
        }

        val googleLogin=prefs!!.getBoolean(Constants.ISGOOGLELOGEDIN,false)

        if(!googleLogin!!){
            showNotification(Constants.localNotificationList[3].title,Constants.localNotificationList[3].subTitle)

        }

        val quotegiven=prefs!!.getBoolean(Constants.QUOTEGIVEN,false)

        if(!quotegiven!!){
            showNotification(Constants.localNotificationList[4].title,Constants.localNotificationList[4].subTitle)

        }

        return Result.success()
    }

    fun showNotification(title:String,subTitle:String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Creating a channel with an ID that already exists does not reset it; the system
            // keeps the user's settings for that channel, so calling this on every post is
            // allowed.
            val notificationChannel = NotificationChannel(channelID,channelName,NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.enableLights(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Opens MainActivity in a fresh task when the notification is tapped
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Request code 0 with an identical intent gives every reminder the same PendingIntent.
        // FLAG_IMMUTABLE is required for apps targeting API 31 or higher.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(context, channelID)
            .setContentTitle(title)
            .setContentText(subTitle)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // Uptime truncated to Int, offset by the count of posts in this run, gives each post its
        // own ID, so earlier reminders are not replaced, even when posted in the same millisecond.
        notificationManager.notify(SystemClock.uptimeMillis().toInt() + postCount++, builder.build())
    }
}
