/*
 * Lists DPR report PDFs in a RecyclerView. Each row shows the same project name and the same
 * sharedon timestamp. The row's approved flag picks the status wording in front of that timestamp,
 * converted to local time. Tapping the download icon opens the row's pdfLink in an external
 * viewer. Tapping anywhere else on the row sends its position to the OnBoardingInterface callback.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.Dpr_Reports
import com.cyratec.freyrenergycx.Model.Proposal_Data
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse

class SPCDPRAdapter(
    private val context: Context,
    private val onboardinginterface: OnBoardingInterface,
    private val pdfList: Array<Dpr_Reports>?,
    private val projectname: String,
    private val sharedon: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
        val view = v.inflate(R.layout.dpreport_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null pdfList gives an empty list.
        return pdfList?.size ?: 0
    }

    /**
     * Any exception while binding is only printed, leaving the row partly filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val response = ValidateResponse()
        val pendingHolder = holder as ItemViewHolder
        try {
            pendingHolder.itemView.findViewById<ImageView>(R.id.dprItem_img)
                .setImageResource(R.drawable.ic_pdf)
            pendingHolder.itemView.findViewById<TextView>(R.id.pdfName_txt).text =
                projectname
            // The approved flag is compared as a string. "0" shows "Rejected on", "1" shows
            // "Approved on", and any other value, including null, shows "Shared on". Every row
            // uses the constructor's sharedon time, not a per-report time.
            if (pdfList?.get(position)?.approved == "0") {
                pendingHolder.itemView.findViewById<TextView>(R.id.pdf_time_txt).text =
                    "Rejected on " + response.converttoLocalTime(
                        sharedon
                    )
            } else if (pdfList?.get(position)?.approved == "1") {
                pendingHolder.itemView.findViewById<TextView>(R.id.pdf_time_txt).text =
                    "Approved on " + response.converttoLocalTime(
                        sharedon
                    )
            } else {
                pendingHolder.itemView.findViewById<TextView>(R.id.pdf_time_txt).text =
                    "Shared on " + response.converttoLocalTime(
                        sharedon
                    )
            }
            // For example, version "3" gives "V 3.0", and a missing version gives "V --.0".
            pendingHolder.itemView.findViewById<TextView>(R.id.versioncnt_txt).text =
                "V " + (pdfList?.get(position)?.version
                    ?: "--") + ".0"

            pendingHolder.itemView.findViewById<ImageView>(R.id.dprdownload_img)
                .setOnClickListener {
                    // Any exception from starting the viewer is printed and the tap does nothing
                    // else.
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(pdfList?.get(position)?.pdfLink)
                            )
                        )
                    } catch (ex: Exception) {
                        println(ex.localizedMessage)
                    }
                }

            pendingHolder.itemView.setOnClickListener {
                // Only the position is passed back, so the receiver must read from its own copy of
                // the report list.
                onboardinginterface.OnitemSelected(position)
            }

        } catch (ex: Exception) {
            println(ex.localizedMessage)
        }
    }

    class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(proposal_data: Proposal_Data) {
        }
    }
}
