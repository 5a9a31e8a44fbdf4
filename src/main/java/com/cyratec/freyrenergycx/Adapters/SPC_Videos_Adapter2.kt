/*
 * Fills RecyclerView rows from a list of VideoData_input, showing title, publish date and a
 * Glide-loaded thumbnail. Tapping a row plays the video in the YouTube standalone player. Tapping
 * the row's share area goes through createADeepLink, which builds a deep link, shortens it with
 * Firebase Dynamic Links and opens a share chooser. The videos_fragment passed in is shared by
 * every row and supplies the activity, Glide lifecycle and startActivity.
 */
package com.cyratec.freyrenergycx.Adapters

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.cyratec.freyrenergycx.Activities.videos_fragment
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.VideoData_input
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse

class SPC_Videos_Adapter2(
    private val videosList: ArrayList<VideoData_input>,
    private val context: videos_fragment
    ) : RecyclerView.Adapter<SPC_Videos_Adapter2.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){

        fun bind(blogsInput: VideoData_input) {
            // A null title or date shows as empty text rather than leaving the recycled row's old
            // value.
            itemView.findViewById<TextView>(R.id.blogarticle_itemTxt).text = blogsInput.videoTitle ?: ""
            itemView.findViewById<TextView>(R.id.blogarticle_timeTxt).text = blogsInput.datePublished ?: ""
            Glide.with(context).load(blogsInput.videoThumbUrl).into(itemView.findViewById<ImageView>(R.id.blogarticle_itemImg))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder{
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.videoarticle_item,parent,false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return  videosList.size
    }

    /**
     * Both listeners are set again on every bind, replacing those from the holder's previous row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(videosList[position])
        holder.itemView.setOnClickListener {
            // Any exception, including the Activity cast on a detached fragment, is caught and
            // reported with a toast when the fragment is attached.
            try {
           // The trailing arguments request a start time of 0 ms, no autoplay, and lightbox mode,
           // so the video plays in a dialog over the current screen.
           val intent = YouTubeStandalonePlayer.createVideoIntent(
                context.activity as Activity,
                MyApplication.youtube_api,
                videosList[position].videoId, 0, false, true
            )
            context.startActivity(intent)
            }
            catch (e:Exception){
                println("youtube not avilable")
                context.activity?.let {
                    Toast.makeText(it, "Unable to play this video", Toast.LENGTH_SHORT).show()
                }
            }

        }

        /////// share button click for video thumbnail////////
        holder.itemView.findViewById<RelativeLayout>(R.id.videoshare_img_layout).setOnClickListener {
            // Sharing needs both a video id and a title; if either is null the tap does nothing.
            val videoId = videosList[position].videoId
            if(videoId != null){
                val title = videosList[position].videoTitle
                if(title != null){
                    createADeepLink(videoId,title)
                }
            }
        }
    }

    /**
     * Returns immediately, and the chooser or the toast appears later from a Firebase listener.
     * The long link is built by generateDeeplink with "Media", "Videos", the id and the package
     * name, which becomes the text "null" when the fragment has no activity.
     */
    fun createADeepLink(videoId:String,title:String) {
        val deepLink =
            ValidateResponse().generateDeeplink(
                "Media", "Videos", videoId, context.activity?.packageName.toString()
            ).uri
        Firebase.dynamicLinks.shortLinkAsync {
            longLink = Uri.parse(deepLink.toString())
        }.addOnSuccessListener {// generate shortlink from long link (deeplink)
            // The message is the title, a fixed tag line, a blank line, then the short link.
            val myMsg = title + "\n@FreyrEnergy #FreyrEnergy \n\n" + it.shortLink

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, myMsg)
            shareIntent.type = "text/plain"
            // A null chooser title leaves the heading to the system.
            val shareIntent2 = Intent.createChooser(shareIntent, null)
            context.startActivity(shareIntent2)

        }.addOnFailureListener {
            // The failure toast needs the activity, so it is shown only while the fragment is
            // attached.
            context.activity?.let { act ->
                Toast.makeText(act, "Unable to share this video", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
