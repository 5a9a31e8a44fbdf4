/*
 * Shows one blog or case-study item in a WebView, reading its type, HTML markup, id and title from
 * fields on MyApplication. onCreate sets the title from the type, loads the markup and keeps a
 * progress card visible until a page finishes. The share button turns the id and type into a deep
 * link, shortens it with Firebase Dynamic Links and offers the text through the system chooser.
 * The language comes from a saved preference applied in attachBaseContext.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.google.firebase.dynamiclinks.ktx.component1
import com.google.firebase.dynamiclinks.ktx.component2
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import kotlinx.coroutines.launch
import java.util.Locale

class Blogs_WebFragment : BaseActivity() {
  var prefs: SharedPreferences? = null

  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)
    setContentView(R.layout.blogs_webview)
    // Glide loads the raw sunprologo resource into the loader image, which sits inside the
    // progress card shown next.
    Glide.with(this).load(R.raw.sunprologo).into(findViewById<ImageView>(R.id.loader))
    findViewById<CardView>(R.id.progressimg_layout).visibility = View.VISIBLE

    try {
      // A type matching neither constant leaves the layout's own title text.
      val blogType = MyApplication.blogType
      if (blogType == Constants.CASESTUDIES) {
        findViewById<TextView>(R.id.blogstitle_txt).text = getString(R.string.Case_Studies)
      } else if (blogType == Constants.BLOGS) {
        findViewById<TextView>(R.id.blogstitle_txt).text = getString(R.string.Blogs)
      }
    } catch (e: Exception) {
      println(e.localizedMessage)
    }

    // Each later line looks the WebView up again by id; this check only skips the setup when the
    // layout has no such view.
    if (findViewById<WebView>(R.id.blog_webview) != null) {

      findViewById<WebView>(R.id.blog_webview).settings.javaScriptEnabled = true;
      findViewById<WebView>(R.id.blog_webview).webViewClient = WebViewClient()
      findViewById<WebView>(R.id.blog_webview).webChromeClient = WebChromeClient()
      val blogurl = MyApplication.blogurl
      // This client replaces the plain one set above. Returning true always cancels the WebView's
      // own navigation, and the tapped url is loaded with loadUrl instead.
      findViewById<WebView>(R.id.blog_webview).webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
          if (url != null && view != null) {
            view.loadUrl(url)
          }
          return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
          super.onPageFinished(view, url)
          // The card is shown only in onCreate, so later pages load without it.
          findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
        }

      }
      // blogurl is given to loadData as the page's HTML markup, not fetched as an address; links
      // tapped inside it go through shouldOverrideUrlLoading above.
      findViewById<WebView>(R.id.blog_webview).loadData(blogurl, "text/html", "UTF-8")
    }

    findViewById<ImageButton>(R.id.back_button).setOnClickListener {
      finish()
    }
    findViewById<RelativeLayout>(R.id.shareimg_layout).setOnClickListener {
      // The values are read at tap time, so whatever MyApplication holds then is shared.
      createADeepLink(MyApplication.blogID, MyApplication.blogTitle, MyApplication.blogType)
    }
  }

  fun loadWebView(uri: String) {
    // Runs on the main dispatcher from BaseActivity's scope. The new client answers every
    // navigation by loading the same markup again, so tapped links never leave this item.
    launch {
      findViewById<WebView>(R.id.blog_webview).webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
          view?.loadData(uri, "text/html", "utf-8")
          return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
          super.onPageFinished(view, url)
          findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
        }
      }
      findViewById<WebView>(R.id.blog_webview).loadData(uri, "text/html", "utf-8")
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    finish()
  }

  fun createADeepLink(blogID: String, title: String, blogType: String) {
    // Only the uri of the generated link is kept; it becomes the long link that Firebase shortens.
    val dynamicLinkUri = ValidateResponse().generateDeeplink(
      "Media",
      blogType, blogID, packageName
    ).uri
    // Nothing is shared if shortening fails; a short message is shown instead.
    Firebase.dynamicLinks.shortLinkAsync {
      longLink = Uri.parse(dynamicLinkUri.toString())
    }.addOnSuccessListener { (shortLink, flowChartLink) ->
      val name = title
      val description = "@ExampleBrand #ExampleBrand "
      val appName = "\n\n${shortLink}"
      // For title Solar tips the text is Solar tips, a newline, the two tags, two newlines, then
      // the short link.
      val msgtext = "${name}\n$description${appName}"
      val smsIntent = Intent()
      smsIntent.action = Intent.ACTION_SEND
      smsIntent.putExtra(
        Intent.EXTRA_TEXT, msgtext
      )
      smsIntent.type = "text/plain"
      // A null title lets the chooser use its default heading.
      startActivity(Intent.createChooser(smsIntent, null))


    }.addOnFailureListener {
      Toast.makeText(this@Blogs_WebFragment, "Unable to create share link", Toast.LENGTH_SHORT).show()
    }

  }

  override fun attachBaseContext(newBase: Context?) {
    try {
      val preferences = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
      // With no saved choice the language falls back to en.
      val lang: String? = preferences?.getString(Constants.LANGUAGECHANGE, "en")
      val locale = Locale(lang!!)
      val contextWrapper = newBase?.let { ContextUtils.updateLocale(it, locale) }
      // Resources, including the getString calls in onCreate, resolve through this wrapped
      // context.
      super.attachBaseContext(contextWrapper)
    } catch (e: Exception) {
      println(e.localizedMessage)
    }
  }


}
