/*
 * Binds a fixed list of dprapprovallist entries into RecyclerView rows, each showing an icon,
 * title, subheader and details link taken from the entry's fields. onBindViewHolder also sets the
 * row's step label and review button. Clicks are passed on by adapter position: the button goes to
 * OnBoardingInterface.OnitemSelected and the details text goes to DprViewDetails.DprViewDetails,
 * so the host decides what each position means.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Interfaces.DprViewDetails
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.dprapprovallist
import com.cyratec.freyrenergycx.R

class DPRApprovalListAdapter(private val dprapprovallist: List<dprapprovallist>, private val context: Context,private val onboardinginterface: OnBoardingInterface,private val DprViewDetails: DprViewDetails) :
    RecyclerView.Adapter<DPRApprovalListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.dpr_layout_list,
            parent,
            false
        )
        return ViewHolder(
            view
        )
    }

    override fun getItemCount() = dprapprovallist.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
    holder.bind(dprapprovallist[position])

        // The step label uses a fixed total of 2, so position 0 reads "Step:1/2" whatever the list
        // size is.
        holder.itemView.findViewById<TextView>(R.id.step_dpr).text = "Step:" + (position + 1).toString() + "/" + 2
        holder.itemView.findViewById<Button>(R.id.reviewandnext).setText(R.string.review_next)
        holder.itemView.findViewById<Button>(R.id.reviewandnext).setOnClickListener(View.OnClickListener {
            // This passes the position captured at bind time, but Dpr_approval_list ignores it and
            // reads its own pager's current item instead.
            onboardinginterface.OnitemSelected(position)
        })

        holder.itemView.findViewById<TextView>(R.id.view_details).setOnClickListener { DprViewDetails.DprViewDetails(position) }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image=view.findViewById<ImageView>(R.id.image_dpr)
        private val textTitle = view.findViewById<TextView>(R.id.text_header_dpr)
        private val desTitle = view.findViewById<TextView>(R.id.text_subheader_dpr)
        private val slideBtn=view.findViewById<TextView>(R.id.view_details)
        /**
         * The fields hold resource IDs, so setText and setImageResource look up the string or
         * drawable rather than showing a number.
         */
        fun bind(dprapprovallist: dprapprovallist) {
            textTitle.setText(dprapprovallist.statusname)

            desTitle.setText(dprapprovallist.subheader)
            slideBtn.setText(dprapprovallist.viewlist)
            image.setImageResource(dprapprovallist.icon)

      }
    }
}
