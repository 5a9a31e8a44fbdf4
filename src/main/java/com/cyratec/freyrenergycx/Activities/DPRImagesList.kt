package com.cyratec.freyrenergycx.Activities

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.cyratec.freyrenergycx.R

class DPRImagesList(
  private val images: Array<String>?,
  private val context: SPC_Dpr_images
) : RecyclerView.Adapter<DPRImagesList.ViewHolder>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.dpr_images, parent, false)
    return ViewHolder(view)
  }

  override fun getItemCount(): Int {
    // images must be non-null whenever the adapter is queried.
    return images!!.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The last three characters decide the row type in any letter case, so "site/report.pdf" gives
    // "pdf". Entries shorter than three characters throw.
    val res = images?.get(position)?.substring(images.get(position).length - 3)
    println(res)
    if (res.equals("pdf", ignoreCase = true)) {
      //show pdf view
      holder.itemView.findViewById<PhotoView>(R.id.iv_zoomable).visibility = View.GONE
      val webView = holder.itemView.findViewById<WebView>(R.id.webView)
      webView.visibility = View.VISIBLE
      webView.settings.setSupportZoom(true)
      webView.settings.javaScriptEnabled = true
      webView.settings.domStorageEnabled = true
      webView.settings.allowFileAccessFromFileURLs = false
      webView.settings.allowUniversalAccessFromFileURLs = false
      webView.settings.pluginState = WebSettings.PluginState.ON
      webView.webViewClient = object : WebViewClient() {
        private var reloaded = false
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
          return if (url != null && view != null) {
            view.loadUrl(url)
            true
          } else
            true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
          try {
            // An empty title is treated as a failed viewer load and reloaded once.
            if (view?.title == "" && !reloaded) {
              reloaded = true
              view?.reload()
            }
          } catch (e: Exception) {
            println(e.localizedMessage)
          }
          super.onPageFinished(view, url)
        }

      }
      // The PDF is rendered by the Google Docs viewer, which fetches the file itself. The address
      // is encoded into its url parameter.
      webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(images?.get(position)))

    } else {
      // Both views are set on every bind because recycled holders may have shown a PDF before.
      holder.itemView.findViewById<PhotoView>(R.id.iv_zoomable).visibility = View.VISIBLE
      holder.itemView.findViewById<WebView>(R.id.webView).visibility = View.GONE
      Glide.with(context).load(images?.get(position)).into(holder.itemView.findViewById<PhotoView>(R.id.iv_zoomable))
    }
  }

  inner class ViewHolder(view: View) :
    RecyclerView.ViewHolder(view)
}
