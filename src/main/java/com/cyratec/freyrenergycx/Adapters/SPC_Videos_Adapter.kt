/*
 * Shows Blogs_input items as RecyclerView rows, each with its subtitle and a Glide-loaded image.
 * Tapping a row opens the YouTube standalone player. The hosting videos_fragment supplies the
 * Glide lifecycle, the Activity for the player intent and startActivity.
 */
package com.cyratec.freyrenergycx.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.cyratec.freyrenergycx.Activities.videos_fragment
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R

class SPC_Videos_Adapter(private val blogsList: ArrayList<Blogs_input>,private val context:videos_fragment):
    RecyclerView.Adapter<SPC_Videos_Adapter.ViewHolder>(){

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){

        private val description_txt = view.findViewById<TextView>(R.id.blogarticle_itemTxt)
        private val custmerName_txt = view.findViewById<TextView>(R.id.blogarticle_timeTxt)
        private val custmerImg = view.findViewById<ImageView>(R.id.blogarticle_itemImg)

        fun bind(blogsInput: Blogs_input){
            description_txt.text = blogsInput.subTitle
            Glide.with(context).load(blogsInput.imageUrl).into(custmerImg)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder{
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.videoarticle_item,parent,false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return  blogsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(blogsList[position])
        holder.itemView.setOnClickListener {
            // The item's title field is passed as the video id, with MyApplication.youtube_api as
            // the developer key. The cast needs the fragment to be attached to an activity when
            // the row is tapped.
            val intent = YouTubeStandalonePlayer.createVideoIntent(
                context.activity as Activity,
                MyApplication.youtube_api,
                blogsList[position].title
            )
            context.startActivity(intent)
        }
    }

}
