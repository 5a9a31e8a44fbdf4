/*
 * Shows a list of Quotes as two kinds of rows, proposals or quotations, chosen by each item's
 * documentType. getItemViewType drives both onCreateViewHolder and onBindViewHolder, so the holder
 * cast at bind time matches the layout inflated for that position. On a proposal row, tapping the
 * download icon opens its PDF: a server list sends the URL through MyApplication.pdfUrl to
 * PdfWebview, and a local list sends it as an intent extra to SPC_Pdffile_Activity. Tapping a
 * quotation row adds SPC_QuoteView_Fragment over frame1 and records QUOTATIONDETAILS in the view
 * model's tab list for the active tab.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.PdfWebview
import com.cyratec.freyrenergycx.Activities.SPC_Pdffile_Activity
import com.cyratec.freyrenergycx.Fragments.SPC_Project_drafts
import com.cyratec.freyrenergycx.Fragments.SPC_QuoteView_Fragment
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.util.Locale

/**
 * type picks how a proposal PDF opens: Constants.SERVER or Constants.LOCAL, and any other value
 * makes the download icon do nothing; activity supplies the context, fragment manager and
 * startActivity, and model holds the per-tab fragment tag lists.
 */
class SPCQuoteandProposaldapter2 (private val quotations: ArrayList<Quotes>,private val activity : SPC_Project_drafts
                                  ,val type : String
                                  ,private val model : MainViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * The view type ints come from ordinal, so PROPOSAL is 0 and QUOTATION is 1, and reordering
     * the entries changes them.
     */
    enum class CellType(viewType: Int) {
        PROPOSAL(0),
        QUOTATION(1)
    }
    /**
     * Any viewType other than PROPOSAL's ordinal inflates the quotation layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == CellType.PROPOSAL.ordinal){
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.proposal_item, parent, false)
            viewHolder = ProposalViewHolder(itemView)
        }else{
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.quotation_item, parent, false)
            viewHolder = QuotationViewHolder(itemView)
        }
        return viewHolder
    }

    /**
     * Only a documentType equal to Constants.PROPOSAL gives a proposal row; a null or any other
     * value gives a quotation row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (quotations!![position].documentType == Constants.PROPOSAL) CellType.PROPOSAL.ordinal else CellType.QUOTATION.ordinal
    }
    override fun getItemCount(): Int {
        // get data collection size
        return quotations?.size?:0
    }

    /**
     * The type is recomputed from the same position, so the casts below match the holder created
     * for it as long as the list is not changed without notifying the adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // get element from dataset at current position
        if (getItemViewType(position) == CellType.PROPOSAL.ordinal){
            (holder as ProposalViewHolder).bindItem(quotations!![position])
            // If the icon lookup or cast throws, the error is printed and the row is left with no
            // download listener.
            try {
                (holder.itemView.findViewById(R.id.Pdownload_img)as ImageView).setOnClickListener {

                    // A server PDF reaches PdfWebview through the shared MyApplication.pdfUrl
                    // field, so it must be set before the activity starts. A null pdfStr becomes
                    // an empty URL.
                    if (type == Constants.SERVER) {
                        MyApplication . pdfUrl = quotations[position]?.pdfStr?.toString() ?: ""
                        val intent = Intent (activity.context, PdfWebview :: class.java)
                        activity . startActivity (intent)
                    }else if (type == Constants.LOCAL){
                        // The local path passes pdfStr unchanged, so the extra is null when the
                        // item has no pdfStr.
                        val intent = Intent (activity.context, SPC_Pdffile_Activity :: class.java)
                        intent . putExtra(Constants. PDFURL ,quotations[position]?.pdfStr)
                        activity . startActivity(intent)
                    }

                }
            }catch (error:java.lang.Exception){
                println(error.localizedMessage)
            }

        }else {
            (holder as QuotationViewHolder).bindItem(quotations!![position])
            // The whole row is clickable; the Quotes object travels to the detail fragment as a
            // Serializable under Constants.QUOTATION.
            holder.itemView.setOnClickListener {
                val itemFragment = SPC_QuoteView_Fragment()
                val bundle = Bundle()
                bundle.putSerializable(Constants.QUOTATION,quotations[position])
                itemFragment.arguments = bundle
                // With a null fragmentManager no fragment is shown, but the tab bookkeeping below
                // still runs.
                val transaction = activity.fragmentManager?.beginTransaction()
                // add keeps the list fragment underneath the detail one, and addToBackStack lets
                // Back remove the detail fragment again.
                transaction?.add(R.id.frame1, itemFragment,Constants.QUOTATIONDETAILS)?.addToBackStack(null)
                transaction?.commit()
                // HOME, TRACK and MENU map to tab1, tab2 and tab5; the contains check keeps the
                // tag from being listed twice, and any other active tag records nothing.
                when (model.presentActiveFragmentTag) {
                    Constants.HOME -> {
                        if (!model.tab1.contains(Constants.QUOTATIONDETAILS)){
                            model.tab1.add(Constants.QUOTATIONDETAILS)
                        }
                    }
                    Constants.TRACK -> {
                        if (!model.tab2.contains(Constants.QUOTATIONDETAILS)){
                            model.tab2.add(Constants.QUOTATIONDETAILS)
                        }
                    }
                    Constants.MENU -> {
                        if (!model.tab5.contains(Constants.QUOTATIONDETAILS)){
                            model.tab5.add(Constants.QUOTATIONDETAILS)
                        }
                    }
                }

            }
        }
    }
    /**
     * Fills a quotation row with size, customer type, cost, creation time and a category icon.
     */
    class QuotationViewHolder (itemView: View) : RecyclerView.ViewHolder (itemView) {
        val validateResponse= ValidateResponse()
        fun bindItem(quotation:Quotes) {
            // For example, systemSize "5" shows "5kW" and customerType "COMMERCIAL" shows
            // "Commercial" (a null type shows " "); a cost that isn't a number is formatted as
            // 0.0, and every ".00" is removed from currencyLocale's result.
            try {
                (itemView.findViewById(R.id.quoteEnergy_txt)as TextView).text =quotation.systemSize+"kW"
                (itemView.findViewById(R.id.quoteCategory_txt)as TextView).text =quotation.customerType?.toLowerCase()?.capitalize()?:" "
                (itemView.findViewById(R.id.quoteAmount_txt)as TextView).text =
                    validateResponse. currencyLocale (quotation.systemCost?.toDoubleOrNull()?:0.0).replace(".00","")
                (itemView.findViewById(R.id.quote_time_txt)as TextView).text =quotation.created?.let { validateResponse .convertToSameLocalTime (it) }

                when {
                    // Only "residential", trimmed and case-insensitive, gets the independent icon;
                    // every other value, null included, gets the industrial icon.
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "residential" -> {
                        (itemView.findViewById(R.id.quoteCategoryItem_img)as ImageView).setImageResource(R.drawable.independent)
                    }
                    else -> {
                        (itemView.findViewById(R.id.quoteCategoryItem_img)as ImageView).setImageResource(R.drawable.industrial)
                    }
                }
            }catch (error : Exception){
                // Fields set before the failure keep their new values, while the later ones keep
                // whatever the recycled view last showed.
                println(error.localizedMessage)
            }

        }
    }

    /**
     * Fills a proposal row with the name, creation time and an icon picked by customer type.
     */
    class ProposalViewHolder (itemView: View) : RecyclerView.ViewHolder (itemView) {
        val validateResponse= ValidateResponse()
        fun bindItem(quotation:Quotes) {
            try {
                (itemView.findViewById(R.id.proposalName_txt)as TextView).text =quotation.name
                (itemView.findViewById(R.id.proposal_time_txt)as TextView).text =quotation.created?.let { validateResponse .convertToSameLocalTime (it) }

                when {
                    // Each check trims and lowercases with Locale.ROOT, so " Hospital " matches
                    // "hospital"; "independent" and "residential" share one icon, and "industry"
                    // uses the industrial icon.
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "society" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.society)
                    }
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "petrol pump" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.petrolpump)
                    }
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "independent" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.independent)
                    }
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "hospital" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.hospital)
                    }
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "educational" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.educational)
                    }
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "industry" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.industrial)
                    }
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "government" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.government)
                    }
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "commercial" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.commercial)
                    }
                    quotation.customerType?.trim()?.toLowerCase(Locale.ROOT) == "residential" -> {
                        (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.independent)
                    }
                    // the image is cleared when the customer type is missing
                    else -> if (quotation.customerType != null) (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageResource(R.drawable.independent)
                            else (itemView.findViewById(R.id.proposalItem_img)as ImageView).setImageDrawable(null)
                }
            }catch (error : Exception){
                // As with quotation rows, a failure leaves the rest of the row unchanged from its
                // previous binding.
                println(error.localizedMessage)
            }

        }
    }
}
