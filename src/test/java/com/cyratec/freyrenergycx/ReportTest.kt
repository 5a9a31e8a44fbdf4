/*
 * Tests an in-progress project's timeline and payments tab, a payment notification that reaches
 * the same payments through the splash, and approving or rejecting the design report. Each test
 * runs as the user signed in by Priya.signIn. timeline opens a named project on home. report then
 * follows "View & Approve" through both steps of Dpr_approval_list to the versions screen,
 * SPC_DPRActivity. Tests that change data first copy a seeded project under a new name with
 * Priya.copy, then read the changed server record back through Priya.project. Amounts are compared
 * through an Indian-locale currency formatter, and dates through a regex.
 */
package com.cyratec.freyrenergycx

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyratec.freyrenergycx.Activities.SPC_DPRActivity
import com.cyratec.freyrenergycx.Activities.SPC_Dpr_images
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Fragments.Dpr_approval_list
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.NumberFormat
import java.util.Locale

/** D4 in-progress timeline and payments, D5 approve or reject the project report. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * Matches dd-dd-dddd anywhere in a text. The `date in it` checks use Kotlin's contains with a
     * Regex, so the date may sit among other words.
     */
    private val date = Regex("\\d\\d-\\d\\d-\\d{4}")

    @Before
    fun setUp() {
        Priya.signIn()
    }

    /** Track → In Progress → the project [name]: its timeline. */
    private fun timeline(name: String): Pair<SPC_Home_Activity, RecyclerView> {
        // Opens Track, then In Progress, then the named project, and returns home with its
        // timeline list.
        val home = Priya.inProgress(name)
        return home to home.findViewById(R.id.detail_inprogress_recyclerview)
    }

    /**
     * Expected amounts are formatted with the en-IN currency formatter instead of being written
     * out, so they follow the same grouping and symbol as the screen's text.
     */
    private fun rupees(v: Double) = NumberFormat.getCurrencyInstance(Locale("en", "in")).format(v)

    /**
     * ViewPager2's first child is its internal RecyclerView. The test waits until page i is both
     * laid out and current before returning its view, because pages bind and scroll
     * asynchronously.
     */
    private fun page(steps: ViewPager2, i: Int): View {
        AppTest.waitFor { (steps.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i) != null && steps.currentItem == i }
        return (steps.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The timeline's "View & Approve" → the two report steps → the report versions. */
    private fun report(home: Activity, timeline: RecyclerView): SPC_DPRActivity {
        // The report is reached only through the Design Approval row's view-approve link.
        Priya.row(timeline, "Design Approval").findViewById<View>(R.id.layout_viewApprove).performClick()
        val steps = AppTest.next(home)!!.get() as Dpr_approval_list
        val pager = steps.findViewById<ViewPager2>(R.id.dpr_list)
        // Reviewing step 1 moves the pager to step 2. Reviewing step 2 opens the versions screen.
        page(pager, 0).findViewById<View>(R.id.reviewandnext).performClick()
        page(pager, 1).findViewById<View>(R.id.reviewandnext).performClick()
        return AppTest.next(steps)!!.get() as SPC_DPRActivity
    }

    @Test
    fun inProgressTimelineAndPayments() {
        val (home, timeline) = timeline("Green Acres Farmhouse")
        // Finished stages show "Completed on" or "Approved on" with a date.
        assertTrue(Priya.texts(Priya.row(timeline, "Order Confirmed")).any { it.startsWith("Completed on") && date in it })
        assertTrue(Priya.texts(Priya.row(timeline, "Design Approval")).any { it.startsWith("Approved on") && date in it })
        val active = Priya.row(timeline, "Material Delivered")
        // The current stage shows an expected date, and its info icon opens a dialog with the
        // stage note.
        assertTrue(Priya.texts(active).any { it.startsWith("Expected on") && date in it })
        active.findViewById<View>(R.id.informataionimage1).performClick()
        assertEquals("Material is being dispatched. Our team will call you before delivery.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.additional_subtxt).text.toString())
        assertTrue(Priya.texts(Priya.row(timeline, "Commissioned")).contains("Commissioned"))
        // Tab 1 is the payments tab. Its views exist only after the switch, hence the wait.
        Priya.tab(home, R.id.inprogresstabs, 1)
        AppTest.waitFor { home.findViewById<View>(R.id.totalamount_txt) != null }
        assertEquals(rupees(440000.0), home.findViewById<TextView>(R.id.totalamount_txt).text.toString())
        assertEquals(rupees(208000.0), home.findViewById<TextView>(R.id.totalpaid_txt).text.toString())
        // The due amount is the total minus the paid amount: 440000 minus 208000 gives 232000.
        assertEquals(rupees(232000.0), home.findViewById<TextView>(R.id.totaldue_txt).text.toString())
        val payments = Priya.list(home, R.id.paymentdetails_recylerview)
        // A paid invoice shows PAID and its amount with a "/-" suffix.
        assertTrue(Priya.texts(Priya.row(payments, "INV-1031")).containsAll(listOf("PAID", rupees(88000.0) + "/-")))
        assertTrue(Priya.texts(Priya.row(payments, "INV-1032")).any { it.contains("Paid on") && it.contains("Due on") })
        assertTrue(Priya.texts(Priya.row(payments, "INV-1033")).any { it.startsWith("Due on") && date in it })
        // An invoice that has not been raised shows a message instead of dates.
        assertTrue(Priya.texts(Priya.row(payments, "INV-1034")).contains("Invoice is yet to be raised"))
        // a payment notification, tapped: the splash hands its extras on to home, which opens the same payments
        Returning.setUp(signedIn = true)
        // DEEPLINK names project P103. PARAM asks for PaymentDetails and GOTO for the in-progress
        // view.
        val push = Intent(home, MainActivity::class.java).putExtra(Constants.DEEPLINK, "P103")
            .putExtra(Constants.PARAM, "PaymentDetails").putExtra(Constants.GOTO, Constants.INPROGRESS)
        val paid = AppTest.next(AppTest.launch(MainActivity::class.java, push).get(), 30)!!.get()
        // Passes once the opened screen shows the same due total that the payments tab showed
        // above.
        assertTrue(AppTest.waitFor { paid.findViewById<TextView>(R.id.totaldue_txt)?.text?.toString() == rupees(232000.0) })
    }

    @Test
    fun timelineGetSupportOpensSupport() {
        val (home, _) = timeline("Green Acres Farmhouse")
        home.findViewById<View>(R.id.getSupport_btn).performClick()
        // Get Support adds a fragment tagged Support, and isAdded is checked after it is
        // committed.
        assertTrue(AppTest.waitFor { home.supportFragmentManager.findFragmentByTag("Support")?.isAdded == true })
    }

    @Test
    fun aProjectWithoutStagesOrPaymentsShowsItsPlanIsComing() {
        // Copies P103 with empty stage and payment lists.
        Priya.copy("P103", "Quiet Meadows") { add("stageDetails", JsonArray()); add("paymentDetails", JsonArray()) }
        val home = Priya.home()
        Priya.tab(home, R.id.trackheader, 1)
        val card = Priya.row(Priya.list(home, R.id.inprogress_recyclerview), "Quiet Meadows")
        // A card without stages shows the planupdate text.
        assertTrue(Priya.texts(card).contains(home.getString(R.string.planupdate)))
        card.performClick()
        // Lets the click's work finish before the plan label is looked up.
        Priya.idle()
        AppTest.waitFor { home.findViewById<View>(R.id.projectplan_label) != null }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.projectplan_label).visibility)
        Priya.tab(home, R.id.inprogresstabs, 1)
        AppTest.waitFor { home.findViewById<View>(R.id.paymentplan_label) != null }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.paymentplan_label).visibility)
        // With no payments, both plan labels show and the bottom payment details are hidden.
        assertEquals(View.GONE, home.findViewById<View>(R.id.bottom_paymentdetails).visibility)
    }

    @Test
    fun approvesTheProjectReport() {
        // Copying P104 keeps the seeded report pending. The returned id is used to read the record
        // back.
        val id = Priya.copy("P104", "Cedar Court")
        val (home, timeline) = timeline("Cedar Court")
        // A pending design approval offers "View & Approve".
        assertTrue(Priya.texts(Priya.row(timeline, "Design Approval")).contains("View & Approve"))
        val dpr = report(home, timeline)
        assertEquals(dpr.getString(R.string.you_may_approve_your_dpr), dpr.findViewById<TextView>(R.id.approve).text.toString())
        val versions = Priya.list(dpr, R.id.dpr_recyclerview)
        // Version 1.0 was rejected earlier, and version 2.0 is the shared one awaiting a decision.
        assertTrue(Priya.texts(Priya.row(versions, "V 1.0")).any { it.startsWith("Rejected on") })
        assertTrue(Priya.texts(Priya.row(versions, "V 2.0")).any { it.startsWith("Shared on") })
        dpr.findViewById<View>(R.id.approve_btn).performClick()
        // Approval needs a second confirmation in the dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dprapprove_btn).performClick()
        assertTrue(AppTest.waitFor { dpr.isFinishing })
        // Both approving and rejecting finish the screen with result code 1003.
        assertEquals(1003, shadowOf(dpr).resultCode)
        assertEquals("Project report approved.", Auth.toast())
        // After approval, the server record's stage is "3".
        assertEquals("3", Priya.project(id).get("stage").asString)
    }

    @Test
    fun rejectsTheProjectReportWithAReason() {
        val id = Priya.copy("P104", "Birch Towers")
        val (home, timeline) = timeline("Birch Towers")
        val dpr = report(home, timeline)
        // Opens the whole PDF in a fragment tagged DPRFRAGMENT on top of the versions screen.
        dpr.findViewById<View>(R.id.viewentierpdf).performClick()
        Priya.idle()
        val pdf = dpr.supportFragmentManager.findFragmentByTag(Constants.DPRFRAGMENT)!!.requireView()
        assertEquals(View.VISIBLE, pdf.findViewById<View>(R.id.dprllayout).visibility)
        pdf.findViewById<View>(R.id.reject_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val issue = dialog.findViewById<EditText>(R.id.dpr_issuetxt)
        // Submitting with an empty issue sets an error on the box.
        dialog.findViewById<View>(R.id.dprfeedback_btn).performClick()
        assertEquals("Please Enter Issue", issue.error?.toString())
        // The PDF fragment is still shown, with its background and clickable state.
        assertTrue(pdf.background != null && pdf.isClickable)
        // the versions screen's own reject takes the issue typed in its one box
        dialog.dismiss()
        // Pops the PDF fragment back to the versions screen, whose own reject opens a new dialog.
        dpr.supportFragmentManager.popBackStackImmediate()
        dpr.findViewById<View>(R.id.reject_btn).performClick()
        val box = ShadowDialog.getLatestDialog()
        box.findViewById<EditText>(R.id.dpr_issuetxt).setText("Panels shade the terrace garden")
        box.findViewById<View>(R.id.dprfeedback_btn).performClick()
        assertTrue(AppTest.waitFor { dpr.isFinishing })
        assertEquals(1003, shadowOf(dpr).resultCode)
        assertEquals("Project report rejected. We will share a revised report.", Auth.toast())
        // Reads stage 2 (index 1), then its second report, version 2.0, where the typed reason is
        // stored.
        val v2 = Priya.project(id).getAsJsonArray("stageDetails")[1].asJsonObject.getAsJsonArray("dpr_reports")[1].asJsonObject
        assertEquals("Panels shade the terrace garden", v2.get("reasonForRejection").asString)
        // opened again, the report shows as rejected, with nothing left to decide
        val again = timeline("Birch Towers")
        // After rejection, the row offers only "View".
        assertTrue(Priya.texts(Priya.row(again.second, "Design Approval")).contains("View"))
        val seen = report(again.first, again.second)
        assertEquals("The Project DPR has been rejected", seen.findViewById<TextView>(R.id.approve).text.toString())
        // The rejected report shows the rejected message, and dprllayout1 is hidden.
        assertEquals(View.GONE, seen.findViewById<View>(R.id.dprllayout1).visibility)
    }

    @Test
    fun reportStepsShowTheirImagesOrSayThereAreNone() {
        // Empties the second step's shadowAnalysis list, so that step has no images.
        Priya.copy("P104", "Aspen Villas") { getAsJsonArray("stageDetails")[1].asJsonObject.add("shadowAnalysis", JsonArray()) }
        val (home, timeline) = timeline("Aspen Villas")
        Priya.row(timeline, "Design Approval").findViewById<View>(R.id.layout_viewApprove).performClick()
        val steps = AppTest.next(home)!!.get() as Dpr_approval_list
        val pager = steps.findViewById<ViewPager2>(R.id.dpr_list)
        val first = page(pager, 0)
        // The first step shows "Step:1/2" and its name.
        assertTrue(Priya.texts(first).containsAll(listOf("Step:1/2", "System Layout")))
        first.findViewById<View>(R.id.view_details).performClick()
        val images = AppTest.next(steps)!!.get() as SPC_Dpr_images
        assertEquals("System Layout", images.findViewById<TextView>(R.id.dpr_item_name).text.toString())
        // The image viewer for the first step holds one item.
        assertEquals(1, images.findViewById<ViewPager2>(R.id.dpr_images_view).adapter!!.itemCount)
        first.findViewById<View>(R.id.reviewandnext).performClick()
        val second = page(pager, 1)
        assertTrue(Priya.texts(second).contains("Step:2/2"))
        // The step without images shows a toast and starts no screen.
        second.findViewById<View>(R.id.view_details).performClick()
        assertEquals("No Images to View", Auth.toast())
        assertEquals(null, shadowOf(steps).nextStartedActivity)
    }
}
