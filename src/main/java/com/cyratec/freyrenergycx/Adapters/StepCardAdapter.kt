/*
 * Shows image-only step cards in a RecyclerView whose card width is set from the screen width when
 * each row is created. onCreateViewHolder reads the activity's display metrics, turns a third of
 * the screen width into dp through ValidateResponse, and picks a card width from that range. Any
 * exception along the way falls back to a card with the layout's own width. bind then only sets
 * the item's image resource.
 */
package com.cyratec.freyrenergycx.Adapters

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Model.guestcard
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import kotlin.math.roundToInt

class StepCardAdapter(private val guestcard: List<guestcard>, private val context:HomeFragment) :
    RecyclerView.Adapter<StepCardAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        try {
            val displayMetrics = DisplayMetrics()
            // With no activity, getMetrics is never called and widthPixels stays 0; the activity!!
            // on the next use then throws and the catch block takes over.
            context.activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

            val screenwidth = displayMetrics.widthPixels

            val validateResponse = ValidateResponse()

            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.step_card_item, parent, false)

            val layoutparams=itemView.layoutParams

            // Card width depends on how wide a third of the screen is in dp
            val dp_wdth=validateResponse.pixelTodp(context.activity!!,screenwidth/3)

            // Example at 1080 px: under 121 dp the card is 1080/2.7 = 400 px, so about 2.7 cards
            // fit; from 121 to 170 dp it is 1080/3 = 360 px; above 170 dp the width from the
            // inflated layout is kept.
            if (dp_wdth in 0..120)
            {
                layoutparams.width=(screenwidth/2.7).roundToInt()
            }
            else if (dp_wdth in 121..145)
            {
                layoutparams.width=screenwidth/3
            }
            else if (dp_wdth in 146..170)
            {
                layoutparams.width=screenwidth/3
            }
            itemView.layoutParams=layoutparams

            return ViewHolder(itemView)

        }

        catch (e:Exception)
        {
            println(e.localizedMessage)
            // The fallback inflates the same layout but leaves its width unchanged.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.step_card_item, parent, false)
            return ViewHolder(itemView)
        }

    }
    override fun getItemCount(): Int {
        return guestcard.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(guestcard.get(position))

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val step_img: ImageView = itemView.findViewById(R.id.step_card_img)


        fun bind(item: guestcard) {
            step_img.setImageResource(item.img)

        }
    }
}
