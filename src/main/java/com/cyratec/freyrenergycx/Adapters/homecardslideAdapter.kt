/*
 * Displays a list of guestcard items in a RecyclerView, using one scrool_guest layout per item.
 * The RecyclerView calls onCreateViewHolder to inflate a row. It then calls onBindViewHolder,
 * which passes the item at that position to CardSlideHolder.bind, and bind sets the card's image
 * from the item's img resource id.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Model.guestcard
import com.cyratec.freyrenergycx.R

class homecardslideAdapter(private val guestcard: List<guestcard>):RecyclerView.Adapter<homecardslideAdapter.CardSlideHolder>() {

    inner class CardSlideHolder(view: View):RecyclerView.ViewHolder(view){

        private val image = view.findViewById<ImageView>(R.id.imageView12)
        private val step = view.findViewById<TextView>(R.id.textView20)


        fun bind(guestcard: guestcard) {
              image.setImageResource(guestcard.img)
        }
    }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardSlideHolder {
            // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while
            // parent still supplies the layout params.
            val view= LayoutInflater.from(parent.context).inflate(R.layout.scrool_guest,parent,false)
            return CardSlideHolder(view)

        }

        override fun getItemCount(): Int {
            return guestcard.size
        }

        override fun onBindViewHolder(holder: CardSlideHolder, position: Int) {
            val cardUser = guestcard[position]
            holder.bind(cardUser)



        }


}
