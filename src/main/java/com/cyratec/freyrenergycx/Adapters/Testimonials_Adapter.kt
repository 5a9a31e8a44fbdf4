/*
 * Shows up to three customer testimonials in a RecyclerView hosted by HomeFragment. getItemCount
 * caps the row count, so positions past the third entry are never bound. onBindViewHolder fills
 * the name, company, message and photo, then sets a play button that starts the YoutubeIframe
 * activity with the entry's video id as an extra. The fragment is used both to start that activity
 * and to scope Glide image loads.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Activities.Utils.YoutubeIframe
import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Model.TestimonialsData
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class Testimonials_Adapter (private val testimonialList: Array<TestimonialsData?>?, private val context: HomeFragment) :
    RecyclerView.Adapter<Testimonials_Adapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.testimonial_item, parent, false)
        return ViewHolder(itemView)
    }

    // Shows at most three testimonials
    override fun getItemCount(): Int {
        val count: Int
        // A null array and an empty array both give zero rows; for example, five entries give 3
        // and two entries give 2.
        if (testimonialList.isNullOrEmpty()){
            count = 0
        }else{
            if (testimonialList.size<3){
                count = testimonialList.size
            }else{
                count = 3
            }
        }
        return count
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry skips bind, so a recycled row keeps whatever it last showed.
        testimonialList?.get(position)?.let { holder.bind(it) }

        // A new listener is set on every bind and replaces the old one; it reads the entry at the
        // position captured when the row was bound.
        holder.itemView.findViewById<ImageButton>(R.id.imagePlay_btn).setOnClickListener {


                // A missing entry or id opens nothing.
                val videoId = testimonialList?.get(position)?.videoId ?: return@setOnClickListener
                Log.e("id", videoId)

                val intent = Intent(context.activity, YoutubeIframe::class.java)
                intent.putExtra(Constants.YOUTUBE_VIDEOID, videoId)
                context.startActivity(intent)


        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(testimonialItem: TestimonialsData) {
            itemView.findViewById<TextView>(R.id.message_txt).text = testimonialItem.description?:" "
            // Missing parts become "--", so a null name with designation "CEO" reads "--, CEO".
            itemView.findViewById<TextView>(R.id.customerName_txt).text = (testimonialItem.by?:"--")+", "+ (testimonialItem.designation?:"--")
            itemView.findViewById<TextView>(R.id.companyname_txt).text = testimonialItem.company?:"--"


            // Glide is given the fragment, so the load follows that fragment's lifecycle; a null
            // image URL is loaded as an empty string.
            Glide.with(context)
                .load(testimonialItem.image?:"")
                .into(itemView.findViewById<ImageView>(R.id.customer_img))

        }
    }
}
