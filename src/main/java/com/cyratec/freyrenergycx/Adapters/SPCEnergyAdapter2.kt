/*
 * Lists EnergyData reports in the proposal_item layout, showing the name, the created text and an
 * icon picked from the customer type. Tapping a row's download icon sends its position and the
 * adapter's fixed type, SERVER or LOCAL, to OnProjectInterface. type is set once per adapter, so
 * every row of one adapter reports the same source.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Fragments.SPCEnergyreportsFragment
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.EnergyData
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import java.util.Locale

/**
 * type decides the tag sent on download taps. A value other than SERVER or LOCAL makes those taps
 * do nothing.
 */
class SPCEnergyAdapter2(
    private val energyItems: List<EnergyData>,
    private val activity: SPCEnergyreportsFragment,
    private val onBoardingInterface: OnProjectInterface,
    val type: String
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
        return energyItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as ItemViewHolder).bindItem(energyItems[position])
        // Only the download icon is clickable, not the whole row. Setting the listener on each
        // bind replaces the recycled view's old one, so it reports the current position.
        holder.itemView.findViewById<ImageView>(R.id.Pdownload_img).setOnClickListener {

            // In a SERVER adapter, tapping the fourth row's icon calls OnProjectSelected(3,
            // SERVER).
            if (type == Constants.SERVER) {
                onBoardingInterface.OnProjectSelected(position, Constants.SERVER)
            } else if (type == Constants.LOCAL) {
                onBoardingInterface.OnProjectSelected(position, Constants.LOCAL)
            }

        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(energyData: EnergyData) {
            itemView.findViewById<TextView>(R.id.proposalName_txt).text = energyData.name
            // created is shown exactly as received, with no time conversion.
            itemView.findViewById<TextView>(R.id.proposal_time_txt).text = energyData.created
            // The value is trimmed and lowercased before matching, so " Commercial " selects the
            // commercial icon. Lowercasing does not depend on the device's locale.
            when (energyData.customerType?.trim()?.toLowerCase(Locale.ROOT)) {
                // Without a customer type the fallback icon is shown
                null -> {
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.independent)
                }
                "residential" -> {
                    // Residential and independent customers share the independent icon.
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.independent)
                }
                "independent" -> {
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.independent)
                }
                "industry" -> {
                    // Matching is exact after trimming and lowercasing. "Industrial" becomes
                    // "industrial", misses this branch and gets the fallback icon.
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.industrial)
                }
                "commercial" -> {
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.commercial)
                }
                "society" -> {
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.society)
                }
                "government" -> {
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.government)
                }
                "educational" -> {
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.educational)
                }
                "hospital" -> {
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    // Only "petrol pump" with a single inner space matches. "petrolpump" falls
                    // through to the fallback icon.
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.petrolpump)
                }
                else -> {
                    // Any type not listed gets the independent icon, the same as a missing type.
                    itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.independent)
                }
            }
        }
    }


}
