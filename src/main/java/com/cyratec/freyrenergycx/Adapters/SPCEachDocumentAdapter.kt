/*
 * Lists the files of one project. Each row shows an image or PDF icon chosen from the file name,
 * the name itself, and the created time passed through ValidateResponse.converttoLocalTime.
 * Tapping a row classifies the file again and sends its position and type to OnProjectInterface,
 * which must look the file up in its own list. doctype is a single field shared by all rows and is
 * overwritten on every bind and every click.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Fragments.SPCDocumentsList_Fragment
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.Documents
import com.cyratec.freyrenergycx.Model.Proposal_Data
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

/**
 * The list itself is non-null. Each element's file_name must be non-null for its row to bind and
 * for a tap to report it.
 */
class SPCEachDocumentAdapter(
    private val documents: ArrayList<Documents>, private val activity: SPCDocumentsList_Fragment,
    private val onBoardingInterface: OnProjectInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One value serves every row. Each bind and each click recomputes it just before reading it,
     * so a stale value from another row is never used.
     */
    var doctype: String? = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.eachdocument_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {

        return documents?.size ?: 0
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val response = ValidateResponse()
            val item = (holder as ItemViewHolder)

            // Names containing ".png", ".jpeg" or ".jpg" in any letter case are images, and anything
            // else is a document. A null file_name throws at !! and is caught below, leaving the
            // recycled row's earlier views.
            doctype = if ((documents?.get(position)?.file_name!!).contains(".png", ignoreCase = true)) {
                // The check uses contains rather than the ending: "report.JPG" is an IMAGE,
                // "plan.pdf" is a DOCUMENT, and "a.png.pdf" counts as an IMAGE because ".png"
                // appears in it.
                Constants.IMAGE
            } else if ((documents?.get(position)?.file_name!!).contains(".jpeg", ignoreCase = true) ||
                (documents?.get(position)?.file_name!!).contains(".jpg", ignoreCase = true)) {
                Constants.IMAGE
            } else
                Constants.DOCUMENT

            // doctype is always one of these two constants, so one of the two icons is always set.
            if (doctype == Constants.IMAGE) {
                item.itemView.findViewById<ImageView>(R.id.dprItem_img).setImageResource(R.drawable.ic_png)
            } else if (doctype == Constants.DOCUMENT) {

                item.itemView.findViewById<ImageView>(R.id.dprItem_img).setImageResource(R.drawable.ic_pdf)
            }
            item.itemView.findViewById<TextView>(R.id.projectname_txt).text =
                (documents?.get(position)?.file_name ?: "--")
            // A null created leaves the text null, which shows as empty. Otherwise the converted
            // local time is shown.
            item.itemView.findViewById<TextView>(R.id.filesNum_txt).text =
                documents?.get(position)?.created?.let { response.converttoLocalTime(it) }

            item.itemView.setOnClickListener {

                try {
                    // The click applies the same rule as the bind, because the shared doctype may
                    // have been overwritten by a later row's bind.
                    doctype = if ((documents?.get(position)?.file_name!!).contains(".png", ignoreCase = true)) {
                        Constants.IMAGE
                    } else if ((documents?.get(position)?.file_name!!).contains(".jpeg", ignoreCase = true) ||
                        (documents?.get(position)?.file_name!!).contains(".jpg", ignoreCase = true)) {
                        Constants.IMAGE
                    } else
                        Constants.DOCUMENT

                    // Only the position and the type cross the interface. The receiver resolves
                    // the file by that index, which is IMAGE or DOCUMENT here.
                    onBoardingInterface.OnProjectSelected(position, doctype!!)

                } catch (e: Exception) {
                    // Any failure in the click path, such as a null file name, only prints this
                    // text, and no selection is sent.
                    println("WebView")
                }
            }

        } catch (e: Exception) {
            // Failures during binding are printed and the row keeps whatever views it had before.
            println(e.localizedMessage)
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(proposal_data: Proposal_Data) {

        }

    }


}
