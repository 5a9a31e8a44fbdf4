/*
 * Binds a list of Quotes into proposal_item rows for the SPC_Project_drafts fragment and opens the
 * row's PDF when it is tapped. The type string given at construction picks the route. With
 * Constants.SERVER the URL goes into the shared MyApplication.pdfUrl and PdfWebview is started.
 * With Constants.LOCAL it goes as the PDFURL extra to SPC_Pdffile_Activity. With any other type a
 * tap does nothing. Each row shows the name, the created text with the PDF size, and an icon
 * picked from the customer type.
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
import com.cyratec.freyrenergycx.Fragments.SPC_Project_drafts
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.util.ArrayList
import java.util.Locale

/**
 * The fragment is used both as the context for the intents and to start the activities; type is
 * compared only with SERVER and LOCAL.
 */
class DraftsAdapter2(
    private val proposalItems: ArrayList<Quotes>,
    private val activity: SPC_Project_drafts, val type: String
) : RecyclerView.Adapter<DraftsAdapter2.ViewHolder>() {
    val validateResponse: ValidateResponse = ValidateResponse()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.proposal_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val proposalData = proposalItems[position]
        if (proposalData != null)
            holder.bind(proposalData)


        // The listener reads proposalItems[position] when the tap happens, using the position
        // captured at bind time, so the list must still hold that index then.
        holder.itemView.setOnClickListener {

            // Server PDFs hand the URL over through MyApplication.pdfUrl, not the intent. A null
            // pdfStr becomes an empty URL.
            if (type == Constants.SERVER){
                var quotes = proposalItems[position]

                MyApplication.pdfUrl = quotes?.pdfStr?.toString() ?: ""
                val intent = Intent(activity.context, PdfWebview::class.java)
                activity.startActivity(intent)
            }
            else if ((type == Constants.LOCAL)){
                val i1 = Intent(activity.context, SPC_Pdffile_Activity::class.java)
                // pdfStr is passed unchanged here, unlike the server branch, which turns a null
                // into an empty string.
                i1.putExtra(Constants.PDFURL, proposalItems[position]?.pdfStr)
                activity.startActivity(i1)
            }




        }
    }

    override fun getItemCount(): Int {
        return proposalItems.size
    }

    /**
     * The two text views are found once per holder, while the icon view is looked up again on
     * every bind.
     */
    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val projectname : TextView = view.findViewById(R.id.projectname)
        private val category_name : TextView = view.findViewById(R.id.location)
        fun bind(proposalData: Quotes) {
            projectname.text=proposalData.name
            // Concatenation gives, for example, created "X" and size "2 MB" as "X  Pdf 2 MB", with
            // two spaces before Pdf.
            category_name.text = proposalData.created+"  Pdf "+proposalData.pdfSize

            // Matching ignores surrounding whitespace and case. Lowercasing does not depend on the
            // device's locale.
            when (proposalData.customerType?.trim()?.toString()?.lowercase(Locale.ROOT)) {
                // no customer type: the fallback image is shown
                null -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.independent)

                "independent" -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.independent)

                "educational" -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.educational)

                "residential" -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.independent)

                "commercial" -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.commercial)

                "industry" -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.industrial)

                "hospital" -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.hospital)

                "petrol pump" -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.petrolpump)
                "society" -> itemView.findViewById<ImageView>(R.id.proposalItem_img)
                    .setImageResource(R.drawable.society)
                else -> {
                    // Unlisted types take this branch, for example " Hotel " trimmed and
                    // lowercased to "hotel", and they get the same independent icon as null and
                    // "residential".
                    itemView.findViewById<ImageView>(R.id.proposalItem_img)
                        .setImageResource(R.drawable.independent)
                }
            }
        }
    }
}
