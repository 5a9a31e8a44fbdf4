package com.cyratec.freyrenergycx

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cyratec.freyrenergycx.Activities.PdfWebview
import com.cyratec.freyrenergycx.Activities.SPCImageDisplay_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D11 project documents and the PDF and image views. */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    /**
     * Read through a getter on each use rather than stored when the test instance is built.
     */
    private val base get() = AppTest.server.baseUrl

    @Before
    fun setUp() {
        Priya.signIn()
        MyApplication.ADURL = false
    }

    /** Menu → DOCUMENTS: the folders screen. */
    private fun folders(token: String = "seed-token-priya"): SPC_Home_Activity {
        val home = Priya.home(R.id.menu, token)
        Priya.row(Priya.list(home, R.id.menu_recyclerview), home.getString(R.string.DOCUMENTS)).performClick()
        Priya.idle()
        return home
    }

    @Test
    fun opensProjectDocumentsFromTheMenu() {
        val home = folders()
        val folder = Priya.row(Priya.list(home, R.id.documents_recyclerview), "Sunrise Villa")
        // The folder row shows its file count as text; here four files.
        assertTrue(Priya.texts(folder).contains("4 Files"))
        folder.performClick()
        Priya.idle()
        assertEquals("Sunrise Villa", home.findViewById<TextView>(R.id.document_projectname).text.toString())
        val files = Priya.list(home, R.id.documentlist_recyclerview)
        // The list holds the four files the folder row counted.
        assertEquals(4, files.adapter!!.itemCount)
        Priya.row(files, "Site Photo.png").performClick()
        val image = AppTest.next(home)!!.get()
        assertTrue(image is SPCImageDisplay_Activity)
        assertEquals("${base}img/site-P101.png", image.intent.getStringExtra(Constants.PDFURL))
        Priya.row(files, "Panel Warranty.pdf").performClick()
        val pdf = AppTest.next(home)!!.get() as PdfWebview
        assertEquals("${base}files/warranty-P101.pdf", MyApplication.pdfUrl)
        // The WebView loads a URL ending in url= plus the encoded PDF address. Uri.encode turns
        // ':' into %3A and '/' into %2F.
        assertTrue(shadowOf(pdf.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("url=${Uri.encode("${base}files/warranty-P101.pdf")}"))
        pdf.findViewById<View>(R.id.pdfdownload_btn).performClick()
        // The download button hands the PDF address to whatever app views it, as an ACTION_VIEW
        // intent.
        val download = shadowOf(pdf).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("${base}files/warranty-P101.pdf", download.dataString)
    }

    @Test
    fun aUserWithoutDocumentsIsToldSo() {
        val home = folders("seed-token-ravi")
        // Waited for, because the empty folder list arrives over HTTP before the message shows.
        assertTrue(AppTest.waitFor { home.findViewById<View>(R.id.nodocuments_txt).visibility == View.VISIBLE })
    }

    @Test
    fun projectFilesFromTheInstalledDashboard() {
        // Sets up a project built from P102 but named Silo Depot, with an empty _documents array,
        // so the dashboard has a project without files.
        Priya.copy("P102", "Silo Depot") { add("_documents", JsonArray()) }
        val home = Priya.installed("Lakeview Office")
        home.findViewById<View>(R.id.menu_img).performClick()
        Priya.pick(R.id.project_files)
        val files = Priya.list(home, R.id.documentlist_recyclerview)
        assertEquals("Lakeview Office", home.findViewById<TextView>(R.id.document_projectname).text.toString())
        Priya.row(files, "Net Meter Approval.pdf")
        // a project without files says so
        val other = Priya.installed("Silo Depot")
        other.findViewById<View>(R.id.menu_img).performClick()
        Priya.pick(R.id.project_files)
        // The safe call lets the wait go on while the view is not yet in the layout.
        assertTrue(AppTest.waitFor { other.findViewById<View>(R.id.nofiles_txt)?.visibility == View.VISIBLE })
    }

    @Test
    fun aPdfWithoutAnAddressCannotBeDownloaded() {
        // An empty address is what the download button must refuse.
        MyApplication.pdfUrl = ""
        val pdf = AppTest.launch(PdfWebview::class.java).get()
        pdf.findViewById<View>(R.id.pdfdownload_btn).performClick()
        assertEquals("Can't be downloaded", Auth.toast())
        // Refusing means no activity is started at all.
        assertEquals(null, shadowOf(pdf).nextStartedActivity)
    }
}
