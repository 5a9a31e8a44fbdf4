package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.cyratec.freyrenergycx.Activities.TrackProjects.SPCPurchaseOrder
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.InverterInput
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.ProjectInstalledDeatils
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() , OnProjectInterface {


    var mAlertDialog: AlertDialog? = null
    private lateinit var viewModel: MainViewModel
    var email_txt: EditText? = null
    var password_txt: EditText? = null

    companion object {
        @JvmStatic
        fun newInstance() =
            HomeFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    /**
     * Routes a tapped project by type. INSTALLED, INPROGRESS and LOGIN read position from
     * installedProjects, while INREVIEW reads it from inReviewProjects, so position must be a
     * valid index into the list for that type.
     */
    override fun OnProjectSelected(position: Int, type: String) {

        if (type == Constants.INSTALLED) {
            val fragment = SPC_DetailtabFragment()
            val project = MyApplication.installedProjects[position]
            val bundle = Bundle()
            bundle.putSerializable(
                "data", ProjectInstalledDeatils(
                    projectName = project.projectName,
                    installationDate = project.installationDate,
                    address = project.address,
                    city  = project.city,
                    country = project.country,
                    customerType = project.customerType,
                    category = project.category,
                    systemSize = project.systemSize,
                    state = project.state,
                    zipcode = project.zipcode
                )

            )

            // A null size becomes "0.0" followed by KILOWATT, so a size of "5" becomes "5"
            // followed by KILOWATT.
            MyApplication.SYSTEMSIZE = (project.systemSize ?: "0.0") + Constants.KILOWATT


            // A missing id is passed as "0".
            bundle.putString(Constants.PROJECTID, project.id ?: "0")
            bundle.putString(Constants.PROJECTNAME, project.projectName ?: "")
            bundle.putString(Constants.INVERTERTYPE, project.inverter)
            bundle.putString(Constants.IS_INVERTERDATAATTACHED, project.inverterDataAttached)
            bundle.putString(Constants.PROJECTTYPE, project.projecttype ?: "")

            fragment.setArguments(bundle)
            val fragmentManager = activity?.supportFragmentManager
            var FRAGMENT_TAG = "over_viewfrag"
            var fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
            // add (not replace) keeps this fragment under the detail, and the back-stack entry
            // lets Back return here. Nothing happens when the fragment has no activity.
            fragmentTransaction?.add(R.id.frame1, fragment, FRAGMENT_TAG)?.addToBackStack(null)
            fragmentTransaction?.commit()

            // tab1 holds each tag at most once.
            if (!viewModel.tab1.contains(FRAGMENT_TAG)) {
                viewModel.tab1.add(FRAGMENT_TAG)
            }
        } else if (type == Constants.INPROGRESS) {
            val project = MyApplication.installedProjects[position]
            val fragment = InProgressDetail_Fragment()

            val bundle = Bundle()
            bundle.putSerializable(
                "data", ProjectInstalledDeatils(
                    projectName = project.projectName,
                    installationDate = project.installationDate,
                    address = project.address,
                    city  = project.city,
                    country = project.country,
                    customerType = project.customerType,
                    category = project.category,
                    systemSize = project.systemSize,
                    state = project.state,
                    zipcode = project.zipcode
                )
            )
            // Stage is treated as one-based and stored zero-based: stage "3" gives 2, and a null
            // stage gives -1. A non-numeric stage makes toInt throw.
            bundle.putInt(Constants.STAGEPOSITION,(project.stage?.toInt() ?: 0)-1)
            bundle.putString(Constants.PROJECTNAME,project.projectName ?: "--")
            bundle.putString(Constants.INVERTERTYPE,project.inverter )
            bundle.putString(Constants.PROJECTID,project.id )
            bundle.putSerializable(Constants.STAGEDETAILS,project.stageDetails )
            bundle.putString(Constants.PROJECTTYPE,project.projecttype ?: "")


            bundle.putSerializable(Constants.PAYMENTDETAILS,project.paymentDetails)
            bundle.putString(Constants.PDFURL,project.poPdfPath)
            bundle.putString(Constants.IS_USER_APPROVED,project.isCustomerApproved)
            bundle.putString(Constants.IS_USER_REJECTED,project.isCustomerRejected)
            bundle.putString(Constants.IS_USER_REQUESTED,project.isCustomerRequest)
            bundle.putString(Constants.PROJECT_POVALUE,project.poValue)
            bundle.putString(Constants.PROJECT_COST,project.systemSize)



            fragment.setArguments(bundle)
            val fragmentManager = activity?.supportFragmentManager
            var FRAGMENT_TAG = "inprogress_deatilfrag"
            var fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
            fragmentTransaction?.add(R.id.frame1, fragment, FRAGMENT_TAG)?.addToBackStack(null)
            fragmentTransaction?.commit()

            if (!viewModel.tab1.contains(FRAGMENT_TAG)) {
                viewModel.tab1.add(FRAGMENT_TAG)
            }
        } else if (type == Constants.INREVIEW) {
            val  project = MyApplication.inReviewProjects[position]
            val intent  =  Intent(activity,SPCPurchaseOrder::class.java)
            intent.putExtra(Constants.PROJECTID, project.id)
            intent.putExtra(Constants.PROJECTNAME,  project.projectName)
            intent.putExtra(Constants.PDFURL,  project.poPdfPath)
            intent.putExtra(Constants.IS_USER_APPROVED, project.isCustomerApproved)
            intent.putExtra(Constants.IS_USER_REJECTED, project.isCustomerRejected)
            intent.putExtra(Constants.IS_USER_REQUESTED, project.isCustomerRequest)
            intent.putExtra(Constants.PROJECT_POVALUE, project.poValue)

            // The result of this screen comes back under request code 1006.
            startActivityForResult(intent, 1006)


        } else if (type == Constants.LOGIN) {


            var mDialogView =
                LayoutInflater.from(context).inflate(R.layout.inverter_login, null)
            val mBuilder = context?.let {
                AlertDialog.Builder(it)
                    .setView(mDialogView)

            }
            // With no context there is no builder, so mAlertDialog stays null and no dialog
            // appears.
            mAlertDialog = mBuilder?.show()
            // A transparent window background lets the layout's own background show.
            mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // These views exist only after show(), so they are looked up afterwards. Each new
            // login dialog overwrites both fields, and validateInveterUser reads them again.
            this.email_txt = mAlertDialog?.findViewById<EditText>(R.id.inverter_email_txt)
            this.password_txt = mAlertDialog?.findViewById<EditText>(R.id.inverter_password_txt)

            val image_cross =
                mDialogView.findViewById<ImageView>(R.id.inverter_crossimg) as ImageView
            image_cross.setOnClickListener {

                mAlertDialog?.dismiss()

            }

            val loginBtn = mDialogView.findViewById<RelativeLayout>(R.id.layout_loginBtn)
            loginBtn.setOnClickListener {

                // Clicks do nothing while no dialog is held.
                if (mAlertDialog != null) {


                    var email = email_txt?.text.toString().trim()
                    var password = password_txt?.text.toString().trim()


                    // Email is checked before password, and only when both are non-blank after
                    // trimming is the request sent. No format check is made.
                    if (email.length > 0) {
                        if (password.length > 0) {
                            validateInveterUser(position)
                        } else {
                            val toast =
                                Toast.makeText(activity, getString(R.string.pwderrormsg), Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.BOTTOM, 0, 200)
                            toast.show()
                        }
                    } else {
                        val toast =
                            Toast.makeText(activity, getString(R.string.entervalidmailid), Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.BOTTOM, 0, 200)
                        toast.show()
                    }


                }


            }


        }

    }

    fun validateInveterUser(position: Int) {

        val service = ServiceBuilder.buildService(ApiInterface::class.java)

        var token = MyApplication.token
        // Position must be the same installedProjects index that opened the login dialog.
        var project_id = MyApplication.installedProjects[position].id
        var email = email_txt?.text.toString().trim()
        var password = password_txt?.text.toString().trim()

        // The provider name is fixed, and the credentials are re-read from the dialog fields.
        val requestCall = service.getInverterResponse(token, InverterInput(project_id, "growatt",email,password))

        // HANDLE THE RESPONSE FROM SERVER
        requestCall.enqueue(object : Callback<InverterResponse> {
            override fun onResponse(call: Call<InverterResponse>, response: Response<InverterResponse>) {
                if (response.isSuccessful) {
                    val result: InverterResponse? = response.body()
                    // Status is compared as the string "true". Only on success is the login dialog
                    // dismissed. A missing message falls back to a single space.
                    if (result?.status == "true") {
                        mAlertDialog?.dismiss()
                        showDialogInveterSuccess(result?.message ?: " ")

                    }else{
                        val toast =
                            Toast.makeText(activity, result?.message, Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.BOTTOM, 0, 200)
                        toast.show()
                    }

                }else {
                    val toast =
                        Toast.makeText(activity, "Please check the login details!!", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.BOTTOM, 0, 200)
                    toast.show()
                }


            }

            override fun onFailure(call: Call<InverterResponse>, t: Throwable) {

                val toast =
                    Toast.makeText(activity, "Please check the login details!!", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.BOTTOM, 0, 200)
                toast.show()
            }

        })

    }


    fun showDialogInveterSuccess(message : String) {

        val builder = context?.let { AlertDialog.Builder(it) };
        builder?.setTitle("Login Success")
        builder?.setMessage(message)
        // Not cancelable, so only OK closes it.
        builder?.setCancelable(false)
        builder?.setPositiveButton("OK") { dialog, which ->

            dialog.dismiss()


        }
        val alertDialog: AlertDialog? = builder?.create()
        alertDialog?.show()
    }



}
