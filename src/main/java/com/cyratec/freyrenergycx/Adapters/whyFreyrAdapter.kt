/*
 * Shows the WhyFreyr images in a RecyclerView inside HomeFragment, sizing each item's width from
 * the screen width of the fragment's activity. onCreateViewHolder reads the display metrics, works
 * out a width and applies it to the inflated whyfreyr_item before wrapping it in a ViewHolder.
 * bind then sets the image resource. If any step of the sizing throws, the catch block inflates
 * the item again with the layout's own width.
 */
package com.cyratec.freyrenergycx.Adapters

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Model.WhyFreyr
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import kotlin.math.roundToInt

class whyFreyrAdapter(private val WhyFreyr: List<WhyFreyr>, private val context: HomeFragment):
                                                        RecyclerView.Adapter<whyFreyrAdapter.ViewHolder>() {
    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        private val whyfreyr_img = view.findViewById<ImageView>(R.id.whyfreyr_img)

        fun bind(freyr: WhyFreyr) {
            try {

                whyfreyr_img.setImageResource(freyr.img)

            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return try {
            val outMetrics = DisplayMetrics()
            var display = context.activity?.windowManager?.defaultDisplay
            display?.getMetrics(outMetrics)
            val displayWidth = outMetrics.widthPixels

            val response = ValidateResponse()
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.whyfreyr_item, parent, false)
            val layoutParams: ViewGroup.LayoutParams = view.layoutParams
            // Example: a 1080-pixel-wide display gives 1080 / 2.4 = 450, which is passed to
            // pixelTodp. If pixelTodp returns 0 to 180, the item is 450 pixels wide. If it returns
            // 181 to 220, the width is 1080 / 2.6 = 415.38, rounded to 415. Any other result keeps
            // the width from the layout file.
            val widthDp = (displayWidth.toDouble() / 2.4).roundToInt()
            // context.activity!! throws if the fragment has no activity, which sends control to
            // the catch block.
            val pixelTodp = response.pixelTodp(context.activity!!, widthDp)
            when(pixelTodp){
                in 0..180 -> {
                    layoutParams.width = (displayWidth.toDouble() / 2.4).roundToInt()
                }
                in 181..220 -> {
                    layoutParams.width = (displayWidth.toDouble() / 2.6).roundToInt()
                }
            }
            System.out.println("166 "+response.pixelTodp(context.activity!!,widthDp))
            view.layoutParams = layoutParams

            ViewHolder(view)
        }catch (e:Exception){
            e.localizedMessage
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.whyfreyr_item, parent, false)
            ViewHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return WhyFreyr.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val footer = WhyFreyr[position]
        holder.bind(footer)
    }
}
