/*
 * Drives the launcher activity under Robolectric to check where it routes: to onboarding on a
 * first run, to the login chooser when past the first run with no stored user, to home by way of
 * the proposal list when a user is stored, and to nowhere but a toast when offline. Returning
 * builds the past-first-run state on top of AppTest's reset: it clears the session, optionally
 * stores a user in the database and writes the preference flags. Its alarm helper reads and
 * cancels the alarms scheduled so far, so the scheduling done by each launch can be checked on its
 * own. The remaining tests cover launch counting for the rating reminder, and stepping through the
 * onboarding pager.
 */
package com.cyratec.freyrenergycx

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_OnBoarding_Activity
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Receviers.ReminderBrodCast
import com.cyratec.freyrenergycx.Receviers.SaturdayBrodCast
import com.cyratec.freyrenergycx.Utils.Constants
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app as a returning user left it: past the first run, with or without a stored session (Room outlives a test). */
object Returning {
    /**
     * These are getters, not stored values, so each access reads the application and preferences
     * of the test that is running rather than ones captured by the object earlier.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences get() = app.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)

    /**
     * AppTest.setUp runs first and clearSession second, so the user row and flags written below
     * come after both.
     */
    fun setUp(signedIn: Boolean) {
        AppTest.setUp()
        AppTest.clearSession()
        // runBlocking waits for the insert to finish before returning, so the stored user exists
        // before any launch that follows; nothing is stored when signedIn is false.
        if (signedIn) runBlocking { UserDatabase(app).getUserDao().addUser(User("101", "Solar@123", "seed-token-priya", "Priya Sharma", false, true)) }
        // commit rather than apply writes synchronously, so the next launch reads these flags;
        // TourTest shows that with ISTOOLTIPSHOWN true a home screen opens without its tour.
        prefs.edit().putBoolean("alpinecode", true).putBoolean(Constants.ISTOOLTIPSHOWN, true).commit()
        // Token and user type are blanked so that the values asserted later can only have been set
        // by the routing of that launch.
        MyApplication.token = ""
        MyApplication.userType = ""
    }

    /** The receivers of the alarms scheduled so far, each alarm then cancelled. */
    fun takeAlarms(): List<String> {
        // Each entry is the receiver's simple class name, a slash and the repeat interval in
        // milliseconds, e.g. a weekly alarm on SaturdayBrodCast gives SaturdayBrodCast/604800000
        // (7 × 86400000). Cancelling each alarm removes it from the shadow, so the next call
        // reports only newer alarms.
        val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return shadowOf(am).scheduledAlarms.map {
            am.cancel(it.operation)
            shadowOf(it.operation).savedIntent.component!!.className.substringAfterLast('.') + "/" + it.interval
        }
    }
}

/** A1 splash and session routing, A2 first-run onboarding. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * Each test starts from AppTest's reset; tests that need a returning user add Returning.setUp
     * on top of it.
     */
    @Before
    fun setUp() {
        AppTest.setUp()
    }

    @Test
    fun firstRunGoesFromSplashToOnboarding() {
        // No flags are written beyond the reset, and the assertion below expects the first-run
        // route to onboarding.
        val splash = AppTest.launch(MainActivity::class.java).get()
        val next = AppTest.next(splash)?.get()
        assertTrue("started $next", next is SPC_OnBoarding_Activity)
        // past the first run, with no session: Play services finds no link, so the login chooser
        Returning.setUp(signedIn = false)
        val login = AppTest.next(AppTest.launch(MainActivity::class.java).get())?.get()
        assertTrue("started $login", login is spcregister)
    }

    @Test
    fun returningSignedInUserGoesThroughProjectsToHome() {
        Returning.setUp(signedIn = true)
        // Reaching home needs the stored user's token and an answer to GET /proposalList from the
        // test server; both are checked below.
        val home = AppTest.next(AppTest.launch(MainActivity::class.java).get(), 30)?.get()
        assertTrue("started $home", home is SPC_Home_Activity)
        assertEquals("seed-token-priya", MyApplication.token)
        assertTrue(AppTest.server.calls.contains("GET /proposalList"))
        assertEquals(Constants.CLIENT_PROJECT, MyApplication.userType)
        // P101 is a seeded project id that the routing carries into installedProjects.
        assertTrue(MyApplication.installedProjects.any { it.id == "P101" })
    }

    @Test
    fun signedInUserWithoutNetworkStaysOnSplashWithAToast() {
        Returning.setUp(signedIn = true)
        // Toasts are reset so that the latest toast read below can only come from this launch.
        ShadowToast.reset()
        // The call count before launch lets the last assertion look only at requests made by this
        // launch.
        val calls = AppTest.server.calls.size
        // A null active network makes the device report no connection.
        shadowOf(Returning.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val splash = AppTest.launch(MainActivity::class.java).get()
        assertNull(AppTest.next(splash, 8))
        assertEquals(splash.getString(R.string.internet_avilabilty), ShadowToast.getTextOfLatestToast())
        assertFalse(AppTest.server.calls.drop(calls).contains("GET /proposalList"))
    }

    /**
     * Launch counting: a registered user with projects gets the rating reminder only on certain
     * launches.
     */
    @Test
    fun thirdAndFourthLaunchOfARegisteredUserScheduleTheRatingReminder() {
        Returning.setUp(signedIn = false)
        Returning.prefs.edit().putInt(Constants.USAGECOUNT, 0).putBoolean(Constants.ISREGISTERED, true)
            .putBoolean(Constants.ISUSERHAVINGPROJECTS, true).commit()
        // Drains alarms scheduled before the first launch, so perLaunch holds only what each
        // launch schedules itself.
        Returning.takeAlarms()
        // Five launches, each followed by draining alarms. The expected list puts the reminder,
        // with interval 0 and so not repeating, on launches 3 and 4 only, when the count moves
        // from 2 to 3 and from 3 to 4.
        val perLaunch = (1..5).map {
            AppTest.launch(MainActivity::class.java)
            Returning.takeAlarms()
        }
        val reminder = listOf("ReminderBrodCast/0")
        assertEquals(listOf(listOf(), listOf(), reminder, reminder, listOf()), perLaunch)
        // Both counters rise by one per launch, so five launches end at 5.
        assertEquals(5, Returning.prefs.getInt(Constants.USAGECOUNT, -1))
        assertEquals(5, Returning.prefs.getInt(Constants.RATEUS_COUNT, -1))
        // not registered: the launch is not counted
        Returning.prefs.edit().putInt(Constants.USAGECOUNT, 2).putBoolean(Constants.ISREGISTERED, false).commit()
        AppTest.launch(MainActivity::class.java)
        assertEquals(listOf<String>(), Returning.takeAlarms())
        // The count stays at the 2 written above, so the unregistered launch neither counted nor
        // scheduled anything.
        assertEquals(2, Returning.prefs.getInt(Constants.USAGECOUNT, -1))
    }

    @Test
    fun onboardingStepsThroughTheSlidesToTheLoginChooser() {
        // ISREGISTERED is set before a first-run launch; the assertion after the launch shows the
        // first-run route sets it back to false.
        Returning.prefs.edit().putBoolean(Constants.ISREGISTERED, true).commit()
        val board = AppTest.next(AppTest.launch(MainActivity::class.java).get())!!.get() as SPC_OnBoarding_Activity
        assertFalse(Returning.prefs.getBoolean(Constants.ISREGISTERED, true))
        val day = AlarmManager.INTERVAL_DAY
        // The first run schedules two repeating alarms, every 7 days and every 3 days, compared as
        // a set so their scheduling order does not matter.
        assertEquals(setOf("SaturdayBrodCast/${7 * day}", "ReminderBrodCast/${3 * day}"), Returning.takeAlarms().toSet())
        val pager = board.findViewById<ViewPager2>(R.id.viewpager)
        // title waits until the current page is bound before it reads that page's title view.
        val title = { AppTest.waitFor { page(pager) != null }; page(pager)!!.findViewById<TextView>(R.id.textTitle).text.toString() }
        assertEquals(board.getString(R.string.welcome), title())
        val next = board.findViewById<Button>(R.id.next_slide_btn)
        // Four taps move from slide 0 to slide 4. Slide 4 is the last one, as its button reads Get
        // Started and the next tap leaves.
        repeat(4) { next.performClick() }
        assertEquals(4, pager.currentItem)
        assertEquals(board.getString(R.string.Tracksystemperformance), title())
        assertEquals("Get Started", next.text.toString())
        // Nothing has started yet; only the tap on the last slide opens the login chooser.
        assertNull(shadowOf(board).nextStartedActivity)
        next.performClick()
        val login = shadowOf(board).nextStartedActivity
        assertEquals(spcregister::class.java.name, login.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK clears the task before the chooser starts, so back from it does
        // not return to onboarding.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun onboardingSkipOpensTheLoginChooser() {
        val board = AppTest.launch(SPC_OnBoarding_Activity::class.java).get()
        board.findViewById<View>(R.id.skipBtn).performClick()
        assertEquals(spcregister::class.java.name, shadowOf(board).nextStartedActivity.component!!.className)
    }

    /**
     * ViewPager2's first child is its RecyclerView. The current page is the holder at currentItem,
     * or null while that position is not bound.
     */
    private fun page(pager: ViewPager2): View? =
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
}
