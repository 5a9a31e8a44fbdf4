package com.cyratec.freyrenergycx.Activities.Utils

import android.os.Bundle
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

/**
 * Screen that shows the activity_youtube layout.
 */
class YoutubeIframe : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)
        println("YoutubeIframe.................")


        intent.getStringExtra(Constants.YOUTUBE_VIDEOID)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Pixels divided by density give dp: 1080 px at density 3.0 is 360.
        val height = displayMetrics.widthPixels / displayMetrics.density
        val width = displayMetrics.heightPixels / displayMetrics.density
    }
}
