/*
 * Posts the reminder at index 5 of Constants.localNotificationList when the stored flags say the
 * user has projects and is logged in. onReceive reads the app preferences, checks both flags and
 * hands the text to showNotifications. showNotifications always targets MainActivity with the
 * CLEANPANELS extra set and posts the notification under a fresh id.
 */
package com.cyratec.freyrenergycx.Receviers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.os.SystemClock
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

import java.text.SimpleDateFormat
import java.util.Date

class SaturdayBrodCast: BroadcastReceiver() {
    var prefs: SharedPreferences? = null
    val channelID = "ChannelId"
    val channelName = "ChannelName"


    override fun onReceive(context: Context?, intent: Intent?) {


        prefs = context?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
        // Unlike ReminderBrodCast, this receiver only logs the time, and no hour check gates the
        // notification.
        val mdformat = SimpleDateFormat("HH:mm")
        val currenttime = mdformat.format(Date())
        Log.i("Notification","${currenttime}")


        if (prefs?.getBoolean(Constants.ISUSERHAVINGPROJECTS,false)!!){

            if (prefs?.getBoolean(Constants.ISLOGEDIN, false)!!){
                showNotifications(
                    context, Constants.localNotificationList.get(5).title,
                    Constants.localNotificationList.get(5).subTitle, 1005
                )
            }
        }






    }

    fun showNotifications(
        context: Context?,
        title: String,
        subtitle: String,
        requestCode: Int
    ) {
        val intent = Intent(context, MainActivity::class.java)

        intent.putExtra(Constants.CLEANPANELS,true)


        // ReminderBrodCast builds this same intent for its code 1005, so both receivers resolve to
        // one shared PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode, intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notification = context?.let {
            NotificationCompat.Builder(it, channelID)

                .setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(subtitle))
                .setSound(uri)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }
        val notificationManager = context?.let { NotificationManagerCompat.from(it) }
        if (notification != null && notificationManager != null) {
            // The id comes from uptime in milliseconds cut to an Int, so each post normally gets a
            // new id. Earlier reminders therefore stay in the shade instead of being replaced.
            notificationManager.notify(SystemClock.uptimeMillis().toInt(), notification)
        }

    }



}
