/*
 * Shows one row per project, with a folder icon, the project name and its file count, read from a
 * list that may be null. Tapping a row opens SPCDocumentsList_Fragment in frame1 with that
 * project's files and name as arguments. It also records DOCUMENTLIST in the shared model.tab5
 * list.
 */
package com.cyratec.freyrenergycx.Adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Fragments.SPCDocumentsList_Fragment
import com.cyratec.freyrenergycx.Fragments.SPC_MyDocuments_Fragment
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.ProjectDocuments
import com.cyratec.freyrenergycx.Model.Proposal_Data
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

/**
 * A null documents list gives zero rows, so binding never reads it. The fragment supplies the
 * fragment manager for the transaction, and model holds tab5, which the click handler adds to.
 */
class SPCDocumentsAdapter(
    private val documents: ArrayList<ProjectDocuments>?,
    private val activity: SPC_MyDocuments_Fragment,
    private val model: MainViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.documets_item, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {

        // A null list counts as empty, so RecyclerView shows no rows and never calls
        // onBindViewHolder.
        return documents?.size ?: 0
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val response = ValidateResponse()

        val item = (holder as ItemViewHolder)
        item.itemView.findViewById<ImageView>(R.id.dprItem_img).setImageResource(R.drawable.ic_folder)
        // A project without a name shows "--".
        item.itemView.findViewById<TextView>(R.id.projectname_txt).text =
            documents?.get(position)?.project_Name ?: "--"
        // A count of "12" shows "12 Files". A null count becomes the empty string, so the text is
        // " Files".
        item.itemView.findViewById<TextView>(R.id.filesNum_txt).text =
            (documents?.get(position)?.no_of_files ?: "") + " " + "Files"

        try {

            // The listener keeps the position from this bind, so the tap uses the item at that
            // index when it happens.
            item.itemView.setOnClickListener {
                try {
                    val fragment = SPCDocumentsList_Fragment()


                    // When the fragment manager is null, the safe calls skip add and commit, and
                    // nothing opens.
                    val transaction = activity.fragmentManager?.beginTransaction()
                    val args = Bundle()
                    args.putString(Constants.NODATA, Constants.TRUE)
                    // The project's files_data is passed as a Serializable under DOCUMENTLIST,
                    // beside the NODATA flag set to TRUE.
                    args.putSerializable(
                        Constants.DOCUMENTLIST,
                        documents?.get(position)?.files_data
                    )
                    args.putString(
                        Constants.PROJECTNAME,
                        documents?.get(position)?.project_Name ?: "--"
                    )
                    fragment.arguments = args
                    // add keeps the current fragment underneath instead of replacing it.
                    // addToBackStack(null) lets Back remove the list again.
                    transaction?.add(R.id.frame1, fragment, Constants.DOCUMENTLIST)
                        ?.addToBackStack(null)
                    transaction?.commit()
                    // The contains check stops repeated taps from adding DOCUMENTLIST to tab5 more
                    // than once.
                    if (!model.tab5.contains(Constants.DOCUMENTLIST)) {
                        model.tab5.add(Constants.DOCUMENTLIST)
                    }

                } catch (e: Exception) {

                }
            }

        } catch (e: Exception) {

        }

    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(proposal_data: Proposal_Data) {

        }

    }


}
