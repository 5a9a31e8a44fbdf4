/*
 * Opens an external survey form in a WebView and marks in shared preferences that the survey has
 * been shown. An animated logo card covers the page for its first four seconds. As on the about
 * screen, attachBaseContext applies the saved language before the layout is inflated. Back presses
 * walk through the WebView's history, and the WebView is destroyed just before the activity
 * closes.
 */
package com.cyratec.freyrenergycx

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.util.Locale

class SPC_freyr_Survey : AppCompatActivity() {

    /**
     * Holds the app's shared preferences. It is null until onCreate assigns it.
     */
    var prefs: SharedPreferences? = null
    var validateResponse = ValidateResponse()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All setup shares one try block, so an exception at any step prints its message and skips
        // every later step. For example, the WebView may never get a URL.
        try {

            prefs = getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)


            setContentView(R.layout.activity_survey)

            Glide.with(this).load(R.raw.sunprologo)
                .into(findViewById<View>(R.id.loader) as ImageView)
            findViewById<CardView>(R.id.progressimg_layout).visibility = View.VISIBLE
            // Here the loader stays up for 4000 ms, twice as long as on the about screen.
            Handler().postDelayed({
                findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
            }, 4000)

            prefs = getSharedPreferences(
                MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE
            )
            // The ISSURVEYSHOWN flag is set as soon as this screen opens, not when the form is
            // submitted. commit() writes it synchronously before the page load starts.
            prefs?.edit()?.putBoolean(Constants.ISSURVEYSHOWN, true)?.commit()

            findViewById<ImageButton>(R.id.survey).setOnClickListener {
                finish()
            }

            // JavaScript is enabled for the form page, and the WebViewClient keeps navigation
            // inside the view.
            if (findViewById<WebView>(R.id.survey_web) != null) {
                findViewById<WebView>(R.id.survey_web).settings.javaScriptEnabled = true
                findViewById<WebView>(R.id.survey_web).webViewClient = WebViewClient()

                findViewById<WebView>(R.id.survey_web).webChromeClient = WebChromeClient()
                findViewById<WebView>(R.id.survey_web).loadUrl(
                    "https://zfrmz.com/IOlDLGonImzwXb3cJgPD")
            }
        }
        catch (e: Exception){
            println(e.localizedMessage)
        }
    }

    override fun onBackPressed() {

        // Logs the default locale before and after handling the press.
        println("Before"+Locale.getDefault())
        if (findViewById<WebView>(R.id.survey_web).canGoBack()) {
            findViewById<WebView>(R.id.survey_web).goBack()
        }
        else {
            // The WebView is destroyed only on the final back press, when it has no history left.
            findViewById<WebView>(R.id.survey_web).destroy()
            super.onBackPressed()
        }
        println("After"+Locale.getDefault())
    }

    /**
     * Unlike the about screen, this version updates the application context's resources rather
     * than the base context's. It also builds a configuration context from the same config.
     */
    fun setAppLocale(localeCode: String) {
        try {
            val locale = Locale(localeCode)
            Locale.setDefault(locale)
            val config = Configuration()
            if (Build.VERSION.SDK_INT >= 24) {
                config.setLocale(locale)
            } else {
                @Suppress("DEPRECATION")
                config.locale = locale
            }
            @Suppress("DEPRECATION")
            this.applicationContext?.resources?.let { it.updateConfiguration(config, it.displayMetrics) }
            this.applicationContext?.createConfigurationContext(config)


        }
        catch (e: Exception){
            println(e.localizedMessage)
        }
    }

    /**
     * Runs before onCreate and reads the saved language code, using "en" when none is stored. The
     * base context is then wrapped with that locale, so resources resolve in the chosen language.
     */
    override fun attachBaseContext(base: Context?) {
        try {


            val pref = base?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val languagecode = pref?.getString(Constants.LANGUAGECHANGE, "en")
            val loc = Locale(languagecode!!)
            super.attachBaseContext(base?.let { ContextUtils.updateLocale(it, loc) })


        }
        catch (e: Exception){
            println(e.localizedMessage)
        }
    }
}
