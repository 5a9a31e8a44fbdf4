/*
 * Shows the privacy policy from CustomerAPI.LIVEAPI in a WebView. A loading card with a
 * Glide-loaded image covers the page for a fixed three seconds. Back steps through the WebView
 * history before leaving, and the privacy button finishes the screen. attachBaseContext applies
 * the saved language to resources before onCreate runs.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.SharedPreferences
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
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.CustomerAPI

import java.util.Locale

class SPC_Privacy_Activity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_privacy)

        findViewById<ImageButton>(R.id.privacy).setOnClickListener {

            finish()
        }
        Glide.with(this).load(R.raw.sunprologo).into(findViewById<ImageView>(R.id.loader))
        findViewById<CardView>(R.id.progressimg_layout).visibility = View.VISIBLE
        // The card is hidden by a timer, not when the page finishes loading. Handler() takes the
        // current thread's looper, which is the main thread inside onCreate.
        val handler = Handler()
        handler.postDelayed({
            findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
        }, 3000)

        if (findViewById<WebView?>(R.id.privacyweb) != null){
            // The plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser app. The WebChromeClient lets the page's JavaScript dialogs and
            // progress events be handled.
            findViewById<WebView?>(R.id.privacyweb)!!.settings.javaScriptEnabled = true
            findViewById<WebView?>(R.id.privacyweb)!!.webViewClient = WebViewClient()
            findViewById<WebView?>(R.id.privacyweb)!!.webChromeClient = WebChromeClient()
            findViewById<WebView?>(R.id.privacyweb)!!.loadUrl(CustomerAPI.LIVEAPI+"privacyPolicy")
        }
    }
    override fun onBackPressed() {
        // Earlier pages visited inside the WebView are shown one by one before Back closes the
        // activity.
        if (findViewById<WebView?>(R.id.privacyweb)!!.canGoBack()) {
            findViewById<WebView?>(R.id.privacyweb)!!.goBack()
        } else {
            super.onBackPressed()
        }
    }
    /**
     * Reads LANGUAGECHANGE, defaulting to "en", and passes a context updated with that locale to
     * super, so strings and layouts load in that language.
     */
    override fun attachBaseContext(newBase: Context?) {
       try {
            val prefs: SharedPreferences? = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val languageToLoad = prefs?.getString(Constants.LANGUAGECHANGE, "en")!!
            val locale = Locale(languageToLoad)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }
}
