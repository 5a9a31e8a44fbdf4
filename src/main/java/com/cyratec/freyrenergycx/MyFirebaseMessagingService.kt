/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. onMessageReceived
 * copies the payload into the service's properties and, when the message has a notification part,
 * sendNotification reads those same properties to build a notification whose tap opens
 * MainActivity with them as extras, so the properties must be filled before sendNotification runs.
 * onNewToken posts the token to the backend, and only a "true" status stores the device id and
 * token in shared preferences and MyApplication.FCM_TOKEN.
 */
package com.cyratec.freyrenergycx

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.RegisterDeviceInput
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.Utils.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Holds message state shared between onMessageReceived and sendNotification; each message
     * overwrites it before a notification is built.
     */
    var title: String? = ""
    var message: String? = ""
    var selected: String? = ""
    var goto: String? = ""

    var id: String? = ""

    var sharedProject: String? = ""
    var sharedBy: String? = ""

    /**
     * Called when a new token for the default Firebase project is generated.
     *
     * @param token The token used for sending messages to this application instance.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        // The backend call runs asynchronously, so this returns before the token is stored.
        sendRegistrationToServer(token)
    }

    /**
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        try {
            // Keys absent from the data map come back as null, so a message without them leaves
            // the matching properties null.
            val deeplink = remoteMessage.data["deeplink"]
            goto = remoteMessage.data["goto"]
            // A data-only message has no notification part, which makes title and message null.
            title = remoteMessage.notification?.title
            message = remoteMessage.notification?.body
            selected = remoteMessage.data["selected"]
            id = remoteMessage.data["id"]
            sharedProject = remoteMessage.data["sharedProject"]
            sharedBy = remoteMessage.data["sharedBy"]

        }catch (e:Exception){
        }

        // Check if message contains a notification payload.
        try {
            // Only messages with a notification payload produce a notification; data-only messages
            // just update the properties above.
            remoteMessage.notification?.let {
                Log.d(TAG, "Message Notification Body: ${it.body}")
                sendNotification(it.body.toString())
            }
        }catch (e:Exception){
        }
    }

    private fun sendRegistrationToServer(token: String) {
        // Registers the new token for this device under the signed-in user, as the logins do
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        ServiceBuilder.buildService(ApiInterface::class.java).registerTheDeviceToken(MyApplication.token,
            RegisterDeviceInput("customer", deviceId, token)).enqueue(object : Callback<InverterResponse> {
            override fun onResponse(call: Call<InverterResponse>, response: Response<InverterResponse>) {
                // A missing body or any status other than the exact string "true" skips saving, so
                // the stored token stays as it was.
                if (response.body()?.status == "true") {
                    getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE).edit()
                        .putString(Constants.DEVICE_ID, deviceId).putString(Constants.FCMTOCKEN, token).apply()
                    MyApplication.FCM_TOKEN = token
                }
            }

            override fun onFailure(call: Call<InverterResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String) {


        val intent = Intent(this, MainActivity::class.java)
        // The data payload's id travels under the DEEPLINK key, and selected travels under PARAM.
        intent.putExtra(Constants.DEEPLINK, id)
        intent.putExtra(Constants.PARAM, selected)
        intent.putExtra(Constants.GOTO,goto)
        intent.putExtra(Constants.SHAREBY,sharedBy)
        intent.putExtra(Constants.SHAREPROJECT,sharedProject)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Using uptime as the request code gives each notification its own PendingIntent, so an
        // earlier notification keeps its own extras; for example, uptime 123456 ms gives request
        // code 123456.
        val pendingIntent = PendingIntent.getActivity(this, SystemClock.uptimeMillis().toInt(), intent, PendingIntent.FLAG_IMMUTABLE)

        // The channel id comes from a string resource and also serves as the notification tag.
        val channelId = getString(com.cyratec.freyrenergycx.R.string.state1)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this can run
            // for every message.
            val channels = NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channels)
        }

        // Tag plus an uptime-based id makes each call post a separate notification instead of
        // replacing the last one.
        notificationManager.notify(channelId, SystemClock.uptimeMillis().toInt(), notificationBuilder.build())
    }

    companion object {

        private const val TAG = "MyFirebaseMsgService"
    }
}
