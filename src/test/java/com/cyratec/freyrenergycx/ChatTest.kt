/*
 * Drives the support chat and a few screens nothing else starts, through Robolectric. Each test
 * prepares the host with AppTest.setUp, launches a screen, clicks its views and runs the main
 * looper. It then checks texts, toasts, dialogs or the activity started next. MyApplication's
 * token, userType and userName are static, so each test sets the ones its screen reads before
 * launching.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.cyratec.freyrenergycx.Activities.SPC_CPEntryActivity
import com.cyratec.freyrenergycx.Activities.SPC_Firebase
import com.cyratec.freyrenergycx.Activities.SpinnerClass
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.Fragments.ChatFragment
import com.cyratec.freyrenergycx.Model.MyApplication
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** T1 support chat (the chat service is a stand-in), and the screens nothing else starts. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * Robolectric's application, used here only to build the intent that opens SPC_Firebase.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.setUp()
    }

    /**
     * Runs what is due now on the main looper, so views a click changes are updated before the
     * asserts read them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun guestOpensSupportChat() {
        // Set here rather than relying on what an earlier test left in the static field.
        MyApplication.token = ""
        val register = AppTest.launch(spcregister::class.java).get()
        register.findViewById<View>(R.id.guest_btn).performClick()
        // The home is whatever the guest button started; !! fails the test when nothing was
        // started within AppTest.next's 15 seconds.
        val home = AppTest.next(register)!!.get()
        home.findViewById<View>(R.id.chat).performClick()
        idle()
        assertEquals("Hello Guest!", home.findViewById<TextView>(R.id.chartwelcome_txt).text.toString())
        home.findViewById<View>(R.id.chat_btn).performClick()
        // For a guest the chat button gives this toast, not a chat.
        assertEquals("Chat is not available", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tabHostOpensChatToAllAndAsksOthersToSignUp() {
        MyApplication.userType = ""
        // The name the chat tab's welcome must show as "Hello Ravi!".
        MyApplication.userName = "Ravi"
        // Opens the tab host straight on its chat tab, through the PARAM_NAVIGATION_ID extra.
        val host = AppTest.launch(SPC_Firebase::class.java,
            Intent(app, SPC_Firebase::class.java).putExtra(SPC_Firebase.PARAM_NAVIGATION_ID, R.id.chat)).get()
        idle()
        // frame1 is where the host puts the fragment of the chosen tab.
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.frame1) is ChatFragment)
        assertEquals("Hello Ravi!", host.findViewById<TextView>(R.id.chartwelcome_txt).text.toString())

        // a tab other than chat, for one who is neither guest nor signed in: the sign-up prompt
        host.findViewById<View>(R.id.menu).performClick()
        // The most recent dialog Robolectric saw shown.
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        prompt.findViewById<View>(R.id.willdolater_btn).performClick()
        assertFalse(prompt.isShowing)
        // Another tab brings the prompt back; its sign-up button must start spcregister and finish
        // the host.
        host.findViewById<View>(R.id.track).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.signup_btn).performClick()
        assertEquals(spcregister::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertTrue(host.isFinishing)
    }

    @Test
    fun channelPartnerScreenCloses() {
        val screen = AppTest.launch(SPC_CPEntryActivity::class.java).get()
        screen.findViewById<View>(R.id.closecp_btn).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun subjectComesOnlyFromTheSpinner() {
        val screen = AppTest.launch(SpinnerClass::class.java).get()
        idle()
        val subject = screen.findViewById<EditText>(R.id.input_subject)
        assertEquals("General Enquiry", subject.text.toString())
        // A null key listener means the field takes no typing, so only the spinner can change it.
        assertNull(subject.keyListener)
        // The item at index 2 is expected to put "Billing" into the subject.
        screen.findViewById<Spinner>(R.id.subject_spinner).setSelection(2)
        idle()
        assertEquals("Billing", subject.text.toString())
    }
}
