/*
 * Drives the installed-project screens through Robolectric. It checks the overview figures, the
 * statistics chart, the alerts tab, the inverter login dialog, detaching the inverter, sharing
 * with family, and the project details opened from the screen's menu. Each test opens a screen
 * through Priya.installed or Priya.home, clicks views, and then reads back texts, dialogs, popup
 * menus and toasts. Tests that change a project first take a copy through Priya.copy and check the
 * stored record through Priya.project with the returned id. Dialogs are found through dialogWith,
 * which waits until the newest dialog holds the expected view.
 */
package com.cyratec.freyrenergycx

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** D6 installed overview, statistics and alerts, D7 inverter login, D8 detach, D9 share, D10 from the dashboard. */
@RunWith(RobolectricTestRunner::class)
class InstalledTest {
    @Before
    fun setUp() {
        // Runs before every test, so every screen below is opened after Priya.signIn has run.
        Priya.signIn()
    }

    /**
     * Reads a TextView's text as a String. It throws if the id is not in the activity's current
     * layout, because the view is not null-checked.
     */
    private fun text(home: SPC_Home_Activity, id: Int) = home.findViewById<TextView>(id).text.toString()

    /**
     * Returns the newest dialog only once it holds the view with the given id, so a click that
     * opens a dialog asynchronously is not checked against an older dialog that is still the
     * latest.
     */
    private fun dialogWith(id: Int): Dialog {
        // The safe call lets the check keep polling while no dialog has been shown yet, when
        // getLatestDialog gives null.
        AppTest.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun installedOverviewStatisticsAndAlerts() {
        // Overview tab first: the header, system size, total energy and today's energy are checked
        // as exact formatted strings, so any change to units or decimals fails here.
        val home = Priya.installed("Sunrise Villa")
        assertEquals("Sunrise Villa", text(home, R.id.headername_txt))
        assertEquals("5 kW", text(home, R.id.over_systemSize_txt))
        assertEquals("7.60 MWh", text(home, R.id.o_totalEnergy_txt))
        assertEquals("15.00", text(home, R.id.o_energy_txt))
        assertEquals(View.GONE, home.findViewById<View>(R.id.tabnoinverter).visibility)
        // Index 1 of overviewTablayout is the statistics tab, where the tree count is exact but
        // the CO2 figure is only checked for its unit suffix.
        Priya.tab(home, R.id.overviewTablayout, 1)
        assertEquals("297 Trees", text(home, R.id.deforestation_txt))
        assertTrue(text(home, R.id.co2_reduced_txt).endsWith("Tons"))
        val chart = home.findViewById<LineChart>(R.id.lineChart)
        // The chart's first data set starts with 3 points. After the spinner moves to position 2
        // and the looper is idled so the selection callback runs, it holds 12 points.
        assertEquals(3, chart.data!!.dataSets[0].values.size)
        home.findViewById<Spinner>(R.id.graph_spinner).setSelection(2)
        Priya.idle()
        assertEquals(12, chart.data!!.dataSets[0].values.size)
        // Index 2 is the alerts tab, whose empty state reuses the user_with_noproject_txt view.
        Priya.tab(home, R.id.overviewTablayout, 2)
        assertEquals("No critical alerts", text(home, R.id.user_with_noproject_txt))
    }

    @Test
    fun aProjectWithoutInverterShowsTheNoInverterPanel() {
        val home = Priya.installed("Lakeview Office")
        // The no-inverter panel appears only after the project data arrives, so the test waits for
        // it instead of reading it at once.
        assertTrue(AppTest.waitFor { home.findViewById<View>(R.id.tabnoinverter).visibility == View.VISIBLE })
        home.findViewById<View>(R.id.menu_img).performClick()
        // without an inverter the menu offers no detach
        assertEquals(null, ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.detach_inverter))
    }

    @Test
    fun logsInToTheInverter() {
        // Works on a copy of P102, so setting inverterDataAttached to true does not leak into
        // other tests that open P102 or Lakeview Office.
        val id = Priya.copy("P102", "Harbor Office")
        val home = Priya.installed("Harbor Office")
        home.findViewById<View>(R.id.inverter_login_btn).performClick()
        val login = dialogWith(R.id.layout_loginBtn)
        // An empty form is submitted twice, once per missing field. The username check comes
        // before the password check, so each click shows exactly one toast.
        login.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertEquals("Username is required", Auth.toast())
        login.findViewById<EditText>(R.id.inverter_email_txt).setText("harbor.office")
        login.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertEquals("Password is required", Auth.toast())
        login.findViewById<EditText>(R.id.inverter_password_txt).setText("sun123")
        login.findViewById<View>(R.id.layout_loginBtn).performClick()
        // Success shows a second dialog. The identity check against login makes sure the message
        // is read from that new dialog, not from the login dialog.
        assertTrue(AppTest.waitFor { ShadowDialog.getLatestDialog() !== login && ShadowDialog.getLatestDialog().isShowing })
        assertEquals("We have configured your inverter details successfully, please refresh after 5-10 mins to track your energy production.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The server record is read back as a string field, so the flag is compared as "true"
        // rather than as a boolean.
        assertEquals("true", Priya.project(id).get("inverterDataAttached").asString)
        assertEquals(false, login.isShowing)
        assertEquals(View.GONE, home.findViewById<View>(R.id.tabnoinverter).visibility)
    }

    @Test
    fun aFailedInverterLoginKeepsTheProjectUnattached() {
        val id = Priya.copy("P102", "Dockside Office")
        val home = Priya.installed("Dockside Office")
        home.findViewById<View>(R.id.inverter_login_btn).performClick()
        val login = dialogWith(R.id.layout_loginBtn)
        // These credentials are rejected by the server with "UserName already exists.", which
        // keeps the login dialog open and leaves the copied project unattached.
        login.findViewById<EditText>(R.id.inverter_email_txt).setText("priya.villa")
        login.findViewById<EditText>(R.id.inverter_password_txt).setText("inverter1")
        login.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertTrue(AppTest.waitFor { Auth.toast() == "UserName already exists." })
        assertTrue(login.isShowing)
        assertEquals("false", Priya.project(id).get("inverterDataAttached").asString)
    }

    @Test
    fun inverterLoginFromTheHomeProjectCardChecksItsFields() {
        // The home list's card for Lakeview Office offers the same login dialog, but its
        // validation is different: an empty username gets the email message, and a missing
        // password gets the length message.
        val home = Priya.home(R.id.home)
        val card = Priya.row(Priya.list(home, R.id.project_recycleview), "Lakeview Office")
        assertTrue(Priya.texts(card).contains("Login to the inverter"))
        card.findViewById<View>(R.id.loginbtn).performClick()
        val login = dialogWith(R.id.layout_loginBtn)
        login.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertEquals("Please enter a valid email id", Auth.toast())
        login.findViewById<EditText>(R.id.inverter_email_txt).setText("priya.villa")
        login.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertEquals("Password must be at least 8 characters long", Auth.toast())
        login.findViewById<EditText>(R.id.inverter_password_txt).setText("inverter1")
        login.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertTrue(AppTest.waitFor { Auth.toast() == "UserName already exists." })
        assertTrue(login.isShowing)
        // The card path writes nothing on failure, so the seeded P102 record itself still reads
        // "false".
        assertEquals("false", Priya.project("P102").get("inverterDataAttached").asString)
    }

    @Test
    fun detachesTheInverter() {
        // A copy of P101 starts with an inverter attached, since its no-inverter panel is hidden
        // before the detach.
        val id = Priya.copy("P101", "Willow Cottage")
        val home = Priya.installed("Willow Cottage")
        assertEquals(View.GONE, home.findViewById<View>(R.id.tabnoinverter).visibility)
        home.findViewById<View>(R.id.menu_img).performClick()
        Priya.pick(R.id.detach_inverter)
        // Detaching needs the confirmation dialog's yes button. The panel then turns visible
        // asynchronously, and the stored flag becomes "false".
        dialogWith(R.id.yes_btn).findViewById<View>(R.id.yes_btn).performClick()
        assertTrue(AppTest.waitFor { home.findViewById<View>(R.id.tabnoinverter).visibility == View.VISIBLE })
        assertEquals("false", Priya.project(id).get("inverterDataAttached").asString)
    }

    @Test
    fun sharesAProjectWithFamily() {
        val id = Priya.copy("P101", "Jasmine House")
        val home = Priya.installed("Jasmine House")
        home.findViewById<View>(R.id.share_image).performClick()
        val share = dialogWith(R.id.family_mobile_txt)
        val mobile = share.findViewById<EditText>(R.id.family_mobile_txt)
        // With the field empty, validation sets an error on the EditText instead of showing a
        // toast.
        share.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertEquals("Please enter a valid phone number", mobile.error?.toString())
        // Five digits get the "Phone number is required" toast. Only the ten-digit number passes,
        // closes the dialog, and is stored as the first entry of _sharedWith.
        mobile.setText("12345")
        share.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertEquals("Phone number is required", Auth.toast())
        mobile.setText("9000012345")
        share.findViewById<View>(R.id.layout_loginBtn).performClick()
        assertEquals(false, share.isShowing)
        assertTrue(AppTest.waitFor { Auth.toast() == "Project shared successfully." })
        assertEquals("9000012345", Priya.project(id).getAsJsonArray("_sharedWith")[0].asString)
    }

    @Test
    fun projectDetailsFromTheDashboardNameStorageSystems() {
        // The copy's category is overridden before the screen opens. The details fragment still
        // shows "Solar Storage" and 20 kW for it.
        Priya.copy("P102", "Granary Works") { addProperty("category", "solar energy") }
        val home = Priya.installed("Granary Works")
        home.findViewById<View>(R.id.menu_img).performClick()
        Priya.pick(R.id.install_project)
        // The details fragment is looked up by its tag constant. The !! and requireView both throw
        // if the menu pick did not add it or its view was not created.
        val details = home.supportFragmentManager.findFragmentByTag(com.cyratec.freyrenergycx.Utils.Constants.PROJECTDETAILSFRAG)!!.requireView()
        assertEquals("Granary Works", details.findViewById<TextView>(R.id.projectname_txt).text.toString())
        assertEquals("Solar Storage", details.findViewById<TextView>(R.id.systemtypelayout_txt).text.toString())
        assertEquals("20 kW", details.findViewById<TextView>(R.id.systemsize_layouttxt).text.toString())
    }
}
