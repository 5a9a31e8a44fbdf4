/*
 * Covers the profile, edit-profile, survey and settings screens reached from the Home Menu tab,
 * plus Session, which creates and signs in a customer and opens menu rows. Each test starts with
 * Session.signIn, which writes a customer into the test server and sets the app's login globals
 * and preferences. openMenuRow then launches Home on its Menu tab and taps one row, and fragment
 * waits for a tagged fragment's view. openEdit builds on these to reach the edit fragment from the
 * profile screen. signIn returns the same JsonObject it stores on the server, so tests read
 * server-side changes straight from it.
 */
package com.cyratec.freyrenergycx

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Profilechangepassword_Activity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.obj
import stubs.server.s
import java.io.ByteArrayOutputStream
import java.io.File

/** P1 view profile, P2 edit profile and photo, P9 feedback survey, P10 settings: reached from the Home menu tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun setUp() {
        AppTest.setUp()
    }

    @Test
    fun profileShowsTheSignedInUser() {
        // c is the customer record held on the server, so the checks compare screen text with its
        // stored email, phone and id.
        val c = Session.signIn("Asha Rao")
        val home = Session.openMenuRow(0)
        val profile = Session.fragment(home, "ProfileScreen")
        assertTrue(AppTest.waitFor { Session.text(profile, R.id.fullname) == "Asha Rao" })
        assertEquals(c.s("email"), Session.text(profile, R.id.email))
        assertEquals(c.s("phone"), Session.text(profile, R.id.phone_txt))
        // The screen shows "CUS-" followed by the numeric id, e.g. "CUS-12" for id 12.
        assertEquals("CUS-${c.s("id")}", Session.text(profile, R.id.customer_id))
        // The badge holds the first letter of each of the two words in the name.
        assertEquals("AR", Session.text(profile, R.id.profile_user_chars))
    }

    @Test
    fun refusedProfileRequestHidesTheLoader() {
        Session.signIn("Asha Rao")
        // Replaces the token with one signIn never registered, so the server refuses the profile
        // request; the test checks only that the loader is then hidden.
        MyApplication.token = "tok-stale"
        val profile = Session.fragment(Session.openMenuRow(0), "ProfileScreen")
        assertTrue(AppTest.waitFor { profile.requireView().findViewById<View>(R.id.progressimg_layout).visibility == View.GONE })
    }

    @Test
    fun editedProfileIsSavedAndShown() {
        val c = Session.signIn("Asha Rao")
        val (home, edit) = openEdit()
        // The address stored by signIn is prefilled in the edit form.
        assertEquals("7 Lake Road, Pune", Session.text(edit, R.id.edit_address_txt))
        edit.requireView().findViewById<EditText>(R.id.edit_fullName_txt).setText("Asha Menon")
        edit.requireView().findViewById<Spinner>(R.id.gender_spinner).setSelection(1) // after the hint: Male
        edit.requireView().findViewById<Button>(R.id.profile_save_btn).performClick()
        // Saving closes the edit fragment; the test waits until it is gone before reading the
        // toast and the server record.
        assertTrue(AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(Constants.EDIT_PROFILE_FRAGMENT) == null })
        assertEquals("Profile updated successfully!", ShadowToast.getTextOfLatestToast())
        assertEquals("Asha Menon", c.s("name"))
        assertEquals("Male", c.s("gender"))
        // The profile fragment shows the new name once the edit fragment has closed.
        val profile = Session.fragment(home, "ProfileScreen")
        assertTrue(AppTest.waitFor { Session.text(profile, R.id.fullname) == "Asha Menon" })
    }

    @Test
    fun editNeedsNameAndAddress() {
        // Signed in with no address, so the save is refused after the name passes.
        Session.signIn("Asha Rao", address = null)
        val (_, edit) = openEdit()
        // Counts update calls made so far, so the later comparison shows the refused saves sent
        // nothing.
        val before = AppTest.server.calls.count { it.endsWith("customers/update") }
        val name = edit.requireView().findViewById<EditText>(R.id.edit_fullName_txt)
        // A name of only spaces counts as empty.
        name.setText("  ")
        edit.requireView().findViewById<Button>(R.id.profile_save_btn).performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enteryourname), name.error)
        name.setText("Asha Rao")
        edit.requireView().findViewById<Button>(R.id.profile_save_btn).performClick()
        assertEquals("Please select address", ShadowToast.getTextOfLatestToast())
        // Waits out the full limit of 3 with a condition that never holds, so a late request would
        // reach the server before the count.
        AppTest.waitFor(3) { false }
        assertEquals(before, AppTest.server.calls.count { it.endsWith("customers/update") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen decodes the photo to show it
    fun newPhotoFromCameraIsUploaded() {
        val c = Session.signIn("Asha Rao")
        val app = RuntimeEnvironment.getApplication()
        // Grants both permissions up front, so tapping the photo button opens the chooser rather
        // than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (home, edit) = openEdit()
        edit.requireView().findViewById<ImageButton>(R.id.edit_uploadpic1).performClick()
        // Item 0 of the chooser starts the capture intent, checked by its action below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // Take Photo
        val camera = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // the camera writes its picture where it was asked to
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // Resolves the EXTRA_OUTPUT uri the app gave the camera to a file path through the DATA
        // column, creates its folder and writes the picture there.
        app.contentResolver.query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); File(it.getString(0)).apply { parentFile!!.mkdirs() }.writeBytes(photo) }
        // Delivers RESULT_OK for the capture intent with no data, so the app must read the picture
        // from the file it named.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null)
        edit.requireView().findViewById<Button>(R.id.profile_save_btn).performClick()
        assertTrue(AppTest.waitFor { c.s("profileImage") != null })
        // The server keeps uploads by file name, the last segment of the stored profileImage URL,
        // and those bytes must equal the written picture.
        assertTrue(AppTest.server.state.uploads[c.s("profileImage")!!.substringAfterLast('/')]!!.contentEquals(photo))
        // The app's cached picture URL follows the server's new value.
        assertTrue(AppTest.waitFor { MyApplication.PROFILEPIC == c.s("profileImage") })
    }

    @Test
    fun photoNeedsCameraAndStoragePermission() {
        Session.signIn("Asha Rao")
        val (home, edit) = openEdit()
        edit.requireView().findViewById<ImageButton>(R.id.edit_uploadpic1).performClick()
        // With no permissions granted, tapping the photo button requests them instead of opening
        // the chooser.
        val asked = shadowOf(home).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        // Answers every requested permission with PERMISSION_DENIED.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // Gives the denial toast one wait unit to be posted.
        AppTest.waitFor(1) { false }
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun surveyFromMenuOpensTheFormAndIsRemembered() {
        Session.signIn("Asha Rao")
        // Menu row 8 starts the survey activity.
        val home = Session.openMenuRow(8)
        val survey = AppTest.next(home)!!.get()
        assertTrue(survey is SPC_freyr_Survey)
        assertEquals("https://zfrmz.com/IOlDLGonImzwXb3cJgPD", shadowOf(survey.findViewById<android.webkit.WebView>(R.id.survey_web)).lastLoadedUrl)
        // Opening the survey records in preferences that it has been shown.
        assertTrue(survey.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(Constants.ISSURVEYSHOWN, false))
    }

    @Test
    fun settingsOpenChangePassword() {
        Session.signIn("Asha Rao")
        // Menu row 6 adds the settings fragment.
        val home = Session.openMenuRow(6)
        val settings = Session.fragment(home, "settings")
        settings.requireView().findViewById<ImageButton>(R.id.changePwd_btn).performClick()
        assertEquals(SPC_Profilechangepassword_Activity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    private fun openEdit(): Pair<SPC_Home_Activity, Fragment> {
        val home = Session.openMenuRow(0)
        val profile = Session.fragment(home, "ProfileScreen")
        // Waits until the profile shows the signed-in name, so the edit button opens a filled
        // form.
        assertTrue(AppTest.waitFor { Session.text(profile, R.id.fullname) == MyApplication.userName })
        profile.requireView().findViewById<Button>(R.id.profile_edit_btn).performClick()
        return home to Session.fragment(home, Constants.EDIT_PROFILE_FRAGMENT)
    }
}

/** A signed-in customer of the test's own, and the Home menu tab. */
internal object Session {
    /** Adds a customer to the stand-in and signs them in on the device as a login leaves it. */
    fun signIn(name: String, address: String? = "7 Lake Road, Pune"): JsonObject {
        val s = AppTest.server.state
        // The lock makes taking the next id and registering the customer and its token one step
        // for any other code that locks the state.
        val c = synchronized(s) {
            val id = "${s.nextId()}"
            // The phone is "97000" plus the id padded to five digits, so id 12 gives 9700000012.
            obj("id" to id, "customer_id" to "CUS-$id", "name" to name, "email" to "user$id@example.com", "phone" to "97000${id.padStart(5, '0')}",
                "password" to "Pass@123", "login_type" to "normal", "gender" to "Female", "address" to address, "city" to "Pune",
                "country_name" to "India", "mobileVerified" to "1", "devices" to JsonArray()).also {
                s.customers.add(it)
                // Maps the token to the id, so the server resolves requests carrying it to this
                // customer.
                s.tokens["tok-$id"] = id
            }
        }
        // The globals below mirror a finished login, and the token must match the one just
        // registered.
        MyApplication.token = "tok-${c.s("id")}"
        MyApplication.userType = Constants.CLIENT_USER
        MyApplication.userName = name
        MyApplication.userEmail = c.s("email")!!
        MyApplication.userPhone = c.s("phone")!!
        MyApplication.ISADSHOW = true
        // commit writes synchronously, so the logged-in, registered and tooltip-shown flags are
        // stored before any screen launches.
        RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREF_NAME, 0).edit()
            .putBoolean(Constants.ISTOOLTIPSHOWN, true).putBoolean(Constants.ISLOGEDIN, true)
            .putBoolean(Constants.ISREGISTERED, true).putBoolean("isNotificationOn", true).commit()
        return c
    }

    /** Home opened on its Menu tab, with menu row [row] tapped. */
    fun openMenuRow(row: Int): SPC_Home_Activity {
        // The navigation extra opens Home directly on its Menu tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), SPC_Home_Activity::class.java)
            .putExtra(SPC_Home_Activity.PARAM_NAVIGATION_ID, R.id.menu)
        val home = AppTest.launch(SPC_Home_Activity::class.java, intent).get()
        clickRow(home.findViewById(R.id.menu_recyclerview), row)
        return home
    }

    fun clickRow(list: RecyclerView, row: Int) {
        // A row has a view holder only once the adapter is set and the row is laid out, so this
        // waits for the adapter, scrolls the row into view, waits for the holder, then clicks.
        AppTest.waitFor { list.adapter != null }
        list.scrollToPosition(row)
        AppTest.waitFor { list.findViewHolderForAdapterPosition(row) != null }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // A wait that never succeeds, giving the click's effects one unit to run.
        AppTest.waitFor(1) { false }
    }

    fun fragment(home: SPC_Home_Activity, tag: String): Fragment {
        // Waits for the fragment's view, not just the fragment, so callers can read its widgets;
        // the !! fails the test if it never appeared.
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return home.supportFragmentManager.findFragmentByTag(tag)!!
    }

    fun text(f: Fragment, id: Int): String = f.requireView().findViewById<TextView>(id).text.toString()
}
