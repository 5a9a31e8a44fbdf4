/*
 * Shows each WhyFreyr entry as a featured_item row that holds only an image, set from the entry's
 * img drawable resource. The list is fixed at construction, so changing what is shown needs a new
 * adapter or a notify call on this one.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Model.WhyFreyr
import com.cyratec.freyrenergycx.R

class FeaturedAdapter(
    private val WhyFreyr: List<WhyFreyr>
    ) : RecyclerView.Adapter<FeaturedAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.featured_item, parent, false)
            return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val freyr = WhyFreyr[position]
        holder.bind(freyr)
    }

    override fun getItemCount(): Int {
        return WhyFreyr.size
    }
    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * The image view is found once per holder and reused each time the holder is bound again.
         */
        private val whyfreyr_img: ImageView = view.findViewById(R.id.whyfreyr_img)
        fun bind(freyr: WhyFreyr) {
                    whyfreyr_img.setImageResource(freyr.img)
        }
    }
}
