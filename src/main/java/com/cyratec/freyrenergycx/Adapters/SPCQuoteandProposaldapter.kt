/*
 * Lists quotes as two kinds of rows: entries whose documentType equals Constants.PROPOSAL become
 * proposal rows, and every other entry becomes a quotation row. getItemViewType decides the kind
 * from the data, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * binds it and attaches the click behaviour. Tapping a proposal's download icon opens its PDF
 * either through the shared MyApplication.pdfUrl and PdfWebview or as an intent extra to
 * SPC_Pdffile_Activity, depending on the type given at construction. Tapping a quotation row adds
 * SPC_QuoteView_Fragment to frame1 with the quote as an argument and records the details screen in
 * model.tab5.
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
import com.cyratec.freyrenergycx.Fragments.SPCProposalFragment
import com.cyratec.freyrenergycx.Fragments.SPC_QuoteView_Fragment
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.util.ArrayList
import java.util.Locale

/**
 * model supplies the tab5 list of open detail screens; unlike proposalItems in the proposal-only
 * adapter, quotations holds non-null entries.
 */
class SPCQuoteandProposaldapter (private val quotations: ArrayList<Quotes>, private val activity: SPCProposalFragment, val type: String, private val model: MainViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: View
        val holder: RecyclerView.ViewHolder
        // View types are the CellType ordinals from getItemViewType, so 0 gets the proposal layout
        // and any other value gets the quotation layout.
        if (viewType == CellType.PROPOSAL.ordinal) {
            binding = LayoutInflater.from(parent.context).inflate(R.layout.proposal_item, parent, false)
            holder = ProposalViewHolder(binding)
        } else {
            binding = LayoutInflater.from(parent.context).inflate(R.layout.quotation_item, parent, false)
            holder = QuotationViewHolder(binding)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // A null documentType, or any value other than Constants.PROPOSAL, gives a quotation row.
        return if (quotations[position].documentType == Constants.PROPOSAL) CellType.PROPOSAL.ordinal else CellType.QUOTATION.ordinal
    }

    override fun getItemCount(): Int = quotations.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        // The type is recomputed from the current data rather than read from the holder, so the
        // casts below hold only if the entry at this position has not changed kind since its
        // holder was created.
        if (getItemViewType(position) == CellType.PROPOSAL.ordinal) {
            holder as ProposalViewHolder
            val dataValue = quotations.get(position)
            holder.bindItem(dataValue)

            // The try covers only registering the listener; anything thrown later inside the click
            // handler is not caught here.
            try {


                holder.itemView.findViewById<ImageView>(R.id.Pdownload_img).setOnClickListener {
                    when (type) {
                        Constants.SERVER -> {
                            MyApplication.pdfUrl = quotations[position]?.pdfStr?.toString() ?: ""
                            val intntent = Intent(activity.context, PdfWebview::class.java)
                            // The shared ADURL flag is set to false before PdfWebview starts on
                            // this path.
                            MyApplication.ADURL = false
                            activity.startActivity(intntent)
                        }
                        Constants.LOCAL -> {
                            val intent = Intent(activity.context, SPC_Pdffile_Activity::class.java)
                            intent.putExtra(Constants.PDFURL, quotations[position]?.pdfStr)
                            activity.startActivity(intent)
                        }
                    }
                }



            } catch (e: Exception) {
                println(e.localizedMessage)
            }
        } else {
            holder as QuotationViewHolder
            val dataValue = quotations.get(position)
            holder.bindItem(dataValue)

            // Every tap builds a new SPC_QuoteView_Fragment, so repeated taps add further copies,
            // each with its own back-stack entry.
            holder.itemView.setOnClickListener {
                val spc_quoteview_fragment = SPC_QuoteView_Fragment()
                val bundle = Bundle()
                // The quote travels in the argument Bundle as a Serializable under
                // Constants.QUOTATION.
                bundle.putSerializable(Constants.QUOTATION, quotations[position])
                spc_quoteview_fragment.arguments = bundle
                // If the fragment manager is null, the safe calls skip the whole transaction
                // without error.
                val f = activity.fragmentManager?.beginTransaction()
                // add leaves whatever is already in frame1 in place and layers the detail fragment
                // over it, and addToBackStack(null) lets Back pop it.
                f?.add(R.id.frame1, spc_quoteview_fragment, Constants.QUOTATIONDETAILS)
                    ?.addToBackStack(null)
                f?.commit()
                // tab5 gets the QUOTATIONDETAILS tag at most once, however many rows are tapped.
                if (!model.tab5.contains(Constants.QUOTATIONDETAILS)) {
                    model.tab5.add(Constants.QUOTATIONDETAILS)
                }
            }

        }
    }

    /**
     * The viewType parameter is not stored; view types come from ordinal, which matches 0 and 1
     * only while the order stays PROPOSAL then QUOTATION.
     */
    enum class CellType(viewType: Int) {
        PROPOSAL(0),
        QUOTATION(1)
    }


    class ProposalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder makes its own ValidateResponse for formatting.
         */
        val validateResponse = ValidateResponse()
        fun bindItem(quotation: Quotes) {
            itemView.findViewById<TextView>(R.id.proposalName_txt).text = quotation.name
            // A null created sets the text to null, which shows an empty field; unlike the
            // proposal-only adapter, no PDF size is shown.
            itemView.findViewById<TextView>(R.id.proposal_time_txt).text = quotation.created?.let { validateResponse.convertToSameLocalTime(it) }
            // A missing customer type shows the fallback image
            when(quotation.customerType?.trim()?.toLowerCase(Locale.ROOT))
            {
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


    class QuotationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val validateResponse = ValidateResponse()

        fun bindItem(quotation: Quotes) {
       // If any line throws, the remaining fields keep their
       // recycled values.
       try {
          // Only "residential" gets the independent image; every other type, including null or
          // empty, gets the industrial image.
          when(quotation.customerType?.trim()?.toLowerCase(Locale.ROOT))
          {
              "residential"->itemView.findViewById<ImageView>(R.id.quoteCategoryItem_img).setImageResource(R.drawable.independent)
              else ->itemView.findViewById<ImageView>(R.id.quoteCategoryItem_img).setImageResource(R.drawable.industrial)

          }

           // kW is appended with no space, e.g. systemSize "5" shows "5kW".
           itemView.findViewById<TextView>(R.id.quoteEnergy_txt).text =quotation.systemSize +"kW"
           // The type is lowercased and its first letter capitalized, so "COMMERCIAL" shows
           // "Commercial"; a null type shows a single space.
           itemView.findViewById<TextView>(R.id.quoteCategory_txt).text = quotation.customerType?.toLowerCase()?.capitalize() ?: " "
           // Cost text that is missing or not a number formats as 0.0; removing ".00" drops zero
           // decimals, e.g. a formatted "1,500.00" shows "1,500".
           itemView.findViewById<TextView>(R.id.quoteAmount_txt).text = validateResponse.currencyLocale(quotation.systemCost?.trim()?.toDoubleOrNull() ?: 0.0).replace(".00","")
           itemView.findViewById<TextView>(R.id.quote_time_txt).text = quotation.created?.let { validateResponse.convertToSameLocalTime(it) }
          } catch (e: Exception) {
              println(e.localizedMessage)
          }
        }
    }
}
