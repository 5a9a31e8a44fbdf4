/*
 * Tests the refer-and-earn flow under Robolectric: reaching the refer screen from home's share
 * card and from menu row 10, showing and copying the code, sharing a sign-up link, opening the
 * terms page, and handling a refused code. Each test signs in a seeded user through HomeStart,
 * clicks views, and then reads the views, clipboard, toasts and shared text. signUpLink pulls the
 * link out of the last space-separated word of a shared text. referScreen is called before any
 * code is read, because it waits for loading to end.
 */
package com.cyratec.freyrenergycx

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cyratec.freyrenergycx.Activities.SPC_ReferEarn_Activity
import com.cyratec.freyrenergycx.Activities.SPC_ReferTC_Activity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** I1: refer and earn, from home's "share now" and from the menu. */
@RunWith(RobolectricTestRunner::class)
class ReferTest {
    @Before
    fun setUp() {
        AppTest.setUp()
    }

    /** The sign-up link a shared text carries: the app's own link inside the dynamic link. */
    private fun signUpLink(shared: String): Uri =
        Uri.parse(Uri.parse(shared.substringAfterLast(' ')).getQueryParameter("link"))

    /**
     * Takes the screen opened from the given activity, asserts that it is the refer screen, and
     * returns it only once its loader has gone.
     */
    private fun referScreen(from: AppCompatActivity): AppCompatActivity {
        val refer = AppTest.next(from)!!.get() as AppCompatActivity
        assertTrue("opened $refer", refer is SPC_ReferEarn_Activity)
        // The code is fetched asynchronously, so reading refercode_txt before progressimg_layout
        // becomes GONE could still see it empty.
        AppTest.waitFor { refer.findViewById<View>(R.id.progressimg_layout).visibility == View.GONE }
        return refer
    }

    @Test
    fun referAndEarnShowsTheCodeAndSharesASignUpLink() {
        val home = HomeStart.user("seed-token-priya", "Priya Sharma")
        HomeStart.fragment(home).requireView().findViewById<View>(R.id.sharenow_rlayout).performClick()
        val refer = referScreen(home)
        val root = refer.window.decorView
        // The seeded user for this token has the code PRIY101.
        assertEquals("PRIY101", text(root, R.id.refercode_txt))
        assertEquals("Refer & Earn", text(root, R.id.referearn_headtxt))
        assertEquals("Invite friends and earn rewards when they go solar", text(root, R.id.refersubtxt))
        // Copy puts the bare code on the clipboard and confirms it with a toast.
        root.findViewById<View>(R.id.copy_txtview).performClick()
        val clip = (refer.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("PRIY101", clip.getItemAt(0).text.toString())
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast())
        // Refer now shares a text that HomeStart.shared reads back.
        root.findViewById<View>(R.id.refernow_btn).performClick()
        val text = HomeStart.shared(refer)
        assertTrue(text, text.startsWith("I went solar! Use my referral code PRIY101 to go solar too: "))
        // The link must be the last word of the text, because signUpLink splits on the last space.
        val link = signUpLink(text)
        // Reads three query parameters in order. invitedby carries "101", the same value
        // RegistrationTest finds stored as referred_by after a sign-up with this code.
        assertEquals(listOf("SignUP", "PRIY101", "101"), listOf("selected", "referalCode", "invitedby").map { link.getQueryParameter(it) })
        root.findViewById<View>(R.id.termsandconditions_txt).performClick()
        val terms = AppTest.next(refer)!!.get()
        assertTrue(terms is SPC_ReferTC_Activity)
        assertEquals("Terms & Conditions", text(terms.window.decorView, R.id.toolbar_title))
    }

    @Test
    fun menuSharesAtOnceForAUserWithoutProjects() {
        // With ISUSERHAVINGPROJECTS false, menu row 10 shares at once with a shorter text instead
        // of opening the refer screen.
        val home = HomeStart.user("seed-token-ravi", "Ravi Kumar") { putBoolean(Constants.ISUSERHAVINGPROJECTS, false) }
        HomeStart.menuRow(home, 10)
        val text = HomeStart.shared(home)
        assertTrue(text, text.startsWith("Use my referral code RAVI102 to go solar: "))
        assertEquals("RAVI102", signUpLink(text).getQueryParameter("referalCode"))
    }

    @Test
    fun menuOpensTheReferScreenForAUserWithProjects() {
        // The same menu row opens the refer screen when the flag is true.
        val home = HomeStart.user("seed-token-priya", "Priya Sharma") { putBoolean(Constants.ISUSERHAVINGPROJECTS, true) }
        HomeStart.menuRow(home, 10)
        assertEquals("PRIY101", text(referScreen(home).window.decorView, R.id.refercode_txt))
    }

    @Test
    fun aRefusedCodeAsksToTryAgainAndSharesNothing() {
        // The server does not know this token, so the code request is refused.
        MyApplication.token = "no-such-token"
        val refer = AppTest.launch(SPC_ReferEarn_Activity::class.java).get()
        // The refusal arrives asynchronously, so the test waits for any toast before checking its
        // text.
        AppTest.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast())
        // The code field stays blank. Trimming ignores any whitespace it may hold.
        assertEquals("", text(refer.window.decorView, R.id.refercode_txt).trim())
        refer.findViewById<View>(R.id.refernow_btn).performClick()
        // The condition never holds, so this only lets time pass, giving a late share a chance to
        // start before the check below.
        AppTest.waitFor(2) { false }
        // With no code, refer now starts no activity.
        assertNull(shadowOf(refer).nextStartedActivity)
    }
}
