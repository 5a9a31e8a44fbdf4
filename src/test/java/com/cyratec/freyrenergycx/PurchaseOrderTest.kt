/*
 * Tests purchase-order approval across the purchase-order, signature and OTP screens. Each screen
 * is reached either by following the previous one or directly through open, which passes the
 * project id and name extras. Every test first copies project P105 under a new name, acts on that
 * copy, then reads the copy's record from the server. typeOtp spreads a code over the four OTP
 * boxes.
 */
package com.cyratec.freyrenergycx

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.cyratec.freyrenergycx.Activities.TrackProjects.SPCAddSignature
import com.cyratec.freyrenergycx.Activities.TrackProjects.SPCPurchaseOrder
import com.cyratec.freyrenergycx.Activities.TrackProjects.SPC_PO_OTP
import com.cyratec.freyrenergycx.Utils.Constants
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** D2 approve a purchase order with a drawn signature and an OTP, D3 ask for changes. */
@RunWith(RobolectricTestRunner::class)
class PurchaseOrderTest {
    @Before
    fun setUp() {
        Priya.signIn()
    }

    private fun <T : android.app.Activity> open(type: Class<T>, id: String): T = AppTest.launch(type,
        Intent(RuntimeEnvironment.getApplication(), type).putExtra(Constants.PROJECTID, id).putExtra(Constants.PROJECTNAME, "PO test")).get()

    private fun typeOtp(otp: SPC_PO_OTP, code: String) =
        listOf(R.id.otp_1, R.id.otp_2, R.id.otp_3, R.id.otp_4).forEachIndexed { i, id -> otp.findViewById<EditText>(id).setText(code.substring(i, i + 1)) }

    @Test
    fun approvesAPurchaseOrderWithADrawnSignatureAndTheOtp() {
        val id = Priya.copy("P105", "Sunny Side School")
        val home = Priya.home()
        // Finds the copied project's row in the in-review list by name and taps its
        // view-and-approve control.
        Priya.row(Priya.list(home, R.id.projects_inreview_recyclerview), "Sunny Side School").findViewById<View>(R.id.inreview_viewapprove).performClick()
        val po = AppTest.next(home)!!.get() as SPCPurchaseOrder
        assertEquals(View.VISIBLE, po.findViewById<View>(R.id.Esign_Approve_rlayout).visibility)
        po.findViewById<View>(R.id.PO_Approve_btn).performClick()
        val sign = AppTest.next(po)!!.get() as SPCAddSignature
        // One swipe across the signature view draws a stroke.
        Priya.swipe(sign.findViewById(R.id.signature_view), 30f, 40f, 200f, 90f)
        sign.findViewById<View>(R.id.signature_approve).performClick()
        val otp = AppTest.next(sign)!!.get() as SPC_PO_OTP
        // the file the app saved from the drawing is what the server received
        val saved = File(sign.getDir("Images", Context.MODE_PRIVATE), "signature.jpg").readBytes()
        val uploaded = synchronized(AppTest.server.state) { AppTest.server.state.uploads[Priya.project(id).getAsJsonObject("_signature").get("file").asString] }
        assertArrayEquals(saved, uploaded)
        assertTrue(ShadowToast.showedToast("Signature uploaded successfully."))
        assertTrue(AppTest.waitFor { ShadowToast.showedToast("OTP sent to registered mobile number.") })
        // The OTP for this flow is the last one sent to 9876543210.
        typeOtp(otp, AppTest.server.lastOtp("9876543210")!!)
        otp.findViewById<View>(R.id.Next_btn).performClick()
        // Success shows a dialog holding po_ok_btn; by then the project has isCustomerApproved
        // "true" and stage "2".
        assertTrue(AppTest.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.po_ok_btn) != null })
        assertEquals("true", Priya.project(id).get("isCustomerApproved").asString)
        assertEquals("2", Priya.project(id).get("stage").asString)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.po_ok_btn).performClick()
        assertTrue(otp.isFinishing)
        // Dismissing the dialog finishes the OTP screen with result code 1006.
        assertEquals(1006, shadowOf(otp).resultCode)
    }

    @Test
    fun aWrongOrMissingOtpDoesNotApprove() {
        // The copy is given an empty _signature object before the OTP screen is opened on it.
        val id = Priya.copy("P105", "Wrong Code School") { add("_signature", com.google.gson.JsonObject()) }
        val otp = open(SPC_PO_OTP::class.java, id)
        assertTrue(AppTest.waitFor { ShadowToast.showedToast("OTP sent to registered mobile number.") })
        otp.findViewById<View>(R.id.Next_btn).performClick()
        // With no code typed, the screen refuses with a toast.
        assertEquals("Please enter valid OTP", Auth.toast())
        val right = AppTest.server.lastOtp("9876543210")!!
        // Types a code that always differs from the sent one.
        typeOtp(otp, if (right == "1111") "2222" else "1111")
        otp.findViewById<View>(R.id.Next_btn).performClick()
        assertTrue(AppTest.waitFor { Auth.toast() == "Unable to verify OTP. Please use a valid OTP." })
        // A failed verification clears the boxes, leaves the order unapproved and keeps the screen
        // open.
        assertEquals("", otp.findViewById<EditText>(R.id.otp_1).text.toString())
        assertEquals("false", Priya.project(id).get("isCustomerApproved").asString)
        assertFalse(otp.isFinishing)
    }

    @Test
    fun anEmptySignatureIsNotUploaded() {
        val id = Priya.copy("P105", "Blank Page School")
        val sign = open(SPCAddSignature::class.java, id)
        sign.findViewById<View>(R.id.signature_approve).performClick()
        assertEquals("Please Sign on the document", Auth.toast())
        // drawn, then cleared: empty again
        Priya.swipe(sign.findViewById(R.id.signature_view), 30f, 40f, 200f, 90f)
        // signature_cancel clears the drawing, so approving again must be refused the same way.
        sign.findViewById<View>(R.id.signature_cancel).performClick()
        ShadowToast.reset()
        sign.findViewById<View>(R.id.signature_approve).performClick()
        assertEquals("Please Sign on the document", Auth.toast())
        // After idling, no screen has been started and no signature is stored on the project.
        Priya.idle()
        assertEquals(null, shadowOf(sign).nextStartedActivity)
        assertEquals(null, Priya.project(id).get("_signature"))
    }

    @Test
    fun asksForPurchaseOrderChanges() {
        val id = Priya.copy("P105", "Change Request School")
        val po = open(SPCPurchaseOrder::class.java, id)
        po.findViewById<View>(R.id.PO_Modify).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val reason = dialog.findViewById<EditText>(R.id.rejected_Reason_txt)
        // An empty modification message gives a field error and keeps the dialog open.
        dialog.findViewById<View>(R.id.btn_modifySubmit).performClick()
        assertEquals("Please Enter modification message", reason.error?.toString())
        assertTrue(dialog.isShowing)
        reason.setText("Please add a second inverter")
        dialog.findViewById<View>(R.id.btn_modifySubmit).performClick()
        // Sending a message finishes the screen with 1006 and stores the rejection flag and the
        // message on the project.
        assertTrue(AppTest.waitFor { po.isFinishing })
        assertEquals(1006, shadowOf(po).resultCode)
        assertEquals("Your request to modify the purchase order has been sent.", Auth.toast())
        assertEquals("true", Priya.project(id).get("isCustomerRejected").asString)
        assertEquals("Please add a second inverter", Priya.project(id).get("poRejectMessage").asString)
    }
}
