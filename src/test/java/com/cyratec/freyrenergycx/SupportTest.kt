/*
 * Checks the support hub and the screens it opens for a signed-in user. The hub list is opened
 * from the home menu, and its rows lead to a call dialog with a dialler intent, an email form and
 * a service-request form with their field checks, a FAQ web page and its link handling, and the
 * terms, about and privacy pages loaded from the backend. openSupport is the shared entry: it
 * signs in through Session, opens menu row 5 and waits for the Support fragment's list to get an
 * adapter, then returns the home activity with that list. Sends are verified against the test
 * server's call log and the records it stores, read while holding the lock on its state.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.SPCServiceRequest_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Callus_activity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Privacy_Activity
import com.cyratec.freyrenergycx.Activities.SPC_TC_Activity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.CustomerAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.s

/** P3 support hub, P4 call us, P5 email us, P6 service request, P7 FAQs, P8 terms, privacy and about. */
@RunWith(RobolectricTestRunner::class)
class SupportTest {
    @Before
    fun setUp() {
        AppTest.setUp()
    }

    /**
     * Rows are used only after the adapter is attached; before that the list has nothing to click.
     */
    private fun openSupport(): Pair<SPC_Home_Activity, RecyclerView> {
        Session.signIn("Asha Rao")
        val home = Session.openMenuRow(5)
        val rows = Session.fragment(home, "Support").requireView().findViewById<RecyclerView>(R.id.support)
        AppTest.waitFor { rows.adapter != null }
        return home to rows
    }

    @Test
    fun supportHubListsItsSixHelps() {
        val (_, rows) = openSupport()
        // Each position is scrolled to and waited for before its holder is read, because a
        // RecyclerView only has holders for laid-out positions.
        val titles = (0 until rows.adapter!!.itemCount).map { i ->
            rows.scrollToPosition(i)
            AppTest.waitFor { rows.findViewHolderForAdapterPosition(i) != null }
            rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.widget.TextView>(R.id.supportname).text.toString()
        }
        // Six rows in this order; the tests below click them by these positions, 0 to 5.
        assertEquals(listOf("Call Us", "Email Us", "Service Request", "FAQs", "Privacy Policy", "About us"), titles)
    }

    @Test
    fun callUsOpensTheDiallerWithTheSupportNumber() {
        val (home, rows) = openSupport()
        // Row 0 shows a dialog instead of dialling at once; tapping its exit_btn starts the dial
        // intent.
        Session.clickRow(rows, 0)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<RelativeLayout>(R.id.exit_btn).performClick()
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The hub dials MyApplication.phoneNumber, while the stand-alone call screen below dials a
        // fixed number of its own.
        assertEquals("tel:${MyApplication.phoneNumber}", dial.dataString)
        // the stand-alone call screen dials its own number
        val callus = AppTest.launch(SPC_Callus_activity::class.java).get()
        callus.findViewById<Button>(R.id.callus).performClick()
        assertEquals("tel:5550100123", shadowOf(callus).nextStartedActivity.dataString)
    }

    @Test
    fun emailUsSendsTheMessageToSupport() {
        val (home, rows) = openSupport()
        Session.clickRow(rows, 1)
        val form = Session.fragment(home, "emailus")
        // The form comes pre-filled with the signed-in name.
        assertEquals("Asha Rao", Session.text(form, R.id.yourname))
        form.requireView().findViewById<Spinner>(R.id.category_spinner).setSelection(2) // after the hint: Business
        form.requireView().findViewById<EditText>(R.id.yourmessage).setText("My inverter shows a red light.")
        form.requireView().findViewById<Button>(R.id.sendMail_btn).performClick()
        // waitFor returns true once the emailus fragment is gone, which happens after a successful
        // send.
        assertTrue(AppTest.waitFor { home.supportFragmentManager.findFragmentByTag("emailus") == null })
        assertEquals("Email Sent successfully.", ShadowToast.getTextOfLatestToast())
        // Read while holding the server state's lock; the last record under emails is the message
        // this test sent.
        val sent = synchronized(AppTest.server.state) { AppTest.server.state.records["emails"]!!.last() }
        assertEquals("My inverter shows a red light.", sent.s("message"))
        assertEquals("Business", sent.s("installationType"))
        // The email field was not edited, so the record carries the session's email.
        assertEquals(MyApplication.userEmail, sent.s("email"))
    }

    /**
     * Each send fixes one fault and expects the next check to fire, which fixes their order: name,
     * message, email format, phone length, installation type.
     */
    @Test
    fun emailUsChecksEveryField() {
        val (home, rows) = openSupport()
        Session.clickRow(rows, 1)
        val form = Session.fragment(home, "emailus")
        val view = form.requireView()
        val send = view.findViewById<Button>(R.id.sendMail_btn)
        // The emailUs call count before any send; the final assertion shows that none of the
        // failing sends reached the server.
        val calls = AppTest.server.calls.count { it.endsWith("/emailUs") }
        // The name is cleared because the form starts pre-filled with it.
        view.findViewById<EditText>(R.id.yourname).setText("")
        send.performClick()
        // Name and message faults are set as field errors, while the later three are shown as
        // toasts.
        assertEquals(form.getString(R.string.enteryourname), view.findViewById<EditText>(R.id.yourname).error)
        view.findViewById<EditText>(R.id.yourname).setText("Asha Rao")
        send.performClick()
        assertEquals(form.getString(R.string.enteryourcontent), view.findViewById<EditText>(R.id.yourmessage).error)
        view.findViewById<EditText>(R.id.yourmessage).setText("Hello")
        view.findViewById<EditText>(R.id.youremail).setText("asha@")
        send.performClick()
        assertEquals(form.getString(R.string.invalidemail), ShadowToast.getTextOfLatestToast())
        view.findViewById<EditText>(R.id.youremail).setText("asha@example.com")
        // Five digits fail the phone check; the ten digits set below pass it.
        view.findViewById<EditText>(R.id.yourphonenumber).setText("98765")
        send.performClick()
        assertEquals(form.getString(R.string.phonenumberreq), ShadowToast.getTextOfLatestToast())
        view.findViewById<EditText>(R.id.yourphonenumber).setText("9876543210")
        send.performClick() // no installation type chosen yet
        assertEquals(form.getString(R.string.installationtype), ShadowToast.getTextOfLatestToast())
        // A condition that is never true only makes waitFor let time pass, so a request sent by
        // mistake would still show in the count below.
        AppTest.waitFor(1) { false }
        assertEquals(calls, AppTest.server.calls.count { it.endsWith("/emailUs") })
    }

    @Test
    fun serviceRequestIsSubmitted() {
        val (home, rows) = openSupport()
        Session.clickRow(rows, 2)
        // Row 2 starts a separate activity rather than a fragment.
        val form = AppTest.next(home)!!.get()
        assertTrue(form is SPCServiceRequest_Activity)
        // The mobile number is pre-filled from MyApplication.userPhone.
        assertEquals(MyApplication.userPhone, form.findViewById<EditText>(R.id.mobilenum_txt).text.toString())
        form.findViewById<EditText>(R.id.systemsize_txt).setText("5")
        form.findViewById<EditText>(R.id.locationtxt).setText("Pune")
        form.findViewById<EditText>(R.id.yourissue_txt).setText("Output dropped by half")
        form.findViewById<Button>(R.id.sendRequest_btn).performClick()
        // The activity finishes itself after a successful submission.
        assertTrue(AppTest.waitFor { form.isFinishing })
        assertEquals("Service request submitted successfully.", ShadowToast.getTextOfLatestToast())
        val sent = synchronized(AppTest.server.state) { AppTest.server.state.records["serviceRequests"]!!.last() }
        assertEquals("Output dropped by half", sent.s("issue"))
        // The name was never typed; it comes from the signed-in session.
        assertEquals("Asha Rao", sent.s("name"))
    }

    @Test
    fun serviceRequestChecksEveryField() {
        // Name and phone are blanked first so the form is not pre-filled and the name field is the
        // first to fail.
        MyApplication.userName = ""
        MyApplication.userPhone = ""
        val form = AppTest.launch(SPCServiceRequest_Activity::class.java).get()
        val calls = AppTest.server.calls.count { it.endsWith("/serviceRequest") }
        fun field(id: Int) = form.findViewById<EditText>(id)
        // Each send must set the given error on the given field; the short wait after it gives a
        // request sent by mistake time to reach the server's call log.
        fun sendExpecting(id: Int, error: Int) {
            form.findViewById<Button>(R.id.sendRequest_btn).performClick()
            assertEquals(form.getString(error), field(id).error)
            AppTest.waitFor(1) { false }
        }
        sendExpecting(R.id.name_txt, R.string.enterfullname)
        field(R.id.name_txt).setText("Asha Rao")
        // An empty number and a five-digit one raise two different errors; ten digits pass.
        sendExpecting(R.id.mobilenum_txt, R.string.entervalidphonenumber)
        field(R.id.mobilenum_txt).setText("98765")
        sendExpecting(R.id.mobilenum_txt, R.string.entervalidphonenumber1)
        field(R.id.mobilenum_txt).setText("9876543210")
        sendExpecting(R.id.systemsize_txt, R.string.entersystemcapacity)
        field(R.id.systemsize_txt).setText("5")
        sendExpecting(R.id.locationtxt, R.string.enterlocation)
        field(R.id.locationtxt).setText("Pune")
        sendExpecting(R.id.yourissue_txt, R.string.enterissue)
        // No failing send reached /serviceRequest.
        assertEquals(calls, AppTest.server.calls.count { it.endsWith("/serviceRequest") })
    }

    @Test
    fun faqPageLoadsAndItsLinksOpenHelp() {
        val (home, rows) = openSupport()
        Session.clickRow(rows, 3)
        // The FAQ page loads from the test server's base URL under customer/api/faqs.
        val web = Session.fragment(home, "faqs").requireView().findViewById<WebView>(R.id.faq2)
        assertEquals(AppTest.server.baseUrl + "customer/api/faqs", shadowOf(web).lastLoadedUrl)
        // The page's WebViewClient is called directly with URLs. The anchor after faqs# decides
        // what happens: Service opens the service-request screen, and ContactUS opens the call
        // dialog.
        val links = shadowOf(web).webViewClient
        links.shouldOverrideUrlLoading(web, CustomerAPI.LIVEAPI + "faqs#Service")
        assertEquals(SPCServiceRequest_Activity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        links.shouldOverrideUrlLoading(web, CustomerAPI.LIVEAPI + "faqs#ContactUS")
        ShadowAlertDialog.getLatestAlertDialog().findViewById<RelativeLayout>(R.id.exit_btn).performClick()
        assertEquals("tel:${MyApplication.phoneNumber}", shadowOf(home).nextStartedActivity.dataString)
        // a plain link loads in the page and opens nothing
        assertFalse(links.shouldOverrideUrlLoading(web, CustomerAPI.LIVEAPI + "faqs#q1"))
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun termsPrivacyAndAboutPagesComeFromTheBackend() {
        val (home, rows) = openSupport()
        // Row 4 opens SPC_TC_Activity and row 5 the about page, each as a new activity.
        Session.clickRow(rows, 4)
        val terms = AppTest.next(home)!!.get()
        assertTrue(terms is SPC_TC_Activity)
        assertEquals(CustomerAPI.LIVEAPI + "termsConditions", shadowOf(terms.findViewById<WebView>(R.id.tandcweb)).lastLoadedUrl)
        Session.clickRow(rows, 5)
        val about = AppTest.next(home)!!.get()
        assertEquals(CustomerAPI.LIVEAPI + "aboutUs", shadowOf(about.findViewById<WebView>(R.id.about1)).lastLoadedUrl)
        // The privacy activity is launched directly rather than from the hub.
        val privacy = AppTest.launch(SPC_Privacy_Activity::class.java).get()
        assertEquals(CustomerAPI.LIVEAPI + "privacyPolicy", shadowOf(privacy.findViewById<WebView>(R.id.privacyweb)).lastLoadedUrl)
        // LIVEAPI starts with the test server's base URL, so all three pages are served by the
        // test server.
        assertTrue(CustomerAPI.LIVEAPI.startsWith(AppTest.server.baseUrl))
    }
}
