/*
 * Robolectric tests that drive the menu's logout and delete-account dialogs against the backend
 * reached through Auth. signedIn rebuilds what a login leaves behind: a server customer and token,
 * a local User row, the session preferences, the MyApplication globals and a push device
 * registered on the server. tapMenuRow hosts menuFragment in a bare activity and clicks one row.
 * Each test then checks the screen that opens, the local state through assertSignedOut, and server
 * state such as the devices, token ownership and the customer record.
 */
package com.cyratec.freyrenergycx

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.Fragments.menuFragment
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** B11 logout and delete account from the menu. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() {
        Auth.setUp()
        Auth.facebookSdk()
    }

    /** A customer signed in on this device, as a login leaves it. */
    private fun signedIn(email: String, mobile: String): String {
        Auth.newUser(email, mobile)
        val answer = Auth.post("login", """{"email":"$email","password":"Start@123"}""")
        // Reads data.token from the login reply; a failed login has no data object, so the chain
        // fails here with a NullPointerException.
        val token = JsonParser().parse(answer).asJsonObject.getAsJsonObject("data").get("token").asString
        // runBlocking is needed because the DAO call suspends; assertSignedOut later expects this
        // row to be gone.
        runBlocking { Auth.dao.addUser(User(email, "Start@123", token, "Lena", false, true)) }
        // commit rather than apply, so the values are written before any screen reads them.
        Auth.prefs.edit().putBoolean(Constants.ISLOGEDIN, true).putBoolean(Constants.ISREGISTERED, true)
            .putString(Constants.USER_ID, "x").putString(Constants.IS_MOBILENUMVERIFIED, "1").commit()
        MyApplication.token = token
        MyApplication.userType = Constants.CLIENT_USER
        // and this device registered for push, as the login registers it
        val (id, push) = Auth.thisDevice()
        // Registers this device on the server so that the device removal on logout shows up in
        // Auth.devices.
        Auth.post("registerDevice", """{"persona":"customer","device_token":"$id","device_register_token":"$push"}""", token)
        Auth.prefs.edit().putString(Constants.FCMTOCKEN, push).commit()
        return token
    }

    /** Opens the menu and taps row [position]; returns its host and the dialog shown. */
    private fun tapMenuRow(position: Int): Pair<Activity, android.app.Dialog> {
        // A bare AppCompatActivity hosts the fragment, so no other screen's code runs.
        val host = AppTest.launch(AppCompatActivity::class.java).get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, menuFragment.newInstance()).commitNow()
        val rows = host.findViewById<RecyclerView>(R.id.menu_recyclerview)
        AppTest.waitFor { rows.childCount > 0 }
        // After scrolling, the list is measured and laid out at its own size so that the row at
        // the given position is bound and findViewHolderForAdapterPosition can return it.
        rows.scrollToPosition(position)
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        rows.measure(exactly(rows.width), exactly(rows.height))
        rows.layout(rows.left, rows.top, rows.right, rows.bottom)
        // The !! fails the test if that row was not bound.
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Takes the latest dialog Robolectric saw, so the click must open exactly the expected
        // dialog.
        return host to ShadowDialog.getLatestDialog()
    }

    private fun assertSignedOut() {
        // Each default is the opposite of the expected value, so a key that is missing fails its
        // check too.
        assertFalse(Auth.prefs.getBoolean(Constants.ISLOGEDIN, true))
        assertFalse(Auth.prefs.getBoolean(Constants.ISREGISTERED, true))
        assertEquals("", Auth.prefs.getString(Constants.USER_ID, null))
        assertEquals("0", Auth.prefs.getString(Constants.IS_MOBILENUMVERIFIED, null))
        assertTrue(Auth.users().isEmpty())
    }

    @Test
    fun logoutEndsSessionAndReturnsToLoginChooser() {
        val token = signedIn("lena.acc@example.com", "9000066661")
        assertEquals(listOf(Auth.thisDevice()), Auth.devices("lena.acc@example.com"))
        // In the menu's order, position 12 opens the logout dialog and position 11 opens delete
        // account.
        val (host, dialog) = tapMenuRow(12)
        dialog.findViewById<View>(R.id.exit_btn).performClick()
        assertTrue(Auth.opens(host, spcregister::class.java))
        assertSignedOut()
        // Logout unregisters the device and revokes the token, but the customer record on the
        // server has to survive.
        assertTrue(Auth.devices("lena.acc@example.com").isEmpty())
        assertNull(Auth.ownerOf(token))
        assertNotNull(Auth.customer("lena.acc@example.com"))
    }

    @Test
    fun deleteAccountRemovesCustomerAndSession() {
        signedIn("dina.acc@example.com", "9000066662")
        val (host, dialog) = tapMenuRow(11)
        dialog.findViewById<View>(R.id.delete_btn).performClick()
        assertTrue(Auth.opens(host, spcregister::class.java))
        assertSignedOut()
        // Unlike logout, deleting the account removes the customer on the server as well.
        assertNull(Auth.customer("dina.acc@example.com"))
    }

    @Test
    fun answeringNoKeepsTheSession() {
        val token = signedIn("noor.acc@example.com", "9000066663")
        val (host, dialog) = tapMenuRow(12)
        dialog.findViewById<View>(R.id.no_btn).performClick()
        assertFalse(dialog.isShowing)
        // The condition is never true, so waitFor runs out its limit of 2 and any delayed
        // navigation has time to happen before the check below.
        AppTest.waitFor(2) { false }
        assertNull(shadowOf(host).nextStartedActivity)
        // The token still maps to the customer's id, which shows that nothing was revoked.
        assertEquals("${Auth.customer("noor.acc@example.com")!!.get("id").asString}", Auth.ownerOf(token))
        assertTrue(Auth.prefs.getBoolean(Constants.ISLOGEDIN, false))
        // The local User row from signedIn is still the only one.
        assertEquals(1, Auth.users().size)
    }
}
