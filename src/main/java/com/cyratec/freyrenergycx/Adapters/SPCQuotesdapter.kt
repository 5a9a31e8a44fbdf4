/*
 * Shows Quotes as quotation rows in the quotation_item layout, with no click handling. All the
 * data is written in onBindViewHolder itself, and ItemViewHolder only carries the inflated view.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Model.Proposal_Data
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.util.Locale

/**
 * Every position uses one view type, so every row gets the quotation layout.
 */
class SPCQuotesdapter(private val quotations: ArrayList<Quotes>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create the view from the xml design for the adapter
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.quotation_item, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // get data collection size
        return quotations?.size?:0
    }

    /**
     * A new ValidateResponse is made on each bind. Unlike the two-type adapter, energy shows
     * systemSize with no unit, and time uses converttoLocalTime, giving " " when created is null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // get element from dataset at current position
        val validateResponse=ValidateResponse()
        holder as ItemViewHolder
        // Any exception stops the row part-way with no output, so later fields keep the recycled
        // view's values.
        try {
            (holder.itemView.findViewById(R.id.quoteEnergy_txt)as TextView).text =quotations[position].systemSize
            (holder.itemView.findViewById(R.id.quoteCategory_txt)as TextView).text =quotations[position].customerType?.toLowerCase()?.capitalize()?:" "
            (holder.itemView.findViewById(R.id.quoteAmount_txt)as TextView).text =validateResponse.currencyLocale(quotations[position].systemCost?.toDoubleOrNull()?:0.0).replace(".00","")
            (holder.itemView.findViewById(R.id.quote_time_txt)as TextView).text =quotations[position].created?.let { validateResponse.converttoLocalTime(it) }?:" "

            when {
                // Only a trimmed, case-insensitive "residential" gets the independent icon;
                // anything else, null included, gets the industrial one.
                quotations[position].customerType?.trim()?.toLowerCase(Locale.ROOT) == "residential" -> {
                    (holder.itemView.findViewById(R.id.quoteCategoryItem_img)as ImageView).setImageResource(R.drawable.independent)
                }
                else -> {
                    (holder.itemView.findViewById(R.id.quoteCategoryItem_img)as ImageView).setImageResource(R.drawable.industrial)
                }
            }
        }catch (error : Exception){
        }

    }
    class ItemViewHolder (itemView: View) : RecyclerView.ViewHolder (itemView) {
        fun bindItem(proposal_data: Proposal_Data) {

        }
    }
}
