/*
 * Tests sign-up and the social customer-details flow by typing into forms through Auth.type,
 * submitting them, and checking field errors, toasts, the next started screen and the customer
 * record that Auth.customer reads back. Registration runs from spcregister through
 * SPC_RegistrationActivity and SPC_OTP_Activity to the success screen, and the record exists
 * before the OTP is entered. The validation test fixes one field at a time, so it pins down the
 * order in which the form reports problems. The customer-details tests first post to loginGoogle
 * and store the returned token on MyApplication; only then is SPC_CustomerDetails_Activity
 * launched, filled and verified with the OTP from AppTest.server.lastOtp.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.cyratec.freyrenergycx.Activities.SPC_CustomerDetails_Activity
import com.cyratec.freyrenergycx.Activities.SPC_CustomerOTP_Activity
import com.cyratec.freyrenergycx.Activities.SPC_OTP_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Privacy_Activity
import com.cyratec.freyrenergycx.Activities.SPC_RegistrationActivity
import com.cyratec.freyrenergycx.Activities.SPC_Registersuccess_Activity
import com.cyratec.freyrenergycx.Activities.SPC_TC_Activity
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.gson.JsonParser
import fr.ganfra.materialspinner.MaterialSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** B6 registration (referral code, OTP, success screen), B9 customer details with mobile verification. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @Before
    fun setUp() = Auth.setUp()

    /**
     * Fills all eight text fields. The confirm password defaults to the password so the pair
     * matches unless a test passes another one. Setting pick to false leaves the state unset, so
     * the state check can be reached.
     */
    private fun fill(r: SPC_RegistrationActivity, email: String, mobile: String, confirm: String = "Kiran@2024", pick: Boolean = true) {
        listOf(R.id.fullName_txt to "Kiran Rao", R.id.email_txt to email, R.id.register_mobile_txt to mobile,
            R.id.registerPwd_txt to "Kiran@2024", R.id.register_confirmPwd_txt to confirm, R.id.address_txt to "12 MG Road",
            R.id.city_txt to "Hyderabad", R.id.pincode_txt to "500001").forEach { (id, v) -> Auth.type(r, id, v) }
        if (pick) pickState(r)
    }

    /** Picks Telangana: the spinner's row 0 is its hint. */
    private fun pickState(r: SPC_RegistrationActivity) {
        // Row 0 of the spinner is its hint, so row 24 is list entry 23. The activity records that
        // as state_Position once its selection listener runs, and the test waits for that.
        r.findViewById<MaterialSpinner>(R.id.state_spinner).setSelection(24)
        AppTest.waitFor { r.state_Position == 23 }
    }

    @Test
    fun registrationWithReferralVerifiesMobileThenShowsSuccess() {
        // Registration is reached from spcregister's register link, not launched directly.
        val c = AppTest.launch(spcregister::class.java).get()
        Auth.click(c, R.id.register_txt)
        val r = AppTest.next(c)!!.get() as SPC_RegistrationActivity
        fill(r, "kiran.reg@example.com", "9000011111")
        // PRIY101 is the code that ReferTest shows for the seeded user.
        Auth.type(r, R.id.referalCode_txt, "PRIY101")
        // Without the ticked box, submitting stops at the terms toast.
        r.findViewById<CheckBox>(R.id.termscandsCheckbox).isChecked = true
        Auth.click(r, R.id.btn_register)
        // Submitting creates the customer and opens the OTP screen before any verification.
        val o = AppTest.next(r)!!.get() as SPC_OTP_Activity
        // Lets the OTP screen settle on its myUserList before the stored record is read.
        Auth.settle { o.myUserList }
        val made = Auth.customer("kiran.reg@example.com")!!
        // The referral code is stored as referred_by "101". Spinner entry 23 is stored as
        // Telangana.
        assertEquals("101" to "Telangana", made.get("referred_by").asString to made.get("state").asString)
        // The form has no gender field, so the value is stored as JSON null.
        assertTrue(made.get("gender").isJsonNull)
        // Types the last OTP the server sent to this number into the OTP boxes.
        Auth.otpBoxes(o, AppTest.server.lastOtp("9000011111")!!)
        Auth.click(o, R.id.Next_btn)
        val ok = AppTest.next(o)!!.get() as SPC_Registersuccess_Activity
        // mobileVerified becomes "1" only after the OTP is accepted.
        assertEquals("1", Auth.customer("kiran.reg@example.com")!!.get("mobileVerified").asString)
        Auth.click(ok, R.id.Login_btn)
        assertTrue(Auth.opens(ok, spcregister::class.java))
    }

    @Test
    fun registrationChecksItsFieldsInOrder() {
        // The REFERALCODE extra prefills the referral field.
        val r = AppTest.launch(SPC_RegistrationActivity::class.java, Intent().putExtra(Constants.REFERALCODE, "RAVI102")).get()
        assertEquals("RAVI102", r.findViewById<EditText>(R.id.referalCode_txt).text.toString())
        // With an empty form, the first error is on the name.
        Auth.click(r, R.id.btn_register)
        assertEquals(Auth.str(R.string.enteryourname), Auth.error(r, R.id.fullName_txt))
        // The email "kiran@" fails, so the form stops there. The state stays unpicked for the
        // later check.
        fill(r, "kiran@", "9000022222", pick = false)
        Auth.click(r, R.id.btn_register)
        assertEquals(Auth.str(R.string.entervalidmailid), Auth.error(r, R.id.email_txt))
        Auth.type(r, R.id.email_txt, "kiran2.reg@example.com")
        // A nine-digit number is refused.
        Auth.type(r, R.id.register_mobile_txt, "900002222")
        Auth.click(r, R.id.btn_register)
        assertEquals(Auth.str(R.string.entervalidphonenumber1), Auth.error(r, R.id.register_mobile_txt))
        Auth.type(r, R.id.register_mobile_txt, "9000022222")
        // This seven-character password is refused, while "Kiran@2024" passes.
        Auth.type(r, R.id.registerPwd_txt, "Kiran@1")
        Auth.click(r, R.id.btn_register)
        assertEquals(Auth.str(R.string.pwderrormsg), Auth.error(r, R.id.registerPwd_txt))
        Auth.type(r, R.id.registerPwd_txt, "Kiran@2024")
        // A five-digit pincode is refused.
        Auth.type(r, R.id.pincode_txt, "50001")
        Auth.click(r, R.id.btn_register)
        assertEquals(Auth.str(R.string.validpincode), Auth.error(r, R.id.pincode_txt))
        Auth.type(r, R.id.pincode_txt, "500001")
        // A password mismatch is reported by a toast, not by a field error.
        Auth.type(r, R.id.register_confirmPwd_txt, "Kiran@2025")
        Auth.click(r, R.id.btn_register)
        assertEquals(Auth.str(R.string.pwdconfirmpwdnotmatched), Auth.toast())
        Auth.type(r, R.id.register_confirmPwd_txt, "Kiran@2024")
        // Every field is now valid, but no state is picked.
        Auth.click(r, R.id.btn_register)
        assertEquals(Auth.str(R.string.selectstate), Auth.toast())
        pickState(r)
        // The state is picked, but the terms box is still unticked.
        Auth.click(r, R.id.btn_register)
        assertEquals(Auth.str(R.string.agreetermsandconditions), Auth.toast())
        // After every failed check, no screen was started and no customer record was created.
        assertNull(shadowOf(r).nextStartedActivity)
        assertNull(Auth.customer("kiran2.reg@example.com"))
    }

    @Test
    fun existingUserCannotRegisterAgain() {
        val r = AppTest.launch(SPC_RegistrationActivity::class.java).get()
        // This email already belongs to a seeded customer.
        fill(r, "priya@example.com", "9000033330")
        r.findViewById<CheckBox>(R.id.termscandsCheckbox).isChecked = true
        Auth.click(r, R.id.btn_register)
        // The refusal comes from the server, so the test waits for the toast.
        assertEquals(Auth.str(R.string.CUSTOMERREGISTER_ISSUE), Auth.awaitToast())
        assertNull(shadowOf(r).nextStartedActivity)
    }

    @Test
    fun privacyAndTermsLinksOpenTheirOwnPages() {
        val r = AppTest.launch(SPC_RegistrationActivity::class.java).get()
        // Each link opens its own page from the registration screen.
        Auth.click(r, R.id.privacypolicy_txt)
        assertTrue(Auth.opens(r, SPC_Privacy_Activity::class.java))
        Auth.click(r, R.id.termsconditionstxt)
        assertTrue(Auth.opens(r, SPC_TC_Activity::class.java))
    }

    /** A Google user without a mobile number, signed in as the app is after B4. */
    private fun socialUser(email: String): SPC_CustomerDetails_Activity {
        // Signs in through the loginGoogle endpoint with a Google id built from the email, so each
        // email gets its own social account without a mobile number.
        val answer = Auth.post("loginGoogle", """{"accessToken":"google-access","email":"$email","name":"Dev Social","googleId":"g-$email"}""")
        // The token is taken from data.token. Setting it on MyApplication makes the details screen
        // act as this user.
        MyApplication.token = JsonParser().parse(answer).asJsonObject.getAsJsonObject("data").get("token").asString
        MyApplication.userName = "Dev Social"
        // The details screen prefills its email field from this value, as the next test checks.
        MyApplication.userEmail = email
        return AppTest.launch(SPC_CustomerDetails_Activity::class.java).get()
    }

    /**
     * Fills the five editable fields. The default pincode has six digits, so the form passes
     * unless a test passes another pincode.
     */
    private fun details(d: SPC_CustomerDetails_Activity, mobile: String, pincode: String = "560001") =
        listOf(R.id.socialmobnum_txt to mobile, R.id.socialaddress_txt to "4 Park Street", R.id.socialcity_txt to "Bengaluru",
            R.id.social_statetxt to "Karnataka", R.id.socialpincode_txt to pincode).forEach { (id, v) -> Auth.type(d, id, v) }

    @Test
    fun customerDetailsAreSavedAndMobileVerified() {
        val d = socialUser("dev.social@example.com")
        assertEquals("dev.social@example.com", d.findViewById<EditText>(R.id.socialemail_txt).text.toString())
        details(d, "9000044441")
        d.findViewById<CheckBox>(R.id.social_checkbox).isChecked = true
        // Submitting saves the details before the OTP screen opens, so the record below already
        // has the new phone and city.
        Auth.click(d, R.id.cus_submitbtn)
        val o = AppTest.next(d)!!.get() as SPC_CustomerOTP_Activity
        val saved = Auth.customer("dev.social@example.com")!!
        assertEquals("9000044441" to "Bengaluru", saved.get("phone").asString to saved.get("city").asString)
        Auth.otpBoxes(o, AppTest.server.lastOtp("9000044441")!!)
        Auth.click(o, R.id.Next_btn)
        // The verified flag is written as "1" to the preferences. waitFor returns whether that
        // happened in time.
        assertTrue(AppTest.waitFor { Auth.prefs.getString(Constants.IS_MOBILENUMVERIFIED, null) == "1" })
        // A fragment tagged Success confirms verification on screen.
        assertNotNull(o.supportFragmentManager.findFragmentByTag("Success"))
        assertEquals("1", Auth.customer("dev.social@example.com")!!.get("mobileVerified").asString)
    }

    @Test
    fun customerDetailsChecksFieldsAndCodes() {
        val d = socialUser("dev2.social@example.com")
        // A five-digit pincode is refused before anything is sent.
        details(d, "9000044442", pincode = "56000")
        Auth.click(d, R.id.cus_submitbtn)
        assertEquals(Auth.str(R.string.validpincode), Auth.error(d, R.id.socialpincode_txt))
        // Refills the form with a valid pincode but leaves the box unticked, so the terms toast
        // comes before any server call.
        details(d, "9876543210")
        Auth.click(d, R.id.cus_submitbtn)
        assertEquals(Auth.str(R.string.agreetermsandconditions), Auth.toast())
        // another customer's number
        d.findViewById<CheckBox>(R.id.social_checkbox).isChecked = true
        Auth.click(d, R.id.cus_submitbtn)
        // The server's answer is asynchronous, so the test waits until the toast changes from the
        // terms message.
        AppTest.waitFor { Auth.toast() != Auth.str(R.string.agreetermsandconditions) }
        assertEquals(Auth.str(R.string.UPDATECUSTOMER_FAIL), Auth.toast())
        // A refused update starts no OTP screen.
        assertNull(shadowOf(d).nextStartedActivity)
        Auth.type(d, R.id.socialmobnum_txt, "9000044442")
        Auth.click(d, R.id.cus_submitbtn)
        val o = AppTest.next(d)!!.get() as SPC_CustomerOTP_Activity
        // Clears earlier toasts so awaitToast sees only the OTP result.
        ShadowToast.reset()
        val sent = AppTest.server.lastOtp("9000044442")!!
        // Picks whichever of 1111 or 2222 differs from the code that was sent, so the entry is
        // always wrong.
        Auth.otpBoxes(o, if (sent == "1111") "2222" else "1111")
        Auth.click(o, R.id.Next_btn)
        assertEquals(Auth.str(R.string.VERIFYOTP_FAIL), Auth.awaitToast())
        // A failed OTP clears the boxes, including the fourth one.
        assertEquals("", o.findViewById<EditText>(R.id.otp_4).text.toString())
        // Neither the preference nor the Success fragment is set on failure.
        assertEquals(null, Auth.prefs.getString(Constants.IS_MOBILENUMVERIFIED, null))
        assertNull(o.supportFragmentManager.findFragmentByTag("Success"))
    }
}
