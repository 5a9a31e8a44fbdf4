/*
 * Exercises the track-projects screens for a seeded user with projects at every stage. Priya
 * resets the app and signs in by setting MyApplication fields and preferences, and opens the home
 * activity on a chosen bottom tab. It can copy seeded server projects under fresh ids so one test
 * can alter a project alone. It also drives the UI: it finds list rows by their visible text, taps
 * tabs and popup menu items, swipes, and pulls to refresh. TrackTest uses these helpers to check
 * the In Review, In Progress and Installed tabs, refresh, the empty state, a purchase order under
 * modification, project details, and the drafts list with its fallbacks.
 */
package com.cyratec.freyrenergycx

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyratec.freyrenergycx.Activities.PdfWebview
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Pdffile_Activity
import com.cyratec.freyrenergycx.Activities.TrackProjects.SPCPurchaseOrder
import com.cyratec.freyrenergycx.Fragments.SPC_DatailSuccess_Fragment
import com.cyratec.freyrenergycx.Fragments.SPC_Project_drafts
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Signed in as the seeded priya (projects at every stage), and the driving the project screens share. */
object Priya {
    /**
     * The defaults sign in as the seeded project client. AppTest.setUp runs first, and the app it
     * returns is used for the preference write.
     */
    fun signIn(token: String = "seed-token-priya", type: String = Constants.CLIENT_PROJECT) {
        val app = AppTest.setUp()
        MyApplication.token = token
        MyApplication.userType = type
        MyApplication.userName = "Priya Sharma"
        MyApplication.ISADSHOW = true
        // ISTOOLTIPSHOWN true keeps the home tour from covering the screens under test; commit
        // makes the write synchronous.
        app.getSharedPreferences(MyApplication.PREF_NAME, 0).edit().putBoolean(Constants.ISTOOLTIPSHOWN, true)
            .putString(Constants.PHONE_NUMBER, "9876543210").putString(Constants.USER_ID, "101").commit()
    }

    /** The home host opened on bottom tab [tab]. */
    fun home(tab: Int = R.id.track, token: String = "seed-token-priya"): SPC_Home_Activity {
        // Any token other than the seeded project one signs in as CLIENT_USER, e.g.
        // seed-token-ravi for the user without projects.
        signIn(token, if (token == "seed-token-priya") Constants.CLIENT_PROJECT else Constants.CLIENT_USER)
        // The tab id is passed as PARAM_NAVIGATION_ID so home opens directly on that tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), SPC_Home_Activity::class.java)
            .putExtra(SPC_Home_Activity.PARAM_NAVIGATION_ID, tab)
        return AppTest.launch(SPC_Home_Activity::class.java, intent).get()
    }

    /** A copy of seeded project [id] for priya under a fresh id and [name], so a test may change it alone. */
    fun copy(id: String, name: String, change: JsonObject.() -> Unit = {}): String = synchronized(AppTest.server.state) {
        val s = AppTest.server.state
        // deepCopy leaves the seeded project untouched when change edits the copy.
        val p = s.project(id)!!.deepCopy()
        // The new id is the source id, a dash and the server's next id, e.g. P105-7 when nextId
        // returns 7, so it differs from the source.
        val fresh = "$id-${s.nextId()}"
        p.addProperty("id", fresh)
        p.addProperty("projectName", name)
        p.change()
        s.projects.add(p)
        fresh
    }

    /**
     * The !! throws if no project has that id.
     */
    fun project(id: String): JsonObject = synchronized(AppTest.server.state) { AppTest.server.state.project(id)!! }

    /**
     * Runs the tasks queued on the main looper, so clicks and posted updates take effect before
     * the next check.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The list [id] of [a] once it has rows. */
    fun list(a: Activity, id: Int): RecyclerView {
        // A missing view counts as zero rows, so this waits until the list exists and has at least
        // one row.
        AppTest.waitFor { (a.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0) > 0 }
        return a.findViewById(id)
    }

    /** Track → Installed → the project [name]: its dashboard, once the overview has answered. */
    fun installed(name: String): SPC_Home_Activity {
        val home = home()
        // On trackheader, tab 0 is In Review, 1 In Progress and 2 Installed, as the tests here use
        // them.
        tab(home, R.id.trackheader, 2)
        row(list(home, R.id.projects_installed_recyclerview), name).performClick()
        idle()
        AppTest.waitFor { home.findViewById<View>(R.id.detailprogressimg_layout)?.visibility == View.GONE }
        return home
    }

    /** Track → In Progress → the project [name]: its details, once shown. */
    fun inProgress(name: String): SPC_Home_Activity {
        val home = home()
        tab(home, R.id.trackheader, 1)
        row(list(home, R.id.inprogress_recyclerview), name).performClick()
        idle()
        AppTest.waitFor { home.findViewById<View>(R.id.inprogresstabs) != null }
        return home
    }

    /** The row of [list] that shows [text], scrolled into view. */
    fun row(list: RecyclerView, text: String): View {
        // Rows are scrolled into view one at a time because only bound holders can be searched. A
        // match needs text to equal the whole text of one visible TextView, and the first matching
        // row is returned.
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            idle()
            val v = list.findViewHolderForAdapterPosition(i)?.itemView
            if (v != null && text in texts(v)) return v
        }
        // Failing here is what pullToRefreshFetchesProjectsAgain retries on through runCatching.
        throw AssertionError("no row shows $text")
    }

    /** The texts of the visible TextViews in [v]. */
    fun texts(v: View): List<String> = when {
        // A view that is not VISIBLE adds nothing, and neither does anything inside it.
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Unlike row, this matches a substring anywhere in the window's visible texts.
     */
    fun shows(a: Activity, text: String) = texts(a.window.decorView).any { it.contains(text) }

    /** Taps tab [i] of the tab strip [id]. */
    fun tab(a: Activity, id: Int, i: Int) {
        a.findViewById<TabLayout>(id).getTabAt(i)!!.view.performClick()
        idle()
    }

    /** Picks [item] in the popup menu shown last. */
    fun pick(item: Int) {
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // The shadow's listener is called directly, as a tap on the item would; findItem must find
        // item in that menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    /** A finger drawn across [v]: down, moves, up. */
    fun swipe(v: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        // Ten moves at 16 ms steps, each a tenth further along; from y 20 to y 900 the first move
        // lands at 108.
        for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0))
        // The finger lifts 200 ms after touching down, at the end point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0))
    }

    /**
     * Pulls [v] down. Its spinner then animates into place and the refresh starts when that animation ends,
     * which a frame would report; here no frame is drawn, so the end is reported as the frame would.
     */
    fun pull(v: SwipeRefreshLayout) {
        // The swipe runs from near the top to 90% of the height, down the middle, far enough that
        // isRefreshing is already true afterwards.
        swipe(v, v.width / 2f, 20f, v.width / 2f, v.height * 0.9f)
        assertTrue(v.isRefreshing)
        // The spinner is taken to be the first child that still has an animation set.
        val spinner = (0 until v.childCount).map { v.getChildAt(it) }.first { it.animation != null }
        // onAnimationEnd is protected in View, so it is called by reflection.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }
}

/** D1 track projects (tabs, pull to refresh, drafts) and D10 project details. */
@RunWith(RobolectricTestRunner::class)
class TrackTest {
    @Before
    fun setUp() {
        // Each test starts signed in; Priya.home signs in again, and that resets the app once
        // more.
        Priya.signIn()
    }

    @Test
    fun tracksProjectsInReviewInProgressAndInstalled() {
        val home = Priya.home()
        // In Review is the tab shown first, so no tab tap is needed.
        val review = Priya.row(Priya.list(home, R.id.projects_inreview_recyclerview), "Hillside School")
        assertTrue(Priya.texts(review).contains("15 kW"))
        Priya.tab(home, R.id.trackheader, 1)
        val progress = Priya.list(home, R.id.inprogress_recyclerview)
        assertTrue(Priya.texts(Priya.row(progress, "Green Acres Farmhouse")).contains("Stage 3 - Material Delivered"))
        assertTrue(Priya.texts(Priya.row(progress, "Maple Residency")).contains("Stage 2 - Design Approval"))
        Priya.tab(home, R.id.trackheader, 2)
        val installed = Priya.list(home, R.id.projects_installed_recyclerview)
        assertTrue(Priya.texts(Priya.row(installed, "Sunrise Villa")).contains("5 kW"))
        Priya.row(installed, "Lakeview Office")
    }

    @Test
    fun aProjectWithoutStageDetailsIsListedAndOpens() {
        // The copy has no stageDetails, so both the In Progress list and the details screen must
        // cope without it.
        Priya.copy("P103", "Banyan Cottage") { remove("stageDetails") }
        val home = Priya.home()
        Priya.tab(home, R.id.trackheader, 1)
        Priya.row(Priya.list(home, R.id.inprogress_recyclerview), "Banyan Cottage").performClick()
        Priya.idle()
        assertTrue(AppTest.waitFor { home.findViewById<View>(R.id.inprogresstabs) != null })
    }

    @Test
    fun pullToRefreshFetchesProjectsAgain() {
        val home = Priya.home()
        Priya.list(home, R.id.projects_inreview_recyclerview)
        // The copy is added after the first load, so only a refetch can show it.
        Priya.copy("P105", "Riverside Clinic")
        Priya.pull(home.findViewById(R.id.track_swiperefreshlayout))
        // row throws until the refreshed list holds the copy; runCatching turns that into false
        // for waitFor.
        assertTrue(AppTest.waitFor { runCatching { Priya.row(home.findViewById(R.id.projects_inreview_recyclerview), "Riverside Clinic") }.isSuccess })
    }

    @Test
    fun aUserWithoutProjectsSeesTheEmptyTabs() {
        // This token makes home sign in as CLIENT_USER, and this user has no projects.
        val home = Priya.home(token = "seed-token-ravi")
        assertTrue(AppTest.waitFor { Priya.shows(home, "You have no projects in review yet") })
        assertEquals(0, home.findViewById<RecyclerView>(R.id.projects_inreview_recyclerview).adapter?.itemCount ?: 0)
    }

    @Test
    fun aPurchaseOrderInModificationCannotBeApprovedFromItsCard() {
        // isCustomerRejected set to the string true marks the copy's purchase order as under
        // modification.
        Priya.copy("P105", "Orchard Homes") { addProperty("isCustomerRejected", "true") }
        val home = Priya.home()
        val card = Priya.row(Priya.list(home, R.id.projects_inreview_recyclerview), "Orchard Homes")
        assertTrue(Priya.texts(card).contains(home.getString(R.string.po_in_modification)))
        card.findViewById<View>(R.id.inreview_viewapprove).performClick()
        // Tapping approve only shows a toast; no activity starts.
        assertEquals(home.getString(R.string.po_modification_msg), Auth.toast())
        assertEquals(null, shadowOf(home).nextStartedActivity)
        // "view proposal" still opens the proposal, without the approve row
        card.findViewById<View>(R.id.inreview_viewproposal).performClick()
        val po = AppTest.next(home)!!.get()
        assertTrue(po is SPCPurchaseOrder)
        assertEquals(View.GONE, po.findViewById<View>(R.id.Esign_Approve_rlayout).visibility)
    }

    @Test
    fun projectDetailsOfAnInProgressProject() {
        val home = Priya.inProgress("Green Acres Farmhouse")
        home.findViewById<View>(R.id.inprogress_menu).performClick()
        // The overflow menu's install_project item opens the details fragment under the
        // PROJECTDETAILSFRAG tag.
        Priya.pick(R.id.install_project)
        val details = home.supportFragmentManager.findFragmentByTag(Constants.PROJECTDETAILSFRAG)!!.requireView()
        assertEquals("Green Acres Farmhouse", details.findViewById<TextView>(R.id.projectname_txt).text.toString())
        // The installation date is checked by shape only: a three-letter month, a two-digit day, a
        // comma and a four-digit year.
        assertTrue(Regex("[A-Z][a-z]{2} \\d{2}, \\d{4}").matches(details.findViewById<TextView>(R.id.installationdate_txt).text))
        assertEquals("Farm 3, Shankarpally", details.findViewById<TextView>(R.id.addresslayout_txt).text.toString())
        assertEquals("8 kW", details.findViewById<TextView>(R.id.systemsize_layouttxt).text.toString())
        assertEquals("Residential", details.findViewById<TextView>(R.id.systemtypelayout_txt).text.toString())
        assertEquals("501203", details.findViewById<TextView>(R.id.zipcodelayout_txt).text.toString())
        // The back button removes the details fragment, which the looper idle then applies.
        details.findViewById<View>(R.id.project_backBtn).performClick()
        Priya.idle()
        assertEquals(null, home.supportFragmentManager.findFragmentByTag(Constants.PROJECTDETAILSFRAG))
    }

    /** The drafts page (the track pager shows only three tabs, so it is added as its tab would be). */
    private fun drafts(token: String): Pair<SPC_Home_Activity, RecyclerView> {
        val home = Priya.home(token = token)
        // A plain commit, not commitNow; Priya.list then waits for the drafts rows.
        home.supportFragmentManager.beginTransaction().add(R.id.frame1, SPC_Project_drafts()).commit()
        return home to Priya.list(home, R.id.drafts_recyclerview)
    }

    @Test
    fun draftsListProposalsAndQuotationsAndOpensTheProposal() {
        val (home, drafts) = drafts("seed-token-priya")
        // Waits for at least four rows, proposals and quotations together, before searching them.
        AppTest.waitFor { drafts.adapter!!.itemCount >= 4 }
        Priya.row(drafts, "Residential")
        Priya.row(drafts, "Maple Residency Proposal").findViewById<View>(R.id.Pdownload_img).performClick()
        assertTrue(AppTest.next(home)!!.get() is PdfWebview)
        // The download tap stores the proposal's file URL on the test server in
        // MyApplication.pdfUrl and opens PdfWebview.
        assertEquals("${AppTest.server.baseUrl}files/proposal-P104.pdf", MyApplication.pdfUrl)
    }

    @Test
    fun withoutProposalsTheDraftsShowTheBundledSamples() {
        // A user with no proposals gets the bundled samples, which open in SPC_Pdffile_Activity by
        // file name rather than by URL.
        val (home, drafts) = drafts("seed-token-meena")
        Priya.row(drafts, "Sample Proposal - Home").findViewById<View>(R.id.Pdownload_img).performClick()
        val pdf = AppTest.next(home)!!.get()
        assertTrue(pdf is SPC_Pdffile_Activity)
        assertEquals("sample_proposal.pdf", pdf.intent.getStringExtra(Constants.PDFURL))
    }

    @Test
    fun draftsShowTheProposalsWhenTheQuotationsRequestFails() {
        val home = Priya.home()
        AppTest.settle()
        // The count after settle is the baseline, so the loop below waits up to 15 s for the
        // drafts page's own GET /proposal.
        val asked = AppTest.server.calls.count { it == "GET /proposal" }
        home.supportFragmentManager.beginTransaction().add(R.id.frame1, SPC_Project_drafts()).commit()
        Priya.idle()
        val end = System.currentTimeMillis() + 15000
        while (AppTest.server.calls.count { it == "GET /proposal" } == asked && System.currentTimeMillis() < end) Thread.sleep(20)
        // the proposals' answer waits on the main looper; a token no header can carry then fails the
        // quotations request before it is sent, as a lost connection would
        MyApplication.token = "seed-token-priya\n"
        // The proposals still list even though the quotations request failed.
        Priya.row(Priya.list(home, R.id.drafts_recyclerview), "Maple Residency Proposal")
    }

    @Test
    fun detailSuccessScreenClosesItsScreen() {
        val home = Priya.home()
        // commitNow attaches the fragment at once, so its button can be clicked on the next line.
        home.supportFragmentManager.beginTransaction().add(R.id.frame1, SPC_DatailSuccess_Fragment()).commitNow()
        home.findViewById<View>(R.id.success_home_btn).performClick()
        // The success button finishes the hosting activity.
        assertTrue(home.isFinishing)
    }
}
