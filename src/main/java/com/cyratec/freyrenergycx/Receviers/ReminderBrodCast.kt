/*
 * Posts evening reminder notifications chosen from the stored registration, survey, usage and
 * quote flags. onReceive reads the app preferences and checks the hour. It then calls
 * showNotifications once for each reminder that applies, passing an index into
 * Constants.localNotificationList for the text and a request code. showNotifications maps that
 * code to a target activity and its extras, wraps the intent in a PendingIntent and posts the
 * notification under the same code. So one code chooses the screen, the pending intent and the
 * notification slot.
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
import com.cyratec.freyrenergycx.Activities.SPC_RegistrationActivity
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SPC_freyr_Survey
import com.cyratec.freyrenergycx.Utils.Constants

import java.text.SimpleDateFormat
import java.util.Date

class ReminderBrodCast: BroadcastReceiver() {
    /**
     * Reloaded from the app preferences on each broadcast, and every reminder condition reads from
     * it.
     */
    var prefs: SharedPreferences? = null
    val channelID = "ChannelId"
    val channelName = "ChannelName"
    val NOTIFICATION_ID = 0

    /**
     * The checks below are independent, so one broadcast can post several reminders. A registered
     * user with no quote given and a usage count of 3 gets the survey, knowledge-center and quote
     * reminders, while an unregistered user gets only the registration one.
     */
    override fun onReceive(context: Context?, intent: Intent?) {


        prefs = context?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
        val currentTimeMillis = System.currentTimeMillis()
        // The "HH" pattern gives the local hour as two digits from 00 to 23, which parseInt turns
        // into a plain number such as 21.
        val mdformat = SimpleDateFormat("HH")
        val currenttime = mdformat.format(Date())
        Log.i("Notification","${currentTimeMillis}")
        Log.i("Notification","${currenttime}")
        // Reminders are only shown from 19:00 on
        if (Integer.parseInt(currenttime) > 18){

            if (prefs?.getBoolean(Constants.ISREGISTERED, false)!!.not()){
                showNotifications(
                    context, Constants.localNotificationList.get(0).title,
                    Constants.localNotificationList.get(0).subTitle, 1000
                )
            }



            if (prefs?.getBoolean(Constants.ISREGISTERED, false)!!){
                if (prefs?.getBoolean(Constants.ISSURVEYSHOWN,false)!!.not()){
                    // A missing count reads as 1, which matches neither 3 nor 4, so the survey
                    // reminder is posted only on those two counts.
                    val usageCount = prefs?.getInt(Constants.USAGECOUNT,1)
                    if (usageCount == 3 || usageCount == 4 ){
                        showNotifications(
                            context, Constants.localNotificationList.get(4).title,
                            Constants.localNotificationList.get(4).subTitle, 1004
                        )
                    }

                }
            }



            if (prefs?.getBoolean(Constants.ISREGISTERED, false)!!){
                showNotifications(
                    context, Constants.localNotificationList.get(2).title,
                    Constants.localNotificationList.get(2).subTitle, 1002
                )
            }



            if (prefs?.getBoolean(Constants.QUOTEGIVEN,false)!!.not() && prefs?.getBoolean(Constants.ISREGISTERED, false)!! ){
                showNotifications(
                    context, Constants.localNotificationList.get(1).title,
                    Constants.localNotificationList.get(1).subTitle, 1003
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
        // Code 1000 opens spcregister and 1004 opens SPC_freyr_Survey, while 1002 and 1003 both
        // reach MainActivity and are told apart only by the boolean extras set below.
        val intent: Intent = when (requestCode) {
            1000 -> {
                Intent(context, spcregister::class.java)
            }
            1001 -> {
                Intent(context, SPC_RegistrationActivity::class.java)
            }
            1004 -> {
                Intent(context, SPC_freyr_Survey::class.java)
            }
            else -> {
                Intent(context, MainActivity::class.java)
            }
        }
        if (requestCode == 1003){
            intent.putExtra(Constants.QUOTE,true)
        }
        if (requestCode == 1002){
            intent.putExtra(Constants.KNOWLEDGECENTER,true)
        }
        if (requestCode == 1005){
            intent.putExtra(Constants.CLEANPANELS,true)
        }

        // Distinct request codes keep the pending intents for MainActivity apart, so the quote and
        // knowledge-center extras do not overwrite each other. FLAG_IMMUTABLE fixes those extras
        // when the pending intent is created.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode, intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notification = context?.let {
            // On Android 8 and later the notification is shown only if a channel with this id
            // exists.
            NotificationCompat.Builder(it, channelID)

                .setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(subtitle))
                .setSound(uri)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }
        val notificationManager = context?.let { NotificationManagerCompat.from(it) }
        if (notification != null && notificationManager != null) {
            // Each reminder kind has its own id, so reminders posted in one run do not replace
            // each other.
            notificationManager.notify(requestCode, notification)
        }

    }





}
