/*
 * Drives the password screens end to end under Robolectric. Each test launches a screen, types
 * into fields and taps buttons, then follows the next started activity and checks field errors,
 * toasts and the password the test server holds for the customer. The private helpers chain
 * screens together. mobileReset goes from the mobile OTP screen to the new-password screen,
 * newPassword fills and submits that screen, and changeScreen seeds both a server customer and a
 * local User row before opening the change-password screen. Tests keep apart on the shared server
 * only by using different emails and mobile numbers.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.widget.Button
import com.cyratec.freyrenergycx.Activities.OTP1Activity
import com.cyratec.freyrenergycx.Activities.SPC_ForgotEmail_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Forgotpwd_Activity
import com.cyratec.freyrenergycx.Activities.SPC_GotoEmail_Activity
import com.cyratec.freyrenergycx.Activities.SPC_MailLogin_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Newsetpwd_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Profilechangepassword_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Pwdresetsuccess_Activity
import com.cyratec.freyrenergycx.Activities.SPC_mobileotp_Activity
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.Model.MyApplication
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** B7 forgot password by mobile, B8 by email, B10 change password, and OTP1Activity. */
@RunWith(RobolectricTestRunner::class)
class PasswordTest {
    @Before
    fun setUp() = Auth.setUp()

    /**
     * Reads the password field of the server's customer record for email; the !! fails the test if
     * no such customer exists.
     */
    private fun password(email: String) = Auth.customer(email)!!.get("password").asString

    /**
     * Fills all three fields before pressing update, so each call replaces whatever an earlier
     * attempt left in the fields.
     */
    private fun newPassword(n: SPC_Newsetpwd_Activity, pwd: String, confirm: String, code: String) {
        Auth.type(n, R.id.newpwd_txt, pwd)
        Auth.type(n, R.id.confirmpwd_txt, confirm)
        Auth.type(n, R.id.recoverpwd_txt, code)
        Auth.click(n, R.id.Update_btn)
    }

    private fun mobileReset(mobile: String): SPC_Newsetpwd_Activity {
        // Launched with the "value" extra set to "mobilenum"; the next line confirms the button
        // then carries the recover-password text.
        val m = AppTest.launch(SPC_mobileotp_Activity::class.java, Intent().putExtra("value", "mobilenum")).get()
        assertEquals(Auth.str(R.string.recoverpwd), m.findViewById<Button>(R.id.get_otp).text.toString())
        Auth.type(m, R.id.mobileNum_txt, mobile)
        Auth.click(m, R.id.get_otp)
        // Requesting the OTP moves straight on to the new-password screen; the cast fails the test
        // if a different screen opens.
        return AppTest.next(m)!!.get() as SPC_Newsetpwd_Activity
    }

    @Test
    fun forgotPasswordByMobileSetsNewPassword() {
        Auth.newUser("neha.pw@example.com", "9000055551")
        // The login mode is chosen before the login screen is launched.
        MyApplication.loginwith = Constants.USER_MOBILE
        val l = AppTest.launch(SPC_MailLogin_Activity::class.java).get()
        Auth.click(l, R.id.forgotpassword_txt)
        val f = AppTest.next(l)!!.get() as SPC_Forgotpwd_Activity
        // cardView3 is the mobile option on the forgot-password screen, as the cast below shows;
        // cardView is the email option.
        Auth.click(f, R.id.cardView3)
        val m = AppTest.next(f)!!.get() as SPC_mobileotp_Activity
        Auth.type(m, R.id.mobileNum_txt, "9000055551")
        Auth.click(m, R.id.get_otp)
        val n = AppTest.next(m)!!.get() as SPC_Newsetpwd_Activity
        // The mobile screen is finished once it hands over to the new-password screen.
        assertTrue(m.isFinishing)
        // The code typed is the last one the server recorded for this number, so the reset
        // succeeds.
        newPassword(n, "Fresh@2024", "Fresh@2024", AppTest.server.lastOtp("9000055551")!!)
        val s = AppTest.next(n)!!.get() as SPC_Pwdresetsuccess_Activity
        assertEquals("Fresh@2024", password("neha.pw@example.com"))
        Auth.click(s, R.id.google)
        assertTrue(Auth.opens(s, SPC_MailLogin_Activity::class.java))
    }

    @Test
    fun newPasswordChecksFieldsAndCodes() {
        Auth.newUser("omar.pw@example.com", "9000055552")
        val n = mobileReset("9000055552")
        // Validation runs field by field: each press reports the first empty field, in the order
        // new password, confirmation, recovery code, and the following lines fill them one at a
        // time.
        Auth.click(n, R.id.Update_btn)
        assertEquals(Auth.str(R.string.passwordrequired), Auth.error(n, R.id.newpwd_txt))
        Auth.type(n, R.id.newpwd_txt, "Fresh@2024")
        Auth.click(n, R.id.Update_btn)
        assertEquals(Auth.str(R.string.enterconfirmpassword), Auth.error(n, R.id.confirmpwd_txt))
        Auth.type(n, R.id.confirmpwd_txt, "Fresh@2024")
        Auth.click(n, R.id.Update_btn)
        assertEquals(Auth.str(R.string.pleaseenterrecoverpassword), Auth.error(n, R.id.recoverpwd_txt))
        val sent = AppTest.server.lastOtp("9000055552")!!
        newPassword(n, "Fresh@2024", "Fresh@2025", sent)
        // A mismatch is reported by toast, not as a field error.
        assertEquals(Auth.str(R.string.pwdconfirmpwdnotmatched), Auth.toast())
        // "Fresh@1" is rejected with pwderrormsg, while "Fresh@2024" passes the same rule.
        newPassword(n, "Fresh@1", "Fresh@1", sent)
        assertEquals(Auth.str(R.string.pwderrormsg), Auth.toast())
        // Clears recorded toasts so the following check reads only the reply to the next attempt.
        ShadowToast.reset()
        // Picks a code that always differs from the sent one: if the server sent "1111" the test
        // types "2222", otherwise "1111".
        newPassword(n, "Fresh@2024", "Fresh@2024", if (sent == "1111") "2222" else "1111")
        assertEquals(Auth.str(R.string.EMAILPASSWORD_FAIL), Auth.awaitToast())
        ShadowToast.reset()
        // Once the code has expired, even the correct code gets the expiry toast.
        AppTest.server.expireOtp("9000055552")
        newPassword(n, "Fresh@2024", "Fresh@2024", sent)
        assertEquals(Auth.str(R.string.MOBILEOTP_EXPIRE), Auth.awaitToast())
        // None of the failed attempts opened another screen, and the server password is still the
        // starting one.
        assertNull(shadowOf(n).nextStartedActivity)
        assertEquals("Start@123", password("omar.pw@example.com"))
    }

    @Test
    fun forgotPasswordByEmailSetsNewPassword() {
        Auth.newUser("lata.pw@example.com", "9000055553")
        // The email path goes forgot-password, email entry, go-to-email, then the same
        // new-password screen as the mobile path.
        val f = AppTest.launch(SPC_Forgotpwd_Activity::class.java).get()
        Auth.click(f, R.id.cardView)
        val e = AppTest.next(f)!!.get() as SPC_ForgotEmail_Activity
        Auth.type(e, R.id.pwd_email_txt, "lata.pw@example.com")
        Auth.click(e, R.id.recpass)
        val g = AppTest.next(e)!!.get() as SPC_GotoEmail_Activity
        Auth.click(g, R.id.gotoemail)
        val n = AppTest.next(g)!!.get() as SPC_Newsetpwd_Activity
        // On the email path the server keys the code by the email address.
        val sent = AppTest.server.lastOtp("lata.pw@example.com")!!
        // A wrong code gets EMAILPASSWORD_FAIL and leaves the screen open, so the correct code can
        // be retried on the same instance.
        newPassword(n, "Mail@2024", "Mail@2024", if (sent == "1111") "2222" else "1111")
        assertEquals(Auth.str(R.string.EMAILPASSWORD_FAIL), Auth.awaitToast())
        newPassword(n, "Mail@2024", "Mail@2024", sent)
        assertTrue(Auth.opens(n, SPC_Pwdresetsuccess_Activity::class.java))
        assertEquals("Mail@2024", password("lata.pw@example.com"))
    }

    @Test
    fun forgotEmailNeedsValidRegisteredAddress() {
        val e = AppTest.launch(SPC_ForgotEmail_Activity::class.java).get()
        // Checks in order: an empty field gives a field error, a malformed address gives a toast,
        // and an unregistered address gets the server's failure toast.
        Auth.click(e, R.id.recpass)
        assertEquals(Auth.str(R.string.emailrequired), Auth.error(e, R.id.pwd_email_txt))
        Auth.type(e, R.id.pwd_email_txt, "lata.example.com")
        Auth.click(e, R.id.recpass)
        assertEquals(Auth.str(R.string.entervalidmailid), Auth.toast())
        Auth.type(e, R.id.pwd_email_txt, "nobody@example.com")
        Auth.click(e, R.id.recpass)
        // The malformed-address toast stays the latest until the server replies, so the test waits
        // for it to be replaced before reading.
        AppTest.waitFor { Auth.toast() != Auth.str(R.string.entervalidmailid) }
        assertEquals(Auth.str(R.string.EMAILSEND_FAIL), Auth.toast())
        assertNull(shadowOf(e).nextStartedActivity)
    }

    private fun changeScreen(email: String, mobile: String): SPC_Profilechangepassword_Activity {
        Auth.newUser(email, mobile)
        // Gives the screen a local user holding the current password; after launch, settle waits
        // on the screen's myUserList.
        runBlocking { Auth.dao.addUser(User(email, "Start@123", "tok", "Sara", false, true)) }
        MyApplication.userEmail = email
        return AppTest.launch(SPC_Profilechangepassword_Activity::class.java).get().also { a -> Auth.settle { a.myUserList } }
    }

    private fun change(a: SPC_Profilechangepassword_Activity, old: String, new: String, again: String) {
        Auth.type(a, R.id.oldPassword_txt, old)
        Auth.type(a, R.id.newPassword_txt, new)
        Auth.type(a, R.id.repassword_txt, again)
        Auth.click(a, R.id.pwd_update_btn)
    }

    @Test
    fun changePasswordUpdatesServerAndStoredSession() {
        val a = changeScreen("sara.pw@example.com", "9000055554")
        change(a, "Start@123", "Next@2024", "Next@2024")
        assertTrue(AppTest.waitFor { a.isFinishing })
        assertEquals("Next@2024", password("sara.pw@example.com"))
        // After a successful change, the local session row keeps an empty password rather than the
        // new one.
        assertEquals("", Auth.users().single().password)
        assertEquals("Password change successful!", Auth.toast())
    }

    @Test
    fun changePasswordChecksFieldsAndOldPassword() {
        val a = changeScreen("tara.pw@example.com", "9000055555")
        Auth.click(a, R.id.pwd_update_btn)
        assertEquals(Auth.str(R.string.oldpasswordrequired), Auth.error(a, R.id.oldPassword_txt))
        change(a, "Start@123", "", "")
        assertEquals(Auth.str(R.string.enternewpassword), Auth.error(a, R.id.newPassword_txt))
        change(a, "Start@123", "Next@2024", "")
        assertEquals(Auth.str(R.string.enterconfirmpassword), Auth.error(a, R.id.repassword_txt))
        // Empty old, new and confirmation fields give field errors; then the length rule and a
        // mismatch give toasts, and only then does the server check the old password.
        change(a, "Start@123", "Next@1", "Next@1")
        assertEquals(Auth.str(R.string.pwderrormsg), Auth.toast())
        change(a, "Start@123", "Next@2024", "Next@2025")
        assertEquals(Auth.str(R.string.pwdconfirmpwdnotmatched), Auth.toast())
        change(a, "Wrong@123", "Next@2024", "Next@2024")
        // Waits for the mismatch toast to be replaced by the server's reply to the wrong old
        // password.
        AppTest.waitFor { Auth.toast() != Auth.str(R.string.pwdconfirmpwdnotmatched) }
        assertEquals(Auth.str(R.string.CHANGEPASSWORD_FAIL), Auth.toast())
        assertFalse(a.isFinishing)
        // Both the server and the local row keep the old password, and the screen stays open.
        assertEquals("Start@123", password("tara.pw@example.com"))
        assertEquals("Start@123", Auth.users().single().password)
    }

    @Test
    fun otp1ScreenLeadsToResetSuccessOrBackToForgotPassword() {
        // Both buttons are checked on one instance: Next_btn opens the reset-success screen and
        // imageButton opens forgot-password.
        val a = AppTest.launch(OTP1Activity::class.java).get()
        Auth.click(a, R.id.Next_btn)
        assertTrue(Auth.opens(a, SPC_Pwdresetsuccess_Activity::class.java))
        Auth.click(a, R.id.imageButton)
        assertTrue(Auth.opens(a, SPC_Forgotpwd_Activity::class.java))
    }
}
