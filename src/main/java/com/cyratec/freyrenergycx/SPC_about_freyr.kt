/*
 * Shows the about page in a WebView and covers it with an animated logo card for the first two
 * seconds. Before onCreate runs, attachBaseContext reads the saved language code from shared
 * preferences and wraps the base context through ContextUtils.updateLocale, so the layout is
 * inflated with that locale's resources. Back presses move through the WebView's page history
 * first, and leave the screen only when no history remains.
 */
package com.cyratec.freyrenergycx

import android.content.Context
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
import com.cyratec.freyrenergycx.Utils.CustomerAPI
import java.util.Locale

class SPC_about_freyr : AppCompatActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_s_p_c_about_freyr)

        val cardView = findViewById<CardView>(R.id.progressimg_layout)

        val img = findViewById<ImageButton>(R.id.about)
        img.setOnClickListener {
            finish()
        }
        // Glide draws the raw logo resource into the loader ImageView so the image can play inside
        // the progress card.
        Glide.with(this).load(R.raw.sunprologo).into(findViewById<View>(R.id.loader) as ImageView)

        cardView.visibility = View.VISIBLE

        // The card is hidden on a fixed 2000 ms timer that is posted from the main thread, whether
        // or not the page has finished loading.
        Handler().postDelayed({
            cardView.visibility = View.GONE
        },2000)

        // A plain WebViewClient keeps link navigation inside this view. The "aboutUs" path is
        // appended directly to CustomerAPI.LIVEAPI with no separator added.
        if (findViewById<WebView>(R.id.about1) != null)
        {
            findViewById<WebView>(R.id.about1).settings.javaScriptEnabled = true
            findViewById<WebView>(R.id.about1).webViewClient = WebViewClient()

            findViewById<WebView>(R.id.about1).webChromeClient = WebChromeClient()

            findViewById<WebView>(R.id.about1).loadUrl(CustomerAPI.LIVEAPI+"aboutUs")
        }
    }

    override fun onBackPressed() {

            if (findViewById<WebView>(R.id.about1).canGoBack()) {
                findViewById<WebView>(R.id.about1).goBack()

            } else {
                super.onBackPressed()
            }

    }


    /**
     * Sets the JVM default locale and pushes a configuration with that locale into the base
     * context's resources. API 24 and above use setLocale, and older versions assign the
     * deprecated field. Any exception is only printed.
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
            val dm = this.applicationContext?.resources?.displayMetrics
            this.baseContext?.resources?.updateConfiguration(config, dm)
        }
        catch (e: Exception){
            println(e.localizedMessage)
        }

    }

    /**
     * Runs before onCreate. If nothing is stored, the language code falls back to "en". For
     * example, a stored "hi" becomes Locale("hi").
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
