/*
 * Starts the app the way a user would and checks what the home dashboard and its tabs show.
 * HomeStart builds each start: fresh() waits for earlier server calls to settle, then resets the
 * ad flag and the cached content lists. After that, a returning user gets stored prefs and a Room
 * user row before the splash launches, while a guest taps the sign-in screen's guest button. Both
 * paths end in home(), which waits until the blog, video and case-study lists are filled, so tests
 * read a dashboard whose content has answered. HomeTest compares what is shown with AppTest's
 * server state, reading that state under its lock.
 */
package com.cyratec.freyrenergycx

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.Blogs_WebFragment
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.Fragments.ChatFragment
import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Fragments.SPC_Trackprojects_Header
import com.cyratec.freyrenergycx.Fragments.menuFragment
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Reaching the home screen as a user does, and reading what it shows (shared by the media and refer tests). */
object HomeStart {
    /**
     * This is a getter, so each read calls AppTest.setUp() again and takes the preferences named
     * PREF_NAME from the context it returns.
     */
    val prefs: SharedPreferences get() = AppTest.setUp().getSharedPreferences(MyApplication.PREF_NAME, 0)

    /** A returning user: the Room session a login stores and its prefs, then the splash run on to SPC_Home_Activity. */
    fun user(token: String, name: String, ads: Boolean = false, intent: Intent? = null, prefs: SharedPreferences.Editor.() -> Unit = {}): AppCompatActivity {
        // The reset runs before the writes below, so those writes are what the splash reads.
        fresh(ads)
        // The trailing apply(prefs) is Kotlin's scope function, which runs the caller's block on
        // the editor after the fixed flags, so that block can add keys or override them. commit
        // then writes synchronously before the splash starts.
        this.prefs.edit().putBoolean(MyApplication.PREF_NAME, true).putBoolean(Constants.ISTOOLTIPSHOWN, true)
            .putBoolean(Constants.ISLOGEDIN, true).apply(prefs).commit()
        // addUser runs inside runBlocking, so the row is stored before the splash launches.
        runBlocking { UserDatabase(AppTest.setUp()).getUserDao().addUser(User("", "", token, name, false, true)) }
        val splash = AppTest.launch(MainActivity::class.java, intent).get()
        // The splash gets a longer wait of 30 to hand over, and home() checks that the screen it
        // started is the home activity.
        return home(AppTest.next(splash, 30)!!.get())
    }

    /** A guest: the sign-in screen's guest button. */
    fun guest(ads: Boolean = false): AppCompatActivity {
        fresh(ads)
        // Unlike user(), no login flag or Room row is written, so the start begins at the sign-in
        // screen.
        prefs.edit().putBoolean(MyApplication.PREF_NAME, true).putBoolean(Constants.ISTOOLTIPSHOWN, true).commit()
        val signIn = AppTest.launch(spcregister::class.java).get()
        signIn.findViewById<View>(R.id.guest_btn).performClick()
        return home(AppTest.next(signIn)!!.get())
    }

    /** Lets the calls still under way (an earlier screen's refresh) answer, so they don't land on the next screen. */
    fun settle() {
        // last starts at -1, so the first count is never taken as unchanged.
        var last = -1
        var stable = 0
        // The wait ends once the server's call count has stayed the same for six checks in a row,
        // and any new call resets the streak to zero. For example, the counts 4,5,5,5,5,5,5,5 end
        // at the seventh 5.
        AppTest.waitFor(30) { val now = AppTest.server.calls.size; stable = if (now == last) stable + 1 else 0; last = now; stable >= 6 }
    }

    /** A new process: the ad not yet shown, no content cached. */
    private fun fresh(ads: Boolean) {
        settle()
        // ads = true leaves ISADSHOW false, so the home screen may pop the featured ad; the
        // default marks the ad as already shown.
        MyApplication.ISADSHOW = !ads
        AppTest.setUp()
        AppTest.clearSession()
        MyApplication.ISFROMPUSH = false
        // The cached lists are emptied so that home()'s wait sees this start's answers and not
        // those of an earlier test.
        MyApplication.blogs1 = ArrayList(); MyApplication.videos1 = ArrayList()
        MyApplication.testimonialslist1 = ArrayList(); MyApplication.caseStudies = ArrayList()
    }

    /** Waits for the dashboard's content answers (the blog slots are the last to fill). */
    private fun home(activity: Activity): AppCompatActivity {
        assertTrue("home is $activity", activity is com.cyratec.freyrenergycx.Activities.SPC_Home_Activity)
        // The wait returns once all three lists hold items; when a seed list is empty it simply
        // times out, which the empty-content test relies on.
        AppTest.waitFor { MyApplication.blogs1.isNotEmpty() && MyApplication.videos1.isNotEmpty() && MyApplication.caseStudies.isNotEmpty() }
        // A condition that never holds turns waitFor into a plain wait of 2, letting later answers
        // land; a timed-out wait returns instead of failing.
        AppTest.waitFor(2) { false }
        return activity as AppCompatActivity
    }

    /**
     * Each tab's fragment is tagged with its menu item id as a string, and that is how the home,
     * chat, menu and track fragments are found throughout.
     */
    fun fragment(activity: AppCompatActivity): HomeFragment =
        activity.supportFragmentManager.findFragmentByTag(R.id.home.toString()) as HomeFragment

    /** Every text of a view and its descendants. */
    fun texts(v: View): List<String> = (listOfNotNull((v as? TextView)?.text?.toString()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()))

    /** Each row of a list bound afresh (also those scrolled out of sight), as its item view. */
    fun rows(root: View, id: Int): List<View> {
        val list = root.findViewById<RecyclerView>(id)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return emptyList()
        // A new holder is created and bound for every position, so rows outside the visible area
        // are included. These views are detached from the list, so clicks on them work only
        // through listeners set while binding.
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    /** Row [row] of the menu tab's list, tapped. */
    fun menuRow(home: AppCompatActivity, row: Int) {
        home.findViewById<View>(R.id.menu).performClick()
        // The menu fragment has to be visible and its adapter set before rows are built, or rows()
        // would return none.
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(R.id.menu.toString())?.isVisible == true }
        val menu = home.supportFragmentManager.findFragmentByTag(R.id.menu.toString())!!.requireView()
        AppTest.waitFor { menu.findViewById<RecyclerView>(R.id.menu_recyclerview).adapter != null }
        rows(menu, R.id.menu_recyclerview)[row].performClick()
    }

    /**
     * Only the newest dialog is considered, and only while it is showing, so a dismissed dialog
     * reads as null.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The text shared through the chooser the activity started last. */
    fun shared(activity: Activity): String {
        var chooser: Intent? = null
        // nextStartedActivity is polled until an intent appears, and the first one returned is
        // kept.
        AppTest.waitFor { chooser = shadowOf(activity).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        @Suppress("DEPRECATION")
        return (chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }
}

/** C1-C5, G2: the home dashboard of a guest, a user and a user with projects, and what the home screen offers on opening. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() {
        AppTest.setUp()
    }

    private fun visible(root: View, id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun projectUserSeesProjectsReviewsContentAndBadge() {
        // The dashboard of the user with this seeded token is compared with the server's records
        // for owner 101.
        val home = HomeStart.user("seed-token-priya", "Priya Sharma")
        val view = HomeStart.fragment(home).requireView()
        AppTest.waitFor { HomeStart.rows(view, R.id.project_recycleview).isNotEmpty() }
        assertEquals("Priya Sharma", text(view, R.id.profile_name_txt_3))
        // layout3 is the block for users with projects; layout1 (guest) and layout2 (no projects)
        // must stay hidden.
        assertTrue(visible(view, R.id.layout3) && !visible(view, R.id.layout1) && !visible(view, R.id.layout2))
        val cards = HomeStart.rows(view, R.id.project_recycleview).map { HomeStart.texts(it) }
        assertTrue(cards.toString(), cards[0].containsAll(listOf("Sunrise Villa", "5 kW")) && cards[1].contains("Lakeview Office"))
        // in review: the in-progress projects whose purchase order awaits the customer
        val awaiting = synchronized(AppTest.server.state) {
            // The expected in-review names are recomputed from the seed projects in their stored
            // order, so the list must show exactly those names in that order.
            AppTest.server.state.projects.filter { it.get("_owner").asString == "101" && it.get("status").asString == "inprogress" &&
                it.get("isCustomerApproved").asString == "false" && it.get("isCustomerRejected").asString == "false" }.map { it.get("projectName").asString }
        }
        assertEquals(awaiting, HomeStart.rows(view, R.id.InReviewProject_RecycleView).map { text(it, R.id.review_project_name) })
        val unread = synchronized(AppTest.server.state) {
            AppTest.server.state.notifications.count { it.get("_owner").asString == "101" && it.get("view_status").asString == "0" }
        }
        // The badge is checked only when there are unread notifications; with none, its text is
        // left unchecked.
        if (unread > 0) assertEquals("$unread", text(view, R.id.project_notifycnt_txt))
        assertEquals(listOf("Is your roof ready for solar?", "How much can you save?", "Five maintenance tips"),
            listOf(R.id.blog_subttl_txt1, R.id.blog_subttl_txt2, R.id.blog_subttl_txt3).map { text(view, it) })
        view.findViewById<View>(R.id.blog_img2).performClick()
        // Tapping the second blog image opens the blog web screen and stores that blog's title in
        // MyApplication.
        assertEquals(Blogs_WebFragment::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        assertEquals("How much can you save?", MyApplication.blogTitle)
        // on a resume the cards are drawn again and show the figures that answer after them (5 kW: 15 kWh today)
        val list = view.findViewById<RecyclerView>(R.id.project_recycleview)
        // The old adapter is kept so the wait can tell when refreshTheLayout has installed a new
        // one.
        val before = list.adapter
        HomeStart.fragment(home).refreshTheLayout()
        AppTest.waitFor { list.adapter !== before }
        assertTrue(AppTest.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.let { text(it, R.id.projectName_txt) } == "15.00 kWh" })
        assertEquals(listOf("Reading your energy report", "Net metering explained"),
            listOf(text(view, R.id.explore_video1_txt1), text(view, R.id.explore_video2_txt2)))
        assertEquals(listOf("How rooftop solar works", "Caring for your panels"),
            HomeStart.rows(view, R.id.featured_recyclerview).map { text(it, R.id.featured_header) })
        assertEquals(3, HomeStart.rows(view, R.id.testimonials_recyclerview).size)
        assertEquals(3, HomeStart.rows(view, R.id.solorProject_recyclerview).size)
        // The quote text must be one of the seed's solarQuotes, but which one is not fixed.
        assertTrue(text(view, R.id.quote_txt) in AppTest.server.state.seed.getAsJsonArray("solarQuotes").map { it.asJsonObject.get("quote").asString })
        // a project card opens the project's dashboard over home
        HomeStart.rows(view, R.id.project_recycleview)[0].findViewById<View>(R.id.installed_show_btn).performClick()
        // The overview fragment is added over home under a tag, so the test waits for that tag.
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag("over_viewfrag") != null }
        assertTrue(home.supportFragmentManager.findFragmentByTag("over_viewfrag")!!.isAdded)
    }

    @Test
    fun weatherCardShowsTheProjectCitysWeather() {
        val view = HomeStart.fragment(HomeStart.user("seed-token-priya", "Priya Sharma")).requireView()
        // The weather card fills from its own answer, so the test waits for the city name.
        AppTest.waitFor { text(view, R.id.city_name_txt) == "Hyderabad" }
        assertEquals("Hyderabad", text(view, R.id.city_name_txt))
        assertEquals("31 ℃", text(view, R.id.temperature_txt))
        assertEquals("Scattered Clouds", text(view, R.id.cloud_txt))
        assertEquals("12:15 Hrs", text(view, R.id.day_light_txt))
        // The shown temperature and sunrise text are also stored in MyApplication and must match
        // the card.
        assertEquals("31 ℃", MyApplication.weatherTemp)
        assertEquals(text(view, R.id.sunrise_txt), MyApplication.SUNRISE)
    }

    @Test
    fun userWithoutProjectsSeesStepsAndNoProjectBlocks() {
        val home = HomeStart.user("seed-token-ravi", "Ravi Kumar")
        val view = HomeStart.fragment(home).requireView()
        assertEquals(Constants.CLIENT_USER, MyApplication.userType)
        // layout2 is the block for users without projects; the project block and llayout6 stay
        // hidden.
        assertTrue(visible(view, R.id.layout2) && !visible(view, R.id.layout3) && !visible(view, R.id.llayout6))
        assertEquals("Ravi Kumar", text(view, R.id.profile_name_txt))
        assertEquals(4, HomeStart.rows(view, R.id.card_slider1).size)
        assertEquals(4, HomeStart.rows(view, R.id.energy_recyclerview).size)
        assertTrue(view.findViewById<View>(R.id.InReviewProject_Registered).visibility != View.VISIBLE)
        val unread = synchronized(AppTest.server.state) {
            AppTest.server.state.notifications.count { it.get("_owner").asString == "102" && it.get("view_status").asString == "0" }
        }
        // The badge count is recomputed from owner 102's unread notifications in the server state.
        AppTest.waitFor { text(view, R.id.notification_cnt_txt) == "$unread" }
        assertEquals("$unread", text(view, R.id.notification_cnt_txt))
    }

    @Test
    fun guestSeesStepsAndIsAskedToSignUpForOtherTabs() {
        val home = HomeStart.guest()
        val view = HomeStart.fragment(home).requireView()
        assertEquals(Constants.CLIENT_GUEST, MyApplication.userType)
        assertTrue(visible(view, R.id.layout1) && !visible(view, R.id.layout2) && !visible(view, R.id.layout3))
        // The greeting depends on the time of day, so any of the three is accepted.
        assertTrue(text(view, R.id.greetings_guest) in listOf("Good Morning", "Good Afternoon", "Good Evening"))
        assertEquals(4, HomeStart.rows(view, R.id.card_slider).size)
        assertEquals(3, HomeStart.rows(view, R.id.testimonials_recyclerview).size)
        // chat is open to guests
        home.findViewById<View>(R.id.chat).performClick()
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(R.id.chat.toString())?.isVisible == true }
        assertTrue(home.supportFragmentManager.findFragmentByTag(R.id.chat.toString()) is ChatFragment)
        // track, Pro and menu ask a guest to sign up; signing up opens registration
        for (tab in listOf(R.id.track, R.id.Pro, R.id.menu)) {
            // Each guarded tab shows the sign-up dialog instead of its fragment, and the bottom
            // bar keeps chat, the last tab that opened, selected.
            home.findViewById<View>(tab).performClick()
            AppTest.waitFor { HomeStart.dialog() != null }
            val signUp = HomeStart.dialog()!!
            assertTrue(signUp.findViewById<View>(R.id.signup_btn) != null)
            assertNull(home.supportFragmentManager.findFragmentByTag(tab.toString())?.takeIf { it.isAdded })
            assertEquals(R.id.chat, home.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId)
            // Dismissing with "will do later" has to close the dialog before the next tab is
            // tried, because dialog() reads the newest one.
            signUp.findViewById<View>(R.id.willdolater_btn).performClick()
            AppTest.waitFor { HomeStart.dialog() == null }
        }
        home.findViewById<View>(R.id.menu).performClick()
        AppTest.waitFor { HomeStart.dialog() != null }
        HomeStart.dialog()!!.findViewById<View>(R.id.signup_btn).performClick()
        assertEquals(spcregister::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
    }

    @Test
    fun bottomNavigationOpensEachTabForAUser() {
        val home = HomeStart.user("seed-token-ravi", "Ravi Kumar")
        // Tabs are visited in this order, and each must leave exactly one visible fragment in
        // frame1, of the paired class; the loop ends back on home.
        for ((tab, type) in listOf(R.id.track to SPC_Trackprojects_Header::class.java, R.id.Pro to SPC_getqoteform::class.java,
                R.id.chat to ChatFragment::class.java, R.id.menu to menuFragment::class.java, R.id.home to HomeFragment::class.java)) {
            home.findViewById<View>(tab).performClick()
            AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(tab.toString())?.isVisible == true }
            val shown = home.supportFragmentManager.fragments.filter { it.isVisible && it.id == R.id.frame1 }
            assertEquals("tab $tab", listOf(type), shown.map { it.javaClass })
        }
        val menu = home.supportFragmentManager.findFragmentByTag(R.id.menu.toString())!!.requireView()
        assertEquals("Version 1.5.2", text(menu, R.id.appVersion_Txt))
        // A signed-in user's tab visits show no dialog.
        assertNull(HomeStart.dialog())
    }

    @Test
    fun emptyContentListsLeaveTheBlocksEmpty() {
        val state = AppTest.server.state
        val saved = synchronized(state) {
            // Each of the three seed arrays is deep-copied and then emptied in place, so the
            // server answers these content requests with empty lists.
            listOf("blogs", "videos", "testimonials").associateWith { k -> state.seed.getAsJsonArray(k).deepCopy().also { state.seed.getAsJsonArray(k).run { while (size() > 0) remove(0) } } }
        }
        try {
            // home()'s wait for blogs times out here, and a further wait of 3 lets the remaining
            // answers land.
            val home = HomeStart.user("seed-token-ravi", "Ravi Kumar").also { AppTest.waitFor(3) { false } }
            val view = HomeStart.fragment(home).requireView()
            // With no blogs, the three blog titles stay empty.
            assertEquals(listOf("", "", ""), listOf(R.id.blog_subttl_txt1, R.id.blog_subttl_txt2, R.id.blog_subttl_txt3).map { text(view, it) })
            assertTrue(!visible(view, R.id.layout10))
            assertEquals(0, HomeStart.rows(view, R.id.testimonials_recyclerview).size)
            view.findViewById<View>(R.id.blogaArticle_btn).performClick()
            AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE)?.isVisible == true }
            val media = home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE)!!
            // The media page's child pages are given time to bind their lists.
            AppTest.waitFor(2) { false }
            val pages = media.childFragmentManager.fragments.mapNotNull { it.view }
            assertTrue(pages.isNotEmpty())
            for (page in pages) for (list in listOf(R.id.blogArticle_recyclerview, R.id.videos_recyclerview, R.id.caseStudy_recyclerview))
                // A list absent from a page is skipped, and an adapter not yet set counts as zero
                // items.
                page.findViewById<RecyclerView>(list)?.let { assertEquals(0, it.adapter?.itemCount ?: 0) }
        } finally {
            // The seed is shared with later tests, so the copied items are put back even when an
            // assertion fails; addAll restores them in their original order.
            synchronized(state) { saved.forEach { (k, v) -> state.seed.getAsJsonArray(k).addAll(v) } }
        }
    }

    @Test
    fun featuredAdPopsUpAndCloses() {
        val home = HomeStart.user("seed-token-priya", "Priya Sharma", ads = true)
        AppTest.waitFor { home.findViewById<View>(R.id.adframe).visibility == View.VISIBLE }
        val ad = home.supportFragmentManager.findFragmentByTag(Constants.FEATUREADS)!!
        assertTrue(ad.isVisible && home.findViewById<View>(R.id.adframe).visibility == View.VISIBLE)
        // Showing the ad sets ISADSHOW to true.
        assertTrue(MyApplication.ISADSHOW!!)
        // The close cross removes the ad fragment from home.
        ad.requireView().findViewById<View>(R.id.adcross_img).performClick()
        AppTest.waitFor { !ad.isAdded }
        assertTrue(!ad.isAdded)
    }

    @Test
    fun tappingTheAdOpensWhatItLinksTo() {
        val home = HomeStart.user("seed-token-ravi", "Ravi Kumar", ads = true)
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(Constants.FEATUREADS) != null }
        val ad = home.supportFragmentManager.findFragmentByTag(Constants.FEATUREADS)!!
        ad.requireView().findViewById<View>(R.id.adimage).performClick()
        AppTest.waitFor { !ad.isAdded }
        assertTrue(!ad.isAdded)
        // seed AD1 links to selected=Blogs, id=B2
        assertEquals(Blogs_WebFragment::class.java.name, Auth.started(home)?.component?.className)
        assertEquals("How much can you save?", MyApplication.blogTitle)
        // blogurl has to contain a phrase from the linked blog.
        assertTrue(MyApplication.blogurl.contains("Each kilowatt makes about 120 units"))
    }

    /**
     * The block marks the WhatsApp prompt as not yet shown and sets the given verified flag and a
     * phone number before the splash runs.
     */
    private fun whatsAppHome(verified: String) = HomeStart.user("seed-token-meena", "Meena Iyer") {
        putString(Constants.WHATSAPP_STATUS, Constants.IS_NOTSHOWN).putString(Constants.IS_MOBILENUMVERIFIED, verified)
            .putString(Constants.PHONE_NUMBER, "9988776655")
    }

    /**
     * Reads customer 103's whatsapp_message_enable on the server, the value the opt-in request
     * changes.
     */
    private fun meenaWhatsApp() = synchronized(AppTest.server.state) { AppTest.server.state.customerById("103")!!.get("whatsapp_message_enable").asString }

    @Test
    fun whatsAppOptInIsSentAndRemembered() {
        whatsAppHome("1")
        HomeStart.dialog()!!.findViewById<View>(R.id.whatApp_Accept_btn).performClick()
        // The status becomes IS_SHOWN only after the server answers, so the test waits for it.
        AppTest.waitFor { HomeStart.prefs.getString(Constants.WHATSAPP_STATUS, "") == Constants.IS_SHOWN }
        assertEquals(Constants.IS_SHOWN, HomeStart.prefs.getString(Constants.WHATSAPP_STATUS, ""))
        assertEquals("true", meenaWhatsApp())
        assertEquals("Whatsapp Enable status successfully updated", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun whatsAppRejectIsSentAndUnverifiedMobilesAreNotAsked() {
        whatsAppHome("1")
        HomeStart.dialog()!!.findViewById<View>(R.id.whatApp_Reject_btn).performClick()
        AppTest.waitFor { HomeStart.prefs.getString(Constants.WHATSAPP_STATUS, "") == Constants.IS_SHOWN }
        assertEquals("false", meenaWhatsApp())
        // Rejecting also closes the dialog.
        assertNull(HomeStart.dialog())
        // A second start with the mobile flag "0" shows no prompt, even though the status is again
        // not shown.
        whatsAppHome("0")
        assertNull(HomeStart.dialog())
    }

    private fun thirdOpen() = HomeStart.user("seed-token-priya", "Priya Sharma") {
        // A stored count of 1 together with the registered and having-projects flags is what
        // brings up the rate-us dialog on this start.
        putInt(Constants.RATEUS_COUNT, 1).putBoolean(Constants.ISREGISTERED, true).putBoolean(Constants.ISUSERHAVINGPROJECTS, true)
    }

    @Test
    fun rateUsOnTheCountedOpenLeadsToTheStore() {
        val home = thirdOpen()
        HomeStart.dialog()!!.findViewById<View>(R.id.rateus_Accept_btn).performClick()
        // Accepting starts a view intent for the app's store listing and closes the dialog.
        val store = shadowOf(home).nextStartedActivity!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.cyratec.freyrenergycx", store.dataString)
        assertNull(HomeStart.dialog())
    }

    @Test
    fun rateUsRejectedIsNotAskedAgain() {
        thirdOpen()
        HomeStart.dialog()!!.findViewById<View>(R.id.rateus_Reject_btn).performClick()
        // Rejecting stores -1, which the default 0 used here keeps distinct from a missing key.
        assertEquals(-1, HomeStart.prefs.getInt(Constants.RATEUS_COUNT, 0))
        assertNull(HomeStart.dialog())
        val next = HomeStart.user("seed-token-priya", "Priya Sharma") { putBoolean(Constants.ISREGISTERED, true).putBoolean(Constants.ISUSERHAVINGPROJECTS, true) }
        // The default 9 shows the key was written: this start, with no count supplied, stored 0
        // and showed no dialog.
        assertEquals(0, HomeStart.prefs.getInt(Constants.RATEUS_COUNT, 9))
        assertNull(HomeStart.dialog())
        // the menu still offers it
        HomeStart.menuRow(next, 9)
        // Row 9 of the menu opens the same rate-us dialog whatever the counter holds.
        HomeStart.dialog()!!.findViewById<View>(R.id.rateus_Accept_btn).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.cyratec.freyrenergycx", shadowOf(next).nextStartedActivity?.dataString)
    }

    @Test
    fun cleanPanelsBannerShowsForProjectUsersAndCloses() {
        // The extra goes on the splash's launch intent, and the banner is then checked on the home
        // screen.
        val intent = Intent(AppTest.setUp(), MainActivity::class.java).putExtra(Constants.CLEANPANELS, true)
        val home = HomeStart.user("seed-token-priya", "Priya Sharma", intent = intent)
        assertTrue(home.findViewById<View>(R.id.cleanpanel_layout).visibility == View.VISIBLE)
        home.findViewById<View>(R.id.clean_cross).performClick()
        assertEquals(View.GONE, home.findViewById<View>(R.id.cleanpanel_layout).visibility)
        // The same extra shows no banner for the user without projects.
        val user = HomeStart.user("seed-token-ravi", "Ravi Kumar", intent = intent)
        assertTrue(user.findViewById<View>(R.id.cleanpanel_layout).visibility != View.VISIBLE)
    }
}
