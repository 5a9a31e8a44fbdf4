/*
 * Shows a list of quotes, any of which may be null, as proposal rows, and opens a row's PDF when
 * its download icon is tapped. Every row inflates proposal_item. Non-null entries go to
 * ItemViewHolder.bindItem for the name, the date-and-size text and a category image, and the
 * adapter wires the download click itself. The type string given at construction picks how the PDF
 * opens: for Constants.SERVER the URL goes into the shared MyApplication.pdfUrl before PdfWebview
 * starts, and for Constants.LOCAL it travels as an intent extra to SPC_Pdffile_Activity. Any other
 * type makes the tap do nothing.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Activities.PdfWebview
import com.cyratec.freyrenergycx.Activities.SPC_Pdffile_Activity
import com.cyratec.freyrenergycx.Fragments.SPCProposalFragment
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

import java.util.ArrayList
import java.util.Locale

/**
 * proposalItems is held by reference, so changes to the list appear only after the owner notifies
 * the adapter; activity is the hosting fragment, used for its context and to start activities.
 */
class SPCProposalAdapter2 (private val proposalItems: ArrayList<Quotes?>, private val activity: SPCProposalFragment, val type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = LayoutInflater.from(parent.context).inflate(R.layout.proposal_item,parent,false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int = proposalItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder, whatever the view
        // type.
        holder as ItemViewHolder
        val proposlItemsdata = proposalItems[position]
        // A null entry skips binding and clears the text and image the row showed before.
        if (proposlItemsdata != null) {
            holder.bindItem(proposlItemsdata)
        } else {
            holder.itemView.findViewById<TextView>(R.id.proposalName_txt).text = ""
            holder.itemView.findViewById<TextView>(R.id.proposal_time_txt).text = ""
            holder.itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageDrawable(null)
        }
        // A new listener is set on every bind, replacing the one from the row's earlier use; it
        // reads proposalItems at the position captured at bind time, so the list must not shift
        // without a rebind.
        holder.itemView.findViewById<ImageView>(R.id.Pdownload_img).setOnClickListener {
            when(type)
            {
              // PdfWebview gets no extras here, so the URL reaches it only through the shared
              // MyApplication.pdfUrl, which is set before the start.
              Constants.SERVER->{
                  // A null pdfStr becomes an empty URL here.
                  MyApplication.pdfUrl = proposalItems[position]?.pdfStr?.toString() ?: ""
                  val intntent = Intent(activity.context,PdfWebview::class.java)
                  activity.startActivity(intntent)
              }
              Constants.LOCAL->{
                  val intent = Intent(activity.context, SPC_Pdffile_Activity::class.java)
                  // pdfStr goes in unconverted, so a null here stays null in the extra rather than
                  // becoming an empty string.
                  intent.putExtra(Constants.PDFURL, proposalItems[position]?.pdfStr)
                  activity.startActivity(intent)
              }
            }
        }
    }

    class ItemViewHolder(itemview:View):RecyclerView.ViewHolder(itemview) {
        /**
         * Every call sets all three views, so a recycled row keeps nothing from its earlier item.
         */
        fun bindItem(proposalData: Quotes)
        {
            itemView.findViewById<TextView>(R.id.proposalName_txt).text = proposalData.name
            // Joins created and pdfSize around a fixed label, e.g. created "X" and pdfSize "2 MB"
            // give "X  Pdf 2 MB".
            itemView.findViewById<TextView>(R.id.proposal_time_txt).text= proposalData.created + "  Pdf "+proposalData.pdfSize

            // A missing customer type shows the fallback image
            when(proposalData.customerType?.trim()?.toLowerCase(Locale.ROOT))
            {
                // The type is trimmed and lowercased with Locale.ROOT before matching, so "
                // Commercial " picks the commercial image; "industry" maps to the industrial
                // drawable, and unknown values get the independent image, the same as residential.
                null -> itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.independent)
                "residential"->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.independent)
                "commercial" ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.commercial)
                "government" ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.government)
                "industry" ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.industrial)
                "educational" ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.educational)
                "hospital" ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.hospital)
                "independent" ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.independent)
                "petrol pump" ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.petrolpump)
                "society" ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.society)
                else ->itemView.findViewById<ImageView>(R.id.proposalItem_img).setImageResource(R.drawable.independent)

            }


        }
    }


}
