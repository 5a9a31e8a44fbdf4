/*
 * Shows Blogs_input entries as article cards with a title, a subtitle and an image loaded by
 * Glide. ViewHolder is an inner class so that bind can reach the blogs_fragment passed in, which
 * Glide uses for loading.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Activities.blogs_fragment
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.R

/**
 * context is the blogs_fragment given to Glide.with, which ties each image request to that
 * object's lifecycle.
 */
class SPC_BlogsArticals_Adapter(
    private val blogsList : ArrayList<Blogs_input>,
    private val context: blogs_fragment
) : RecyclerView.Adapter<SPC_BlogsArticals_Adapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SPC_BlogsArticals_Adapter.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.blogarticle_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return blogsList.size
    }

    override fun onBindViewHolder(holder: SPC_BlogsArticals_Adapter.ViewHolder, position: Int) {
        val blogs = blogsList[position]
        holder.bind(blogs)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The views are looked up once when the holder is created and reused on every bind.
         */
        private val description_txt: TextView = view.findViewById(R.id.description_txt)
        private val custmerName_txt: TextView = view.findViewById(R.id.custmerName_txt)
        private val custmerImg: ImageView = view.findViewById(R.id.imageView7)


        /**
         * Title goes to description_txt and subTitle to custmerName_txt.
         */
        fun bind(blogsInput : Blogs_input){
            description_txt.text = blogsInput.title
            custmerName_txt.text = blogsInput.subTitle
            // Loading into custmerImg replaces any request still pending for that ImageView from
            // an earlier binding, so a recycled card doesn't end up with another item's image.
            Glide.with(context)
                .load(blogsInput.imageUrl)
                .into(custmerImg)
        }
    }
}
