/*
 * Shows a list of Solorcard items in a RecyclerView. Each row is inflated from the
 * solorproject_item layout and wrapped in a ViewHolder. When a row is shown, its holder copies the
 * item's image resource, title and subtitle into that row's views, and the number of rows is the
 * size of the list given to the constructor.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Model.Solorcard
import com.cyratec.freyrenergycx.R

class SolorCardAdapter(private val solorcards: List<Solorcard>) :
    RecyclerView.Adapter<SolorCardAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.solorproject_item, parent, false)
        return ViewHolder(itemView)
    }
    override fun getItemCount(): Int {
        return solorcards.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(solorcards.get(position))

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All three views are looked up once when the holder is created, so rebinding a recycled
         * row only sets their contents.
         */
        private val solor_img: ImageView = itemView.findViewById(R.id.solorimage)
        private val title: TextView = itemView.findViewById(R.id.solor_title_txt)
        private val sub_title: TextView = itemView.findViewById(R.id.solor_subtitle_txt)

        fun bind(item: Solorcard) {
            solor_img.setImageResource(item.img)
            title.setText(item.title)
            sub_title.setText(item.subtitle)

        }
    }
}
