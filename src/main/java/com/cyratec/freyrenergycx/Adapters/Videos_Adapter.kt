/*
 * Shows video cards in a RecyclerView hosted by HomeFragment. Each card's width is chosen when the
 * row is created, from the screen width converted to dp through ValidateResponse. bind sets the
 * title and loads the thumbnail with Glide. Tapping the card's colored layout starts the
 * YoutubeIframe activity with that video's id. If sizing throws, the card keeps the layout's own
 * width.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Activities.Utils.YoutubeIframe
import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Model.VideoData_input
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.util.ArrayList
import kotlin.math.roundToInt

class Videos_Adapter(private val videosList: ArrayList<VideoData_input>, private val context: HomeFragment) :
    RecyclerView.Adapter<Videos_Adapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        try {
            val displayMetrics = DisplayMetrics()
            context.activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

            val screenwidth = displayMetrics.widthPixels

            val validateResponse = ValidateResponse()
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.featured_item, parent, false)
            // Card width depends on how wide screen/2.2 is in dp
            val dp_wdth=validateResponse.pixelTodp(context.activity!!,(screenwidth/2.2).roundToInt())
            val layoutparams=itemView.layoutParams
            // Under 170 dp the card is 1080/1.8 = 600 px; 170 to 200 dp gives 491 px; 201 to 220
            // dp gives 1080/2.4 = 450 px; above 220 dp the inflated layout's width stays. Smaller
            // screens thus get wider cards relative to the screen.
            if (dp_wdth in 0..169)
            {
                layoutparams.width=(screenwidth/1.8).roundToInt()
            }
            else if (dp_wdth in 170..200){
                layoutparams.width=(screenwidth/2.2).roundToInt()
            }
            else if (dp_wdth in 201..220){
                layoutparams.width=(screenwidth/2.4).roundToInt()
            }
            // Both println calls only write to standard output and change no layout.
            println("184 " + validateResponse.pixelTodp(context.activity!!,(screenwidth/2.2).roundToInt()))
            itemView.layoutParams=layoutparams
            println(layoutparams.width)
            return ViewHolder(itemView)
        }
        catch (e:Exception)
        {
            println(e.localizedMessage)
            // Fallback for any exception above, such as the activity!! when the fragment has no
            // activity; the card keeps the layout's own width.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.featured_item, parent, false)
            return ViewHolder(itemView)
        }




    }

    override fun getItemCount(): Int {
        return videosList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(videosList[position])
        // The listener reads the video at the position captured at bind time. Any exception while
        // starting the activity is caught and only printed, so a failed tap does nothing visible.
        holder.itemView.findViewById<RelativeLayout>(R.id.color_rv).setOnClickListener {
            try {
                val intent =Intent(context.activity, YoutubeIframe::class.java)
                intent.putExtra(Constants.YOUTUBE_VIDEOID,videosList[position].videoId)
                context.startActivity(intent)
            }
            catch (E:Exception) {
                println("youtube not avialble")
            }
        }


    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The thumbnail load is tied to the hosting fragment's lifecycle through Glide.with.
         */
        fun bind(blogsInput: VideoData_input) {
            itemView.findViewById<TextView>(R.id.featured_header).text = blogsInput.videoTitle
            Glide.with(context)
                    .load(blogsInput.videoThumbUrl)
                    .into(itemView.findViewById<ImageView>(R.id.featured_img))

        }
    }
}
