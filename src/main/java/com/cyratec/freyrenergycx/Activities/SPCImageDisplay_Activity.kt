/*
 * Shows one image that Glide loads from the URL passed in the intent extra Constants.PDFURL. The
 * image sits under a toolbar whose navigation button closes the screen. Before any resources load,
 * attachBaseContext switches the activity to the language stored in shared preferences.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import java.util.Locale

class SPCImageDisplay_Activity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.imagedisplay_activity)

        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        try {

            val pdfUrl = intent.getStringExtra(Constants.PDFURL)
            // Without the extra, the ImageView keeps whatever the layout gives it. Glide loads
            // asynchronously, so a failed load does not reach this catch.
            if (pdfUrl != null) {

                Glide.with(this).load(pdfUrl).into(findViewById<ImageView>(R.id.document_image))

            }

        } catch (e: Exception) {
            println(e.localizedMessage)
        }

    }

    override fun attachBaseContext(newBase: Context?) {
        try {
            val languagePreference = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            // Falls back to "en" when no language has been saved under Constants.LANGUAGECHANGE.
            val language = languagePreference?.getString(Constants.LANGUAGECHANGE, "en")!!
            val locale = Locale(language)
            // The context returned by ContextUtils.updateLocale for that locale becomes the
            // activity's base context, so later string lookups use the saved language.
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }

    }
}
