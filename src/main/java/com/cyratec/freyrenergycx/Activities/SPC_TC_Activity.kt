/*
 * Shows the terms-and-conditions page in a WebView, loaded from CustomerAPI.LIVEAPI plus
 * "termsConditions" with JavaScript enabled. A logo animation overlay is shown for a fixed two
 * seconds, whether or not the page has finished loading. The back key steps back through the
 * WebView's own history before it closes the activity. attachBaseContext runs before onCreate and
 * wraps the context in the language saved in shared preferences, so the screen's resources follow
 * that setting.
 */
package com.cyratec.freyrenergycx.Activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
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
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.CustomerAPI

import java.util.Locale

@Suppress("DEPRECATION")
class SPC_TC_Activity : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_tandc)

        findViewById<ImageButton>(R.id.tc1).setOnClickListener {
			finish()
        }
        Glide.with(this).load(R.raw.sunprologo).into(findViewById<ImageView>(R.id.loader))
        findViewById<CardView>(R.id.progressimg_layout).visibility = View.VISIBLE
        // Handler() binds to the looper of the thread running onCreate, the main thread, so the
        // hide runs on the UI thread after 2000 ms.
        Handler().postDelayed({
            findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
        }, 2000)
        if (findViewById<WebView>(R.id.tandcweb) != null) {
            val webSetting = findViewById<WebView>(R.id.tandcweb).settings
            webSetting.javaScriptEnabled = true

            // With a WebViewClient set, links open inside this WebView instead of being passed to
            // an external browser. The WebChromeClient lets the page show JavaScript dialogs and
            // report progress.
            findViewById<WebView>(R.id.tandcweb).webViewClient = WebViewClient()
            findViewById<WebView>(R.id.tandcweb).webChromeClient = WebChromeClient()

            findViewById<WebView>(R.id.tandcweb).loadUrl(CustomerAPI.LIVEAPI+"termsConditions")

        }

    }

    override fun onBackPressed() {
        // Only when the WebView has no earlier page does back fall through to the default
        // behaviour, which finishes the activity.
        if (findViewById<WebView>(R.id.tandcweb).canGoBack()) {
            findViewById<WebView>(R.id.tandcweb).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        try {
            val prefs: SharedPreferences? = newBase?.getSharedPreferences(
                MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE
            )
            // If no language has been saved, this defaults to "en".
            val language: String? = prefs?.getString(Constants.LANGUAGECHANGE, "en")
            // When newBase is null, prefs and language are null, so this throws and the exception
            // is caught below.
            val locale = Locale(language!!)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            System.out.println(e.localizedMessage)
        }
    }
    /**
     * This changes the process default locale and rewrites the base context's resource
     * configuration in place. API 24 and up use setLocale; older versions set the deprecated
     * locale field.
     */
    fun setAppLocale(localeCode: String) {
        try {
            val locale = Locale(localeCode)
            Locale.setDefault(locale)
            val configuration = Configuration()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
            }
            val dm: DisplayMetrics? = applicationContext?.resources?.displayMetrics
            baseContext?.resources?.updateConfiguration(configuration, dm)
        } catch (e: Exception) {
            System.out.println(e.localizedMessage)
        }
    }
}
