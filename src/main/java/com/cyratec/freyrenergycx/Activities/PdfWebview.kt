/*
 * Displays the PDF at MyApplication.pdfUrl inside a WebView by loading it through an embedded
 * online document viewer. A progress overlay covers the view until a page finishes loading. A
 * blank-titled first load is retried once by reload. A download button hands the raw address to
 * another app with ACTION_VIEW and is hidden when MyApplication.ADURL is true. attachBaseContext
 * runs before onCreate and wraps the context in the saved language locale.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

class PdfWebview : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_webview)
        // The overlay is shown and raised above the WebView, and it stays there until
        // onPageFinished hides it.
        findViewById<View>(R.id.llProgressBar).isVisible = true
        findViewById<View>(R.id.llProgressBar).bringToFront()
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Overview mode with a wide viewport fits the page width to the screen. Pinch zoom stays
        // on, while the on-screen zoom buttons are hidden below.
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.webView).settings.displayZoomControls = false
        // The address is read once here. The download click checks MyApplication.pdfUrl again but
        // opens this captured value.
        val pdfUrl = MyApplication.pdfUrl
        findViewById<ImageView>(R.id.navigate_back).setOnClickListener {
            finish()
        }
        // When ADURL is true the button is hidden, so its click listener cannot be reached.
        if (MyApplication.ADURL) {
            findViewById<ImageView>(R.id.pdfdownload_btn).isVisible = false
        }
        findViewById<ImageView>(R.id.pdfdownload_btn).setOnClickListener {
            if (MyApplication.pdfUrl.isNotEmpty()) {
                // ACTION_VIEW hands the address to whichever app handles it; an empty address
                // shows a toast instead.
                var browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl))
                startActivity(browserIntent)
            } else {
                toast(this,"Can't be downloaded")
            }
        }

        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient(){
            private var reloaded = false
            // Loading the address itself and returning true keeps every link inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let { view?.loadUrl(it) }
                return true
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                try {
                    // An empty page title is treated as a failed viewer load and triggers a
                    // reload. Later empty-title finishes do not reload again.
                    if (view?.title == "" && !reloaded) {
                        reloaded = true
                        view.reload()
                    }
                } catch (e: Exception) {
                    println(e.localizedMessage)
                }
                super.onPageFinished(view, url)
                // The overlay is hidden on every finish, including the one that triggered the
                // reload, so the retry runs without the overlay.
                findViewById<View>(R.id.llProgressBar).isVisible = false
            }
        }

        // The PDF address is encoded into the viewer's url parameter.
        findViewById<WebView>(R.id.webView).loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(pdfUrl)}")
    }
    override fun attachBaseContext(newBase: Context?) {
        // Apply the saved language
        try{
            val session: SharedPreferences? = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            // The stored language code defaults to "en"; a stored "hi", for example, becomes
            // Locale("hi") and is applied through ContextUtils.updateLocale.
            val languageToLoad = session?.getString(Constants.LANGUAGECHANGE,"en")
            val locale = Locale(languageToLoad!!)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }
}
