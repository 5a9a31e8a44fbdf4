/*
 * Shows an array of nullable InProgress records as inreview_card cards, each with project name,
 * customer type, system size plus the kilowatt suffix, a formatted price and an icon picked from
 * the customer type. Each card has two tap targets, and both open SPCPurchaseOrder through the
 * hosting fragment with request code 1006, so the result goes back to that fragment. The proposal
 * target sends pdfLink and DISABLE_APPROVEBTN set to Constants.TRUE. The approve target sends
 * poPdfPath and Constants.FALSE. A record whose isCustomerRejected equals Constants.TRUE gets a
 * faded approve target that only shows a toast.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Activities.TrackProjects.SPCPurchaseOrder
import com.cyratec.freyrenergycx.Fragments.InReviewDetails_Fragment
import com.cyratec.freyrenergycx.Model.InProgress
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

class InReviewAdapter(
    private val inReviewList: Array<InProgress?>,
    private val activity: InReviewDetails_Fragment,
    private val model: MainViewModel
) : RecyclerView.Adapter<InReviewAdapter.ViewHolder>() {
    /**
     * One instance is shared by every holder of this adapter and is used only to turn the price
     * into display text.
     */
    val validateResponse = ValidateResponse()

    /**
     * Declared inner so bind can reach the fragment's resources and the shared validateResponse,
     * and the views are looked up once per holder rather than on every bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val project: TextView = itemView.findViewById(R.id.inreview_project)
        private val category: TextView = itemView.findViewById(R.id.inreview_category)
        private val size: TextView = itemView.findViewById(R.id.inreview_size)
        private val amount: TextView = itemView.findViewById(R.id.inreview_amount_txt)
        private val category_image: ImageView = itemView.findViewById(R.id.inreview_category_image)
        private val approveBtntxt: TextView = itemView.findViewById(R.id.inReview_approvebtnTxt)
        private val inreview_viewproposal: LinearLayout =
            itemView.findViewById(R.id.inreview_viewproposal)
        private val inreview_viewapprove: LinearLayout =
            itemView.findViewById(R.id.inreview_viewapprove)

        fun bind(inprogress: InProgress) {
            project.text = inprogress.projectName ?: ""
            category.text = inprogress.customerType ?: ""
            size.text = (inprogress.systemSize + Constants.KILOWATT) ?: ""
            val sdk: Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
            val time = when (sdk) {//checking Build version is at least Oreo
                true -> {
                    //creating time object in java8+ SDK
                    val current = LocalDateTime.now()
                    val formatter = DateTimeFormatter.ofPattern("HH")
                    val formatted = current.format(formatter)
                    Integer.parseInt(formatted)
                }
                false -> {
                    // creating time object in below java8 SDK(Oreo) with number format
                    val date: Date = Date()
                    val formatter = SimpleDateFormat("HH")
                    val formatted = formatter.format(date)
                    Integer.parseInt(formatted)
                }
            }
            // Both branches set the label and the alpha, so a recycled card never keeps the faded
            // look of a rejected record it showed before. Alpha 70 out of 255 draws the background
            // at about 27 percent opacity. mutate() gives this view its own drawable state, so the
            // alpha change does not carry over to other views that load the same background
            // resource.
            if(inprogress.isCustomerRejected == Constants.TRUE) {
                approveBtntxt.setText(activity.resources?.getString(R.string.po_in_modification))
                inreview_viewapprove.background.mutate().setAlpha(70)
            }else {
                approveBtntxt.setText(activity.resources?.getString(R.string.view_approve))
                inreview_viewapprove.background.mutate().setAlpha(255)
            }
            // A null price becomes 0.0 before formatting, and a null result from currencyLocale
            // shows as empty text.
            amount.text = validateResponse.currencyLocale(inprogress.systemPrice?.toDouble() ?: 0.0) ?: ""
            // Trimming and lowercasing with Locale.ROOT lets " Hospital " match "hospital"
            // whatever the device language. Residential, unknown and null customer types all fall
            // through to the independent icon.
            when (inprogress.customerType?.trim()?.lowercase(Locale.ROOT)) {
                "society" -> {
                    category_image.setImageResource(R.drawable.society)
                }
                "petrol pump" -> {
                    category_image.setImageResource(R.drawable.petrolpump)
                }
                "independent" -> {
                    category_image.setImageResource(R.drawable.independent)
                }
                "hospital" -> {
                    category_image.setImageResource(R.drawable.hospital)
                }
                "educational" -> {
                    category_image.setImageResource(R.drawable.educational)
                }
                "industry" -> {
                    category_image.setImageResource(R.drawable.industrial)
                }
                "government" -> {
                    category_image.setImageResource(R.drawable.government)
                }
                "commercial" -> {
                    category_image.setImageResource(R.drawable.commercial)
                }
                "residential" -> {
                    category_image.setImageResource(R.drawable.independent)
                }
                else -> {
                    category_image.setImageResource(R.drawable.independent)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.inreview_card, parent, false)
        return ViewHolder(view)
    }

    /**
     * Null entries still count as rows.
     */
    override fun getItemCount() = inReviewList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category_val = inReviewList[position]
        // Null entries are not bound, but their click targets below are still set.
        if (category_val != null) {
            holder.bind(category_val)
        }
        // Setting a listener, even an empty one, makes the whole card clickable.
        holder.itemView.setOnClickListener {
        }
        holder.itemView.findViewById<LinearLayout>(R.id.inreview_viewproposal).setOnClickListener {
            val intent = Intent(activity.context, SPCPurchaseOrder::class.java)
            // Each extra reads the list again at the position captured when this listener was set.
            intent.putExtra(Constants.PROJECTID, inReviewList[position]?.id)
            intent.putExtra(Constants.PROJECTNAME, inReviewList[position]?.projectName)
            intent.putExtra(Constants.PDFURL, inReviewList[position]?.pdfLink)
            intent.putExtra(Constants.IS_USER_APPROVED, inReviewList[position]?.isCustomerApproved)
            intent.putExtra(
                Constants.IS_USER_REJECTED,
                inReviewList[position]?.isCustomerRejected
            )
            intent.putExtra(Constants.DISABLE_APPROVEBTN, Constants.TRUE)

            // Calling startActivityForResult on the fragment rather than its activity sends the
            // result, tagged 1006, to the fragment's onActivityResult.
            activity.startActivityForResult(intent, 1006)

        }
        holder.itemView.findViewById<LinearLayout>(R.id.inreview_viewapprove).setOnClickListener {
            // For a rejected record the purchase order screen is not opened. The user only sees
            // the modification message.
            if(inReviewList[position]?.isCustomerRejected == Constants.TRUE){
                Toast.makeText(activity.context,activity.resources.getString(R.string.po_modification_msg),Toast.LENGTH_SHORT).show()
            }
            else{
                val intent = Intent(activity.context, SPCPurchaseOrder::class.java)
                intent.putExtra(Constants.PROJECTID, inReviewList[position]?.id)
                intent.putExtra(Constants.PROJECTNAME, inReviewList[position]?.projectName)
                // This path sends poPdfPath, where the proposal path sends pdfLink, under the same
                // PDFURL key.
                intent.putExtra(Constants.PDFURL, inReviewList[position]?.poPdfPath)
                intent.putExtra(Constants.IS_USER_APPROVED, inReviewList[position]?.isCustomerApproved)
                intent.putExtra(
                    Constants.IS_USER_REJECTED,
                    inReviewList[position]?.isCustomerRejected
                )
                intent.putExtra(Constants.DISABLE_APPROVEBTN, Constants.FALSE)
                activity.startActivityForResult(intent, 1006)
            }
        }
    }
}
