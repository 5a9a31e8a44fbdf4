package com.cyratec.freyrenergycx

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_RegistrationActivity
import com.cyratec.freyrenergycx.Fragments.InProgressDetail_Fragment
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** N1 deep links (Firebase Dynamic Links) and notification extras, routed by the splash to the screen they name. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @Before
    fun setUp() {
        // Sets the backend address and the host up before Returning.setUp and any launch.
        AppTest.setUp()
    }

    /** A dynamic link as Play services hands it to the app it opens: its data in the launch intent, read by the served SDK. */
    private fun link(query: String) = Intent(Returning.app, MainActivity::class.java).also {
        // Only the URL carries data; its query after open? is what the routing is tested on. The
        // extra's key is the one the SDK reads from a launch intent.
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(null, "https://example.com/open?$query", 0, 0L, null, null),
            it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
    }

    /**
     * Allows 30 seconds, not the default 15, for the splash to start its next screen; !! fails the
     * test when it starts none.
     */
    private fun route(intent: Intent): Activity = AppTest.next(AppTest.launch(MainActivity::class.java, intent).get(), 30)!!.get()

    /**
     * Each nextStartedActivity call pops one intent, so the sequence drains all queued intents up
     * to the first null. It looks for one carrying the video id, retrying until waitFor's 15
     * seconds end.
     */
    private fun playerOpened(home: Activity, video: String) =
        AppTest.waitFor { generateSequence { shadowOf(home).nextStartedActivity }.any { it.getStringExtra("video_id") == video } }

    @Test
    fun videoLinkOpensThePlayerOnTheGuestHome() {
        Returning.setUp(signedIn = false)
        val home = route(link("selected=${Constants.VIDEOS}&id=vid42"))
        assertTrue(home is SPC_Home_Activity)
        // The routing itself makes the user a guest when the link arrives signed out.
        assertEquals(Constants.CLIENT_GUEST, MyApplication.userType)
        assertTrue(playerOpened(home, "vid42"))
    }

    @Test
    fun signUpLinkOpensRegistrationWithTheReferralCode() {
        Returning.setUp(signedIn = false)
        val register = route(link("selected=${Constants.SIGNUP}&referalCode=FRIEND42"))
        assertTrue(register is SPC_RegistrationActivity)
        assertEquals("FRIEND42", register.findViewById<TextView>(R.id.referalCode_txt).text.toString())
    }

    @Test
    fun sharedProjectLinkShowsTheSharedProjectToASignedInUser() {
        Returning.setUp(signedIn = true)
        // The link names the project and who shared it; for a signed-in user the home shows them
        // in a dialog.
        val home = route(link("selected=${Constants.INSTALLED}&sharedProject=P777&sharedBy=Ravi"))
        assertTrue(home is SPC_Home_Activity)
        assertTrue(AppTest.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.shareproject_subheader).text.toString()
        // Expected text is built from the same string resource, with sharedBy then sharedProject
        // as its arguments.
        assertEquals(home.getString(R.string.project_sharemessage, "Ravi", "P777"), text)
    }

    @Test
    fun notificationExtrasOpenTheNamedScreenForAGuestAndASignedInUser() {
        Returning.setUp(signedIn = false)
        // A base intent that each route copies with Intent(push), so the extras of one launch
        // don't carry into the next.
        val push = Intent(Returning.app, MainActivity::class.java)
        val guestHome = route(Intent(push).putExtra(Constants.DEEPLINK, "vid7").putExtra(Constants.PARAM, Constants.TESTIMONIALS))
        assertEquals(Constants.CLIENT_GUEST, MyApplication.userType)
        assertTrue(playerOpened(guestHome, "vid7"))

        // Switches to signed in between two launches in the same test.
        Returning.setUp(signedIn = true)
        val home = route(Intent(push).putExtra(Constants.DEEPLINK, "P103").putExtra(Constants.PARAM, Constants.INPROGRESS)
            .putExtra(Constants.GOTO, Constants.INPROGRESS)) as SPC_Home_Activity
        // The detail fragment is looked up by the tag the app adds it under, spelling included.
        assertTrue(AppTest.waitFor { home.supportFragmentManager.findFragmentByTag("inprogress_deatilfrag") != null })
        val detail = home.supportFragmentManager.findFragmentByTag("inprogress_deatilfrag") as InProgressDetail_Fragment
        // The DEEPLINK value becomes the detail fragment's PROJECTID argument.
        assertEquals("P103", detail.requireArguments().getString(Constants.PROJECTID))
        assertTrue(AppTest.server.calls.contains("POST /fetchOneProposal"))
    }
}
