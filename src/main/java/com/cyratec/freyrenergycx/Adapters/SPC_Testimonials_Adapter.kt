/*
 * Lists testimonials, showing each item's subTitle as the person's name and its title as the
 * feedback text. The play button takes a video id from the item's imageUrl and opens it in the
 * YouTube standalone player. The player intent is built with the key stored on MyApplication and
 * is launched from testimonials_fragment.
 */
package com.cyratec.freyrenergycx.Adapters

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.cyratec.freyrenergycx.Activities.testimonials_fragment
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R

import java.util.ArrayList

class SPC_Testimonials_Adapter(
    private val blogsList: ArrayList<Blogs_input>,
    private val context: testimonials_fragment
) : RecyclerView.Adapter<SPC_Testimonials_Adapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.testimonial2_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return blogsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(blogsList[position])
        holder.itemView.findViewById<RelativeLayout>(R.id.playVideo_btn).setOnClickListener {
            // The video id follows the 17-character short-link prefix
            val id = blogsList[position].imageUrl?.takeIf { it.length >= 17 }?.substring(17)
            // An imageUrl that is null or shorter than 17 characters yields no id, so the tap does
            // nothing. For example, a 28-character URL gives the 11 characters starting at index
            // 17.
            if (id == null) return@setOnClickListener
            Log.e("id",id)


            // The fragment's host activity is passed as the Activity that the player intent is
            // built from.
            val YouTubeIntent = YouTubeStandalonePlayer.createVideoIntent(
                context.activity as Activity,
                MyApplication.youtube_api, id
            )
            context.startActivity(YouTubeIntent)

        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(blogsInput: Blogs_input) {
            itemView.findViewById<TextView>(R.id.profile_name_txt).text =
                blogsInput.subTitle
            // The feedback text is the title prefixed by a fixed run of spaces.
            itemView.findViewById<TextView>(R.id.feedback_txt).text =
                "             "+
                blogsInput.title

        }

    }
}
