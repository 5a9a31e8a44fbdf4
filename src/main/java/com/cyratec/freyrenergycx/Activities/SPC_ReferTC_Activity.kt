/*
 * Shows the referral terms-and-conditions screen, with the terms heading in a separate title text
 * view inside the toolbar. The toolbar's navigation action closes the screen. Like the other
 * screens, it wraps its base context in the saved language.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

class SPC_ReferTC_Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refertc)
        findViewById<Toolbar>(R.id.toolbarwithtitle).title = ""
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.termsconditions)

        // The toolbar becomes the action bar before its navigation listener is set.
        setSupportActionBar(findViewById(R.id.toolbarwithtitle))

        findViewById<Toolbar>(R.id.toolbarwithtitle).setNavigationOnClickListener {
            finish()
        }
    }


    /**
     * Applies the saved language, defaulting to "en", through ContextUtils.updateLocale before the
     * layout's strings are resolved; exceptions are printed.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val prefs = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            var language = prefs?.getString(Constants.LANGUAGECHANGE, "en")
            val locale = Locale(language!!)

            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }



}
