package com.cyratec.freyrenergycx.Activities.Utils

import android.os.Bundle
import android.util.DisplayMetrics
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

/**
 * Screen that shows the activity_youtube layout: its WebView plays the video it is handed
 * (Constants.YOUTUBE_VIDEOID) in the video's embed page, in an iframe sized by the screen.
 */
class YoutubeIframe : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)
        println("YoutubeIframe.................")


        val videoId = intent.getStringExtra(Constants.YOUTUBE_VIDEOID)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Pixels divided by density give dp: 1080 px at density 3.0 is 360.
        val height = displayMetrics.heightPixels / displayMetrics.density
        val width = displayMetrics.widthPixels / displayMetrics.density
        val webView = findViewById<WebView>(R.id.youtube_webview)
        webView.settings.javaScriptEnabled = true
        webView.loadDataWithBaseURL("https://www.youtube.com", "<html><body style=\"margin:0\"><iframe width=\"${width.toInt()}\" height=\"${height.toInt()}\" " +
                "src=\"https://www.youtube.com/embed/$videoId\" frameborder=\"0\" allowfullscreen></iframe></body></html>", "text/html", "utf-8", null)
    }
}
