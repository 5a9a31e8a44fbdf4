/*
 * Shows EnergyItem cards in energy_recycle_item rows and sizes each card's width from the screen
 * width of the host fragment's activity. The width is set once per holder in onCreateViewHolder,
 * and bind only fills the three texts and the background image. If any step of the sizing throws,
 * the message is printed and a row is inflated with its layout width left unchanged.
 */
package com.cyratec.freyrenergycx.Adapters

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Model.EnergyItem
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import kotlin.math.roundToInt

class EnergyCardAdapter(
    private val energyItems: List<EnergyItem>,
    private val context: Fragment,
) : RecyclerView.Adapter<EnergyCardAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return try {
            val displayMetrics = DisplayMetrics()
            // With no activity the metrics stay zero, but the !! below then throws, so the catch
            // branch builds the row.
            context.activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val validateResponse = ValidateResponse()
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.energy_recycle_item, parent, false)
            var params = view.layoutParams
            // The band test uses pixelTodp applied to the width divided by 2.4 and rounded; for
            // example, a width of 1080 passes 450.
            val pixelTodp = validateResponse.pixelTodp(context.activity!!, (width / 2.4).roundToInt())

            // A result of 0–159 gives width/1.8, 160–200 gives half the width, and 201–220 gives
            // width/2.2; above 220 the inflated width stays. For example, a width of 1080 with a
            // result of 150 gives 600.
            if (pixelTodp in 0..159) {
                params.width  = (width / 1.8).roundToInt()
            }else if (pixelTodp in 160..200) {
                params.width =  width /2
            } else if (pixelTodp in 201..220) {
                params.width  = (width / 2.2).roundToInt()
            }
            view.layoutParams = params
            return ViewHolder(view)
        } catch (e: Exception) {
            println(e.localizedMessage)
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.energy_recycle_item, parent, false)
            ViewHolder(view)
        }


    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val energyItem = energyItems[position]
        holder.bind(energyItem)
    }

    override fun getItemCount(): Int {
        return energyItems.size
    }

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val tree_cnt_txt: TextView = view.findViewById(R.id.treeCnt_txt)
        private val tree_value_txt: TextView = view.findViewById(R.id.tree_txt)
        private val tree_subtitle: TextView = view.findViewById(R.id.tree_subtitle)
        private val rrlayout: RelativeLayout = view.findViewById(R.id.rrlayout)
        fun bind(energyItem: EnergyItem) {
            tree_cnt_txt.text = energyItem.tree_cnt
            tree_value_txt.setText(energyItem.tree_txt)
            tree_subtitle.setText(energyItem.tree_subtitle)
            // img is passed to setImageResource, so it must be a drawable resource id.
            itemView.findViewById<ImageView>(R.id.tree_bg)
                .setImageResource(energyItem.img)
        }
    }
}
