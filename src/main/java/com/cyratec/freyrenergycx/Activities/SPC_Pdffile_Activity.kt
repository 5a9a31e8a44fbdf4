/*
 * Shows a PDF bundled in the app's assets, named by the Constants.PDFURL intent extra, inside a
 * PDFView. The toolbar's navigation button closes the screen. Before onCreate runs,
 * attachBaseContext wraps the base context with the language code saved in shared preferences,
 * defaulting to English.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pdfview.PDFView
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

class SPC_Pdffile_Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pdfview_layout)

        findViewById<Toolbar>(R.id.toolbar).title=""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }



        // The value is passed to fromAsset, so it is read as an asset path; a missing extra leaves
        // the view empty.
        val pdfname = intent.getStringExtra(Constants.PDFURL)
        if (pdfname != null) {
            findViewById<PDFView>(R.id.activityMainPdfView).fromAsset(pdfname).show()
        }

    }

    override fun attachBaseContext(newBase: Context?) {
        try {
            val prefs: SharedPreferences? = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            // If no language has been saved, the default "en" gives Locale("en").
            val languageToLoad = prefs?.getString(Constants.LANGUAGECHANGE, "en")!!
            val locale = Locale(languageToLoad)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }
}
