// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): not served in this build's
// registries; the player intent becomes a plain ACTION_VIEW of the video's web address.
package com.google.android.youtube.player

import android.app.Activity
import android.content.Intent
import android.net.Uri

object YouTubeStandalonePlayer {
    fun createVideoIntent(activity: Activity?, developerKey: String?, videoId: String?): Intent =
        createVideoIntent(activity, developerKey, videoId, 0, true, false)

    fun createVideoIntent(activity: Activity?, developerKey: String?, videoId: String?,
                          timeMillis: Int, autoplay: Boolean, lightboxMode: Boolean): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$videoId"))
            .putExtra("video_id", videoId)
            .putExtra("start_time_millis", timeMillis)
            .putExtra("autoplay", autoplay)
            .putExtra("lightbox_mode", lightboxMode)
}
