/*
 * Covers the notification centre, the evening and Saturday alarm reminders, the reminder worker,
 * push messages and push-token registration. Every notification posted passes through the
 * EveryPost shadow into the companion's posts list, which setUp clears. Tests therefore assert on
 * titles and targets in post order, and opens reads the intent behind a notification's content
 * PendingIntent. Alarm tests find the repeating alarm the onboarding screen scheduled with alarmOf
 * and fire its PendingIntent, while deliver broadcasts to a receiver directly. eveningAt shifts
 * the default time zone to fake the local hour, and restoreZone puts it back. addNotifications and
 * own edit and read the test server's state under its lock.
 */
package com.cyratec.freyrenergycx

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.SPC_Notifywork
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_OnBoarding_Activity
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Receviers.ReminderBrodCast
import com.cyratec.freyrenergycx.Receviers.SaturdayBrodCast
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationManager
import stubs.server.Clock
import stubs.server.obj
import stubs.server.s
import java.util.Calendar
import java.util.TimeZone

/** N2 notification centre, N3 evening and N4 Saturday reminders, the reminder worker, N5 push. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NotificationTest.EveryPost::class])
class NotificationTest {
    /** Keeps every post, in the order posted. */
    @Implements(NotificationManager::class)
    class EveryPost : ShadowNotificationManager() {
        @Implementation
        override fun notify(tag: String?, id: Int, notification: Notification) {
            // Recording comes before the call to super, so the list order is the order of notify
            // calls. The parent shadow still keeps them for allNotifications.
            posts.add(notification)
            super.notify(tag, id, notification)
        }
    }

    /**
     * Getters, so each use reads the current test's application and preferences.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences(MyApplication.PREF_NAME, 0)
    /**
     * Captured when the test instance is built, before any eveningAt call, so restoreZone can put
     * back the original zone.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        AppTest.setUp()
        // posts lives in the companion and outlives each test, so it is emptied before every test.
        posts.clear()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun centreListsUnreadAndMarksAllRead() {
        val c = Session.signIn("Asha Rao")
        // Adds two unread notifications and one read one, hence the count "(2)".
        addNotifications(c)
        val centre = Session.fragment(Session.openMenuRow(3), "notification")
        assertTrue(AppTest.waitFor { Session.text(centre, R.id.notification_cnt_txt) == "Notifications (2)" })
        // Only the hour-old notification counts as recent; the 3-day and 10-day ones land in the
        // earlier list.
        assertEquals(1, centre.requireView().findViewById<RecyclerView>(R.id.recentrecyclerview).adapter!!.itemCount)
        assertEquals(2, centre.requireView().findViewById<RecyclerView>(R.id.earlierrecyclerview).adapter!!.itemCount)
        centre.requireView().findViewById<TextView>(R.id.markasread_txt).performClick()
        assertTrue(AppTest.waitFor { Session.text(centre, R.id.notification_cnt_txt) == "Notifications" })
        // Mark-all-read sets view_status to "1" on all three server records, including the one
        // already read.
        assertEquals(listOf("1", "1", "1"), own(c).map { it.s("view_status") })
    }

    @Test
    fun tappedNotificationAloneIsMarkedRead() {
        val c = Session.signIn("Asha Rao")
        addNotifications(c)
        val centre = Session.fragment(Session.openMenuRow(3), "notification")
        assertTrue(AppTest.waitFor { Session.text(centre, R.id.notification_cnt_txt) == "Notifications (2)" })
        // The first earlier row is the 3-day-old unread one. Only it turns read, so the records in
        // their added order (-1 h, -72 h, -240 h) read "0", "1", "1".
        Session.clickRow(centre.requireView().findViewById(R.id.earlierrecyclerview), 0)
        assertTrue(AppTest.waitFor { Session.text(centre, R.id.notification_cnt_txt) == "Notifications (1)" })
        assertEquals(listOf("0", "1", "1"), own(c).map { it.s("view_status") })
    }

    @Test
    fun guestsFindTheCentreEmpty() {
        MyApplication.userType = Constants.CLIENT_GUEST
        // A guest with an empty token, so the centre has nothing to load and shows its empty
        // layout.
        MyApplication.token = ""
        MyApplication.ISADSHOW = true
        prefs.edit().putBoolean(Constants.ISTOOLTIPSHOWN, true).putBoolean("isNotificationOn", true).commit()
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        assertTrue(AppTest.waitFor { home.findViewById<View>(R.id.bell) != null })
        home.findViewById<View>(R.id.bell).performClick()
        val centre = Session.fragment(home, "notification")
        assertEquals(View.VISIBLE, centre.requireView().findViewById<View>(R.id.nonotifications_layout).visibility)
        assertEquals(View.GONE, centre.requireView().findViewById<View>(R.id.recyle_layout).visibility)
    }

    @Test
    fun eveningAlarmPostsRemindersThatOpenTheApp() {
        // Sets the local hour to 20 before onboarding schedules the daily reminder alarm.
        eveningAt(20)
        AppTest.launch(SPC_OnBoarding_Activity::class.java)
        // These flags are written after the alarm is scheduled but before it fires; the receiver
        // reads them when the alarm is sent.
        prefs.edit().putBoolean(Constants.ISREGISTERED, true).putInt(Constants.USAGECOUNT, 3).commit()
        val alarm = alarmOf(ReminderBrodCast::class.java)
        // The evening reminder repeats every three days and is set for 20 o'clock local time.
        assertEquals(AlarmManager.INTERVAL_DAY * 3, alarm.interval)
        assertEquals(20, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }[Calendar.HOUR_OF_DAY])
        alarm.operation!!.send()
        // The receiver posts asynchronously, so the test waits for all three posts before checking
        // their order.
        assertTrue(AppTest.waitFor { posts.size == 3 })
        assertEquals(3, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        assertEquals(listOf("Tell us what you think", "Knowledge center", "Get your free quote"), posts.map { it.extras.getString(Notification.EXTRA_TITLE) })
        assertEquals(SPC_freyr_Survey::class.java.name, opens(posts[0]).component!!.className)
        assertTrue(opens(posts[2]).getBooleanExtra(Constants.QUOTE, false))
        // Sending the knowledge-centre reminder's content intent starts MainActivity with the
        // KNOWLEDGECENTER flag set.
        posts[1].contentIntent.send()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra(Constants.KNOWLEDGECENTER, false))
        // tapped by a signed-in user: the splash hands it on to Home, which opens the knowledge centre
        Returning.setUp(signedIn = true)
        // The splash is launched with the tapped intent, and the activity it starts next is
        // expected to be Home.
        val home = AppTest.next(AppTest.launch(MainActivity::class.java, started).get(), 30)!!.get() as SPC_Home_Activity
        assertTrue(AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE) != null })
    }

    @Test
    fun eveningRemindersWaitForSevenAndAskGuestsToSignUp() {
        // At 10 o'clock nothing is posted. At 21 an unregistered user gets a single sign-up
        // reminder that opens spcregister.
        eveningAt(10)
        prefs.edit().putBoolean(Constants.ISREGISTERED, true).commit()
        deliver(ReminderBrodCast::class.java)
        assertEquals(0, posts.size)
        eveningAt(21)
        prefs.edit().putBoolean(Constants.ISREGISTERED, false).commit()
        deliver(ReminderBrodCast::class.java)
        assertEquals(listOf("Go solar with us"), posts.map { it.extras.getString(Notification.EXTRA_TITLE) })
        assertEquals(spcregister::class.java.name, opens(posts[0]).component!!.className)
    }

    @Test
    fun saturdayAlarmRemindsProjectOwnersToCleanPanels() {
        AppTest.launch(SPC_OnBoarding_Activity::class.java)
        val alarm = alarmOf(SaturdayBrodCast::class.java)
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval)
        assertEquals(Calendar.SATURDAY, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }[Calendar.DAY_OF_WEEK])
        prefs.edit().putBoolean(Constants.ISLOGEDIN, true).commit()
        alarm.operation!!.send()
        // Lets the receiver run its full course; with the logged-in flag alone, no projects means
        // no post.
        AppTest.waitFor(2) { false }
        assertEquals(0, posts.size) // no projects, no reminder
        // With the projects flag also set, the same alarm now posts the panel-cleaning reminder.
        prefs.edit().putBoolean(Constants.ISUSERHAVINGPROJECTS, true).commit()
        alarm.operation!!.send()
        assertTrue(AppTest.waitFor { posts.size == 1 })
        assertEquals("Time to clean your panels", posts[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, opens(posts[0]).component!!.className)
        assertTrue(opens(posts[0]).getBooleanExtra(Constants.CLEANPANELS, false))
    }

    @Test
    fun reminderWorkerPostsOneReminderPerMissingStep() {
        prefs.edit().putBoolean(Constants.ISREGISTERED, true).commit()
        val work = WorkManager.getInstance(app)
        val request = OneTimeWorkRequest.from(SPC_Notifywork::class.java)
        work.enqueue(request)
        // Work runs off the test thread, so the test polls the request's state until it has
        // succeeded.
        assertTrue(AppTest.waitFor { work.getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED })
        // With only ISREGISTERED set, the worker posts these four reminders in this order.
        assertEquals(listOf("Go solar with us", "Knowledge center", "Complete your registration", "Tell us what you think"),
            posts.map { it.extras.getString(Notification.EXTRA_TITLE) })
        assertEquals(4, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        assertEquals(MainActivity::class.java.name, opens(posts[0]).component!!.className)
    }

    @Test
    fun pushMessagesBecomeNotificationsThatEachOpenTheirProject() {
        Returning.setUp(signedIn = true)
        // Two pushes with distinct ids and titles, each waited for, so post order matches push
        // order.
        push("Your project report is ready", "P103")
        assertTrue(AppTest.waitFor { posts.size == 1 })
        push("Your installation is scheduled", "P104")
        assertTrue(AppTest.waitFor { posts.size == 2 })
        assertEquals("Your project report is ready", posts[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Open the app for details.", posts[0].extras.getString(Notification.EXTRA_TEXT))
        // Both PARAM and GOTO come from the push's "selected" and "goto" extras, which are both
        // INPROGRESS here.
        val opens = opens(posts[0])
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals(Constants.INPROGRESS, opens.getStringExtra(Constants.PARAM))
        assertEquals(Constants.INPROGRESS, opens.getStringExtra(Constants.GOTO))
        // each in the tray keeps its own target
        assertEquals(listOf("P103", "P104"), posts.map { opens(it).getStringExtra(Constants.DEEPLINK) })
        // Opening the second notification leads through the splash to Home, which shows the detail
        // fragment for project P104.
        val home = AppTest.next(AppTest.launch(MainActivity::class.java, opens(posts[1])).get(), 30)!!.get() as SPC_Home_Activity
        assertTrue(AppTest.waitFor { home.supportFragmentManager.findFragmentByTag("inprogress_deatilfrag") != null })
        assertEquals("P104", home.supportFragmentManager.findFragmentByTag("inprogress_deatilfrag")!!.requireArguments().getString(Constants.PROJECTID))
        // a data-only message shows nothing
        push(null, "P101")
        // A push without notification keys is data-only; after waiting, the count is still two.
        AppTest.waitFor(2) { false }
        assertEquals(2, posts.size)
    }

    @Test
    fun newPushTokenIsRegisteredForTheDevice() {
        val c = Session.signIn("Asha Rao")
        // A new token handed to the messaging service is stored in preferences and sent to the
        // server.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("fcm-token-42")
        assertTrue(AppTest.waitFor { prefs.getString(Constants.FCMTOCKEN, "") == "fcm-token-42" })
        // The signed-in user's server record ends up with exactly one device carrying the new
        // token.
        assertEquals("fcm-token-42", c.getAsJsonArray("devices").single().asJsonObject.s("device_register_token"))
    }

    /** Sets the default time zone so that it is now [hour] o'clock there. */
    private fun eveningAt(hour: Int) {
        // The current hour of day in UTC, used as the base for the offset below.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
        // Example: for hour 20 at UTC hour 5, (20 - 5 + 36) % 24 - 12 = 51 % 24 - 12 = -9, so
        // local time is 5 - 9 = -4, i.e. 20 on the previous day. The +36 keeps the value positive
        // before the modulo. The offset always falls in -12..11, and minutes are left unchanged.
        val offset = (hour - utc + 36) % 24 - 12
        // "%+03d" gives a sign and two digits, so -9 becomes "GMT-09:00".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(offset)))
    }

    /**
     * Finds the scheduled alarm whose PendingIntent targets the given receiver class; first throws
     * if onboarding scheduled none.
     */
    private fun alarmOf(receiver: Class<*>) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .first { shadowOf(it.operation).savedIntent.component?.className == receiver.name }

    private fun deliver(receiver: Class<*>) {
        // An explicit broadcast reaches the receiver straight away, without going through the
        // alarm or its schedule.
        app.sendBroadcast(Intent(app, receiver))
        // Gives the receiver time to post before the caller asserts.
        AppTest.waitFor(1) { false }
    }

    /** A push as the push service sends it: a broadcast to the app's push receiver, which binds the messaging service. */
    private fun push(title: String?, id: String) {
        // The receiver binds to the app's messaging service with this action, so a binding is
        // registered for exactly this intent.
        val bind = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // Makes a bind for that intent connect to this service instance and its binder, so the
        // message reaches the service under test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, service.javaClass), service.onBind(bind))
        // Per the assertions, "id" becomes the notification's DEEPLINK extra, and "selected" and
        // "goto" become PARAM and GOTO.
        val message = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("from", "1234").putExtra("id", id).putExtra("selected", Constants.INPROGRESS).putExtra("goto", Constants.INPROGRESS)
        // The notification keys are added only when a title is given; without them the message is
        // data-only and nothing should be posted.
        if (title != null) message.putExtra("gcm.n.e", "1").putExtra("gcm.n.title", title).putExtra("gcm.n.body", "Open the app for details.")
        app.sendBroadcast(message)
    }

    /**
     * Returns the intent saved in the content PendingIntent, i.e. what a tap would start.
     */
    private fun opens(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    /** Unread from an hour ago, unread from three days ago, read from ten days ago. */
    private fun addNotifications(c: JsonObject) = synchronized(AppTest.server.state) {
        // Runs under the server state's lock so the test server doesn't read the list while it is
        // being changed.
        val s = AppTest.server.state
        // Offsets are in hours before now, converted at 3,600,000 ms per hour; -72 gives
        // 259,200,000 ms earlier and the message "Update -72".
        listOf(-1L to "0", -72L to "0", -240L to "1").forEach { (h, read) ->
            s.notifications.add(obj("_owner" to c.s("id"), "id" to "${s.nextId()}", "message" to "Update $h",
                "created" to Clock.iso(Clock.now() + h * 3_600_000L), "view_status" to read))
        }
    }

    /**
     * Filters the server's notifications to those whose _owner equals the given user's id, in the
     * order they were added.
     */
    private fun own(c: JsonObject) = synchronized(AppTest.server.state) { AppTest.server.state.notifications.filter { it.s("_owner") == c.s("id") } }

    companion object {
        /**
         * Static, so the shadow class, which holds no reference to the test, can reach it. It is a
         * copy-on-write list so adds from background threads don't clash with reads on the test
         * thread.
         */
        val posts: MutableList<Notification> = java.util.concurrent.CopyOnWriteArrayList()
    }
}
