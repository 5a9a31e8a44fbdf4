package com.cyratec.freyrenergycx

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.PdfWebview
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Pdffile_Activity
import com.cyratec.freyrenergycx.Fragments.SPCEnergyreportsFragment
import com.cyratec.freyrenergycx.Utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.obj

/** G1: the energy reports list, and a report's PDF opened. */
@RunWith(RobolectricTestRunner::class)
class EnergyReportTest {
    /**
     * The signed-in customer's id, used as the projects' owner and inside their ids, so each
     * test's projects are its own.
     */
    private lateinit var customerId: String

    @Before
    fun setUp() {
        AppTest.setUp()
        customerId = signInNewCustomer("Lakshmi Iyer", Constants.CLIENT_PROJECT)
    }

    private fun addInstalledProject(id: String) = synchronized(AppTest.server.state) {
        // _inverterId is INV- plus the project id, and reappears in the report PDF's file name
        // checked below.
        AppTest.server.state.projects.add(obj("id" to id, "_owner" to customerId, "projectName" to "Roof $id", "status" to "installed",
            "customerType" to "residential", "systemSize" to "5", "_inverterId" to "INV-$id"))
    }

    @Test
    fun menuListsReportsAndOpensOnesPdf() {
        addInstalledProject("E$customerId")
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        // The menu row opened here leads to the energy reports list.
        val list = openMenuRow(home, 2, "EnergyReport")
        // The wait's result is ignored; the assert that follows gives the readable failure.
        AppTest.waitFor { text(list, R.id.fragment_title) == "Energy Reports (6)" }
        assertEquals("Energy Reports (6)", text(list, R.id.fragment_title))
        val rows = list.findViewById<RecyclerView>(R.id.proposals_recyclerview)
        AppTest.waitFor { rows.findViewById<View>(R.id.Pdownload_img) != null }
        assertTrue(text(rows, R.id.proposalName_txt).startsWith("Roof E$customerId - "))
        rows.findViewById<View>(R.id.Pdownload_img).performClick()
        val viewer = AppTest.next(home)!!.get()
        assertTrue(viewer is PdfWebview)
        val shown = shadowOf(viewer.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The loaded URL must end with the encoded address
        // files/energy-report-INV-E<id>-YYYY-MM-01.pdf, with a four-digit year, a two-digit month
        // and day 01. The URL is also the failure message.
        assertTrue(shown, shown.matches(Regex(".*url=http%3A%2F%2F.*%2Ffiles%2Fenergy-report-INV-E$customerId-\\d{4}-\\d{2}-01\\.pdf")))
    }

    @Test
    fun installedProjectShowsOnlyItsOwnReports() {
        // Two projects of the same customer; only B's reports may show.
        addInstalledProject("A$customerId")
        addInstalledProject("B$customerId")
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        // The fragment is made directly, with PROJECTID naming project B.
        val reports = SPCEnergyreportsFragment().apply { arguments = Bundle().apply { putString(Constants.PROJECTID, "B$customerId") } }
        home.supportFragmentManager.beginTransaction().add(R.id.frame1, reports, Constants.ENERGYREPORT).commit()
        // view is null until the fragment has created it, so the wait checks for that first.
        AppTest.waitFor { reports.view?.let { text(it, R.id.fragment_title) } == "Energy Reports (6)" }
        assertEquals("Energy Reports (6)", text(reports.requireView(), R.id.fragment_title))
        assertTrue(texts(reports.requireView(), R.id.proposalName_txt).all { it.startsWith("Roof B$customerId") })
    }

    @Test
    fun withoutReportsTheBundledOnesOpenTheirPdf() {
        // No project is added, so the new customer has none and the bundled reports are listed.
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        val list = openMenuRow(home, 2, "EnergyReport")
        AppTest.waitFor { text(list, R.id.fragment_title) == "Energy Reports (2)" }
        assertEquals("Energy Reports (2)", text(list, R.id.fragment_title))
        val rows = list.findViewById<RecyclerView>(R.id.proposals_recyclerview)
        AppTest.waitFor { rows.findViewById<View>(R.id.Pdownload_img) != null }
        rows.findViewById<View>(R.id.Pdownload_img).performClick()
        val pdf = AppTest.next(home)!!.get()
        assertTrue(pdf is SPC_Pdffile_Activity)
        // Opening and closing the asset proves that PDFURL names a file in the app's assets,
        // because open throws when it is missing.
        pdf.assets.open(pdf.intent.getStringExtra(Constants.PDFURL)!!).close()
    }
}
