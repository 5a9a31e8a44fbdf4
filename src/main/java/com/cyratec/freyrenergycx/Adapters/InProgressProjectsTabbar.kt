/*
 * Supplies the pages of a project pager. Page 0 is a ProjectDetailFragement that carries stage,
 * project, PO PDF and customer request, approval and rejection data. Page 1 is a
 * PaymentDetailsFragement that carries the payments, PO value, cost and approval state. Each call
 * to getItem creates a new fragment with arguments bundled from the constructor values. The page
 * count comes only from totalTabs.
 */
package com.cyratec.freyrenergycx.Adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cyratec.freyrenergycx.Fragments.PaymentDetailsFragement
import com.cyratec.freyrenergycx.Fragments.ProjectDetailFragement
import com.cyratec.freyrenergycx.Model.PaymentDetails
import com.cyratec.freyrenergycx.Model.StageDetails
import com.cyratec.freyrenergycx.Utils.Constants

/**
 * stagePosition may be null in the constructor, but it must be non-null whenever page 0 is built.
 */
class InProgressProjectsTabbar(
    fm: FragmentManager,
    internal var totalTabs: Int, private var stagePosition: Int?, private var stages: Array<StageDetails>,
     private var projectId: String?, private var projectname : String,
    private var poPdfPath : String?, private  var isCustomerRequested: String?,
    private  var isCustomerApproved: String?,
    private var isCustomerRejected: String?,private  var projectPoValue:String?,
    private var projectCost: String? ,
    private var  paymentdetails: Array<PaymentDetails>
) : FragmentStatePagerAdapter(fm) {

    // this is for fragment tabs
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                val projectDetailFragement : Fragment= ProjectDetailFragement()
                val bundle = Bundle()
                // The !! throws a NullPointerException here if stagePosition is null.
                bundle.putInt( Constants.STAGEPOSITION,stagePosition!!)
                bundle.putString(Constants.PROJECTNAME,projectname)
                // Arrays are Serializable, so the stage and payment arrays are stored whole under
                // their keys.
                bundle.putSerializable(Constants.STAGEDETAILS, stages)
                bundle.putString(Constants.PROJECTID,projectId)
                bundle.putString(Constants.PDFURL,poPdfPath)
                bundle.putString(Constants.IS_USER_APPROVED,isCustomerApproved)
                bundle.putString(Constants.IS_USER_REJECTED,isCustomerRejected)
                bundle.putString(Constants.IS_USER_REQUESTED,isCustomerRequested)
                projectDetailFragement.arguments = bundle
                return projectDetailFragement
            }
            1 -> {
                val paymentDetailsFragement : Fragment = PaymentDetailsFragement()
                val bundle = Bundle()
                bundle.putSerializable(Constants.PAYMENTDETAILS,paymentdetails)
                bundle.putString(Constants.PROJECT_POVALUE,projectPoValue)
                bundle.putString(Constants.IS_USER_APPROVED,isCustomerApproved)
                bundle.putString(Constants.PROJECT_COST,projectCost)
                paymentDetailsFragement.arguments = bundle
                return paymentDetailsFragement
            }
            else -> return ProjectDetailFragement()
        }
    }

    // this counts total number of tabs
    override fun getCount(): Int {
        // totalTabs is a mutable internal field, so the page count changes with it; the pager's
        // adapter has to be notified after a change.
        return totalTabs
    }
}
