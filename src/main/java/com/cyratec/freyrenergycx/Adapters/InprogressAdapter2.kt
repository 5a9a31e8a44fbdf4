/*
 * Shows in-progress projects as cards in a RecyclerView and opens a detail screen when a card is
 * tapped. onCreateViewHolder inflates inprogress_card, onBindViewHolder fills each holder from the
 * matching array entry and attaches a click handler, and that handler calls
 * loadinProgressDeatalFragment. That method copies the entry's fields into a Bundle, adds
 * InProgressDetail_Fragment to frame1 on the back stack, and records the fragment's tag in the
 * shared model.tab2 list. The inner ViewHolder uses the adapter's activity for string resources
 * and its validateResponse for currency formatting.
 */
package com.cyratec.freyrenergycx.Adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Fragments.InProgressDetail_Fragment
import com.cyratec.freyrenergycx.Fragments.SPC_Project_inprogress
import com.cyratec.freyrenergycx.Model.InProgress
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.ProjectInstalledDeatils
import com.cyratec.freyrenergycx.Model.StageDetails
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.util.Locale

class InprogressAdapter2(private val activity:SPC_Project_inprogress,
                         private val inProgressList: Array<InProgress?>, private val model: MainViewModel) :
    RecyclerView.Adapter<InprogressAdapter2.ViewHolder>()
{

    /**
     * One formatter instance is shared by every holder, because ViewHolder is inner and reads it
     * from the adapter.
     */
    val validateResponse = ValidateResponse()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.inprogress_card, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return inProgressList.size
    }

    /**
     * A null entry skips bind, so a recycled holder keeps whatever text and image its previous
     * bind set; the click listener is still attached for every position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val inProgress = inProgressList[position]
        if (inProgress != null) {
            holder.bind(inProgress)
        }
        // The listener captures the position at bind time and passes it on, so the detail screen
        // reads the entry found at that index when tapped.
        holder.itemView.setOnClickListener {
            loadinProgressDeatalFragment(position) }

    }


    fun loadinProgressDeatalFragment(position: Int){
        val inProgressDetail_Fragment = InProgressDetail_Fragment()
        val bundle = Bundle()
        // Ten fields of the entry are packed into one serializable object stored under the key
        // "data", separate from the individual keys below.
        val deatils = ProjectInstalledDeatils(inProgressList[position]?.projectName,
            inProgressList[position]?.installationDate,inProgressList[position]?.address,
            inProgressList[position]?.city,inProgressList[position]?.country,inProgressList[position]?.customerType,
            inProgressList[position]?.category,inProgressList[position]?.systemSize,inProgressList[position]?.state,
            inProgressList[position]?.zipcode)
        bundle.putSerializable("data",deatils)
        // Stage arrives as a 1-based string and is stored 0-based, so stage "3" becomes 2, and a
        // missing stage becomes 0 - 1 = -1.
        bundle.putInt(Constants.STAGEPOSITION,(inProgressList[position]?.stage?.toInt()?: 0)-1)
        // A missing project name is passed as "--", while project type and type id default to
        // empty strings.
        bundle.putString(Constants.PROJECTNAME,inProgressList[position]?.projectName?:"--")
        bundle.putSerializable(Constants.STAGEDETAILS,inProgressList[position]?.stageDetails)
        bundle.putString(Constants.PROJECTID,inProgressList[position]?.id)
        bundle.putString(Constants.PROJECTTYPE,inProgressList[position]?.projectType?:"")
        bundle.putString(Constants.PROJECTTYPEID,inProgressList[position]?.projectTypeId?:"")
        bundle.putSerializable(Constants.PAYMENTDETAILS,inProgressList[position]?.getpaymentdetails())

        bundle.putString(Constants.PDFURL,inProgressList[position]?.pdfLink)
        bundle.putString(Constants.IS_USER_APPROVED, inProgressList[position]?.isCustomerApproved)
        bundle.putString(Constants.IS_USER_REJECTED,inProgressList[position]?.isCustomerRejected)
        bundle.putString(Constants.IS_USER_REQUESTED,inProgressList[position]?.isCustomerRequest)
        bundle.putString(Constants.PROJECT_POVALUE,inProgressList[position]?.poValue)
        bundle.putString(Constants.PROJECT_COST,inProgressList[position]?.systemPrice)


        inProgressDetail_Fragment.arguments = bundle
        val fragmentManager = activity.fragmentManager?.beginTransaction()
        val fragment = activity.fragmentManager?.findFragmentByTag("inprogress_deatilfrag")

        // add is used instead of replace, so the list fragment stays underneath, and
        // addToBackStack lets a back press remove the detail screen.
        fragmentManager?.add(R.id.frame1,inProgressDetail_Fragment,"inprogress_deatilfrag")?.addToBackStack(null)
        fragmentManager?.commit()

        // The contains check keeps at most one copy of this tag in model.tab2, however many cards
        // are tapped.
        if (!model.tab2.contains("inprogress_deatilfrag"))
            model.tab2.add("inprogress_deatilfrag")


    }

    /**
     * Declared inner so bind can reach the adapter's activity and validateResponse.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val project: TextView = view.findViewById(R.id.project)
        private val category: TextView = view.findViewById(R.id.category)
        private val size: TextView = view.findViewById(R.id.size)
        private val amount: TextView = view.findViewById(R.id.amount)
        private val stage: TextView = view.findViewById(R.id.stage)
        private val statusimg: ImageView = view.findViewById(R.id.inprogress_arrow)
        private val category_image: ImageView = view.findViewById(R.id.category_image)

        fun bind(inprogress: InProgress) {
            project.text = inprogress.projectName?: ""
            category.text = inprogress.customerType?:""
            size.text = (inprogress.systemSize + Constants.KILOWATT)
            // The price string is parsed to a Double and falls back to 0.0 when absent; if
            // currencyLocale returns null, the amount shows an empty string.
            amount.text = validateResponse.currencyLocale(inprogress.systemPrice?.toDouble()?: 0.0)?:""
            // Only stage entries whose status is exactly "Active" are kept, and the first one
            // supplies the label, e.g. id 4 with heading H gives "Stage 4 - H".
            var temp:List<StageDetails?>? = inprogress.stageDetails?.filter { it?.status == "Active" }
            if (!temp.isNullOrEmpty()){
                stage.text = ("Stage ${temp?.get(0)?.project_stages_id} - ${temp?.get(0)?.project_status_heading}")
            }else{
                // With no active stage, a customer request that is not yet approved shows the PO
                // approval text; any other flag combination shows the plan update text.
                if (inprogress.isCustomerRequest == Constants.TRUE && inprogress.isCustomerApproved != Constants.TRUE)
                    stage.text = activity.getString(R.string.poapproval)
                else
                    stage.text = activity.getString(R.string.planupdate)
            }

            // Trimming and lowercasing with Locale.ROOT let " Hospital " match "hospital"; a null
            // or unknown type falls to else and uses the same independent image as residential.
            when (inprogress.customerType?.trim()?.toLowerCase(Locale.ROOT)) {
                "residential" -> {
                    category_image.setImageResource(R.drawable.independent)
                }
                "educational" -> {
                    category_image.setImageResource(R.drawable.educational)
                }
                "industry" -> {
                    category_image.setImageResource(R.drawable.industrial)
                }
                "hospital" -> {
                    category_image.setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    category_image.setImageResource(R.drawable.petrolpump)
                }
                "independent" -> {
                    category_image.setImageResource(R.drawable.independent)
                }
                "government" -> {
                    category_image.setImageResource(R.drawable.government)
                }
                "commercial" -> {
                    category_image.setImageResource(R.drawable.commercial)
                }
                "society" -> {
                    category_image.setImageResource(R.drawable.society)
                }
                else -> {
                    category_image.setImageResource(R.drawable.independent)
                }
            }

        }
    }


}
