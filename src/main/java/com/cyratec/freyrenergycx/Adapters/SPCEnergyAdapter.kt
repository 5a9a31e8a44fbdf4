/*
 * Displays a list of ProposalItem rows in the proposal_item layout. onBindViewHolder passes each
 * item to the holder's bindItem, which fills the name, the subtitle and two icons. Rows have no
 * click handling.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Fragments.SPCEnergyreportsFragment
import com.cyratec.freyrenergycx.Model.ProposalItem
import com.cyratec.freyrenergycx.R

class SPCEnergyAdapter(
    private val energyItems: List<ProposalItem>,
    private val activity: SPCEnergyreportsFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.proposal_item, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // The list is non-null, so its size is the row count directly.
        return energyItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as ItemViewHolder).bindItem(energyItems[position])
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * img1 and img3 are drawable resource ids and go straight to setImageResource. The name
         * and subTitle fill the two texts.
         */
        fun bindItem(proposalItem: ProposalItem) {
            itemView.findViewById<TextView>(R.id.proposalName_txt).text = proposalItem.proposalname
            itemView.findViewById<TextView>(R.id.proposal_time_txt).text = proposalItem.subTitle
            itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(proposalItem.img1)
            itemView.findViewById<ImageView>(R.id.Pdownload_img).setImageResource(proposalItem.img3)
        }
    }


}
