/*
 * Shows a project's DPR reports, opens one of them in a fragment, and sends an approval or
 * rejection of the latest report to the server. onCreate reads the project ids, the name and a
 * serialized Dpr_Reports array from the launching Intent. The array's last entry decides whether
 * the approve/reject buttons are shown, and it supplies the version sent with the decision. The
 * "view entire" button and OnitemSelected both build an argument Bundle and stack SPC_DPRFragment
 * over the dprpdf container. dprApproval posts the decision and, when the server reports success,
 * returns result code 1003 and closes the activity.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Adapters.SPCDPRAdapter
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Fragments.SPC_DPRFragment
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.Detach_Response
import com.cyratec.freyrenergycx.Model.DprInput
import com.cyratec.freyrenergycx.Model.Dpr_Reports
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

import kotlinx.android.synthetic.main.spc_dprlayout.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_DPRActivity: AppCompatActivity(),OnBoardingInterface{
    var pdfurl:String=""
    var projectid:String=""
    var stageid:String=""
    var projectName:String=""
    var sharedon:String =""
    /**
     * Version of the last report in the array; it stays null if the array extra is missing, and it
     * is sent as is inside DprInput.
     */
    var version:String?=null
    var approvalStatus: String?=null
    /**
     * Views of the reject dialog; they are looked up again each time that dialog opens.
     */
    var projectName1:TextView?=null
    var issue_txt:EditText?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_dprlayout)
        var pdf:String?=""
        try {
            // getStringExtra returns String?, so calling toString() on a missing extra yields the
            // text "null" rather than an empty string; the same applies to the ids below.
            pdf=intent.getStringExtra(Constants.PDFURL).toString()
        }catch (ex:Exception){}
        try {
            this.pdfurl = pdf.toString()
            projectid=intent.getStringExtra(Constants.PROJECTID).toString()
            stageid=intent.getStringExtra(Constants.STAGEPOSITION).toString()
            projectName=intent.getStringExtra(Constants.PROJECTNAME).toString()
            // A missing extra casts to null, so the safe calls below then yield a null approval.
            var dpr_reports=intent.getSerializableExtra(Constants.PDFLIST) as Array<Dpr_Reports>?
            val approved = dpr_reports?.last()?.approved
            // A null approved value on the last report means no decision yet, so the
            // approve/reject layout is shown. Once decided, "1" reads as approved and any other
            // value, for example "0", reads as rejected.
            if (approved==null){
                dprllayout1.visibility=View.VISIBLE
                approve.text=resources.getText(R.string.you_may_approve_your_dpr)
            }else{
                dprllayout1.visibility=View.GONE
                if (approved=="1")
                    approve.text="The Project DPR has been approved"
                else
                    approve.text="The Project DPR has been rejected"
            }
            sharedon=intent.getStringExtra(Constants.SHAREDON).toString()
            // With no report array this throws, and the catch then skips the toolbar setup that
            // follows, so version stays null.
            this.version = dpr_reports!!.last().version
            toolbarwithtitle.findViewById<TextView>(R.id.toolbar_title).text = projectName
            toolbarwithtitle.title = ""
            setSupportActionBar(toolbarwithtitle)
            toolbarwithtitle.setNavigationOnClickListener(View.OnClickListener { finish() })
        }catch (ex:Exception){
            println(ex.localizedMessage)
        }

    // This runs outside the try, so the list adapter is set even when reading the extras failed.
    generatePdfList( pdfurl, projectid, stageid)

        // Always opens the most recent report. LAYOUTVISIBLE receives the raw approved value
        // (null, "1" or other), not the constants used in OnitemSelected.
        viewentierpdf.setOnClickListener {
          try {
              var dpr_reports = intent.getSerializableExtra(Constants.PDFLIST) as Array<Dpr_Reports>?
              val approvalStatus = dpr_reports?.last()
                  ?.approved
              var fragment: Fragment? = null
              fragment = SPC_DPRFragment()
              val bundle = Bundle()
              bundle.putString(Constants.PROJECTID, projectid)
              bundle.putString(Constants.STAGEPOSITION, stageid)
              bundle.putString(Constants.PROJECTNAME, projectName)
              bundle.putString(Constants.LAYOUTVISIBLE, approvalStatus)
              bundle.putSerializable(
                  Constants.DPRLIST, dpr_reports?.last()
              )
              bundle.putString(Constants.PDFURL, dpr_reports?.last()?.pdfLink)
              fragment!!.arguments = bundle
              val fragmentManager = this.supportFragmentManager
              val fragmentTransaction = fragmentManager.beginTransaction()
              // The fragment is added on top of the activity's layout, not swapped in.
              // addToBackStack lets Back remove it again before the activity finishes.
              fragmentTransaction.add(
                  R.id.dprpdf,
                  fragment, Constants.DPRFRAGMENT
              )
                  .addToBackStack(null)
              fragmentTransaction.commit()
          }catch (ex:Exception){
              println(ex.localizedMessage)
          }

        }


        // Confirming in this dialog calls dprApproval with true and an empty message.
        approve_btn.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(this)
            val inflater = LayoutInflater.from(this)
            val dialogView = inflater.inflate(R.layout.dprapproval_layout, null)
            dialogBuilder.setView(dialogView)
            val alertDialog = dialogBuilder.show()
            alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val cancel =
                dialogView.findViewById<ImageView>(R.id.approvecancel_img)
            cancel.setOnClickListener { v1: View? -> alertDialog.dismiss() }

            val cancelBtn =
                dialogView.findViewById<RelativeLayout>(R.id.cancel_btn)
            cancelBtn.setOnClickListener { v1: View? -> alertDialog.dismiss() }

            val approvebtn =
                dialogView.findViewById<RelativeLayout>(R.id.dprapprove_btn)
            approvebtn.setOnClickListener { v1: View? ->
                alertDialog.dismiss()
                dprApproval(true,"")

            }

        }
        reject_btn.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(this)
            val inflater = LayoutInflater.from(this)
            val dialogView = inflater.inflate(R.layout.dprreject_layout, null)
            dialogBuilder.setView(dialogView)
            val alertDialog = dialogBuilder.show()
            alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // These lookups run after show(), which is when the dialog's content view is attached.
            projectName1=alertDialog.findViewById(R.id.dpr_projectnametxt)
            issue_txt=alertDialog.findViewById(R.id.dpr_issuetxt)
            projectName1?.text=projectName

            val cancel =
                dialogView.findViewById<ImageView>(R.id.cancel_img)
            cancel.setOnClickListener { v1: View? -> alertDialog.dismiss() }

            val submit =
                dialogView.findViewById<RelativeLayout>(R.id.dprfeedback_btn)
            submit.setOnClickListener { v1: View? ->
                try {
                    var issueTxt=issue_txt?.text.toString().trim()
                 // The text is trimmed first, so input of only spaces, such as "   ", counts as
                 // empty. The dialog then stays open with an error on the field.
                 if (issueTxt.isEmpty()){
                     issue_txt?.error="Please Enter Issue"
                    issue_txt?.requestFocus()
                    return@setOnClickListener
             }else {
            alertDialog.dismiss()
            dprApproval(false,issueTxt)
        }
                 }catch (ex:Exception){
                     println(ex.localizedMessage)
                 }

            }

        }

        }

    /**
     * The request body is built from the fields set in onCreate plus the decision flag and the
     * issue text. MyApplication.token is passed along as the first argument.
     */
    fun dprApproval(value: Boolean, msg:String){

        var apiInterface:ApiInterface= ServiceBuilder.buildService(ApiInterface::class.java)
        apiInterface.dprApprovalStatus(MyApplication.token, DprInput(stageid,projectid,version,value,msg)).enqueue(
            object : Callback<Detach_Response> {
                override fun onFailure(call: Call<Detach_Response>, t: Throwable) {
                    println(t.localizedMessage)
                    this@SPC_DPRActivity.toast("Unable to submit. Please try again.")
                }

                override fun onResponse(call: Call<Detach_Response>, response: Response<Detach_Response>) {
                    if (response.isSuccessful) {
                        var dprresp1 = response.body()
                        if (dprresp1 != null) {
                            // The status is compared as the string "true", so any other value only
                            // shows the server message and leaves the activity open.
                            if (dprresp1.status == "true") {
                            var result = Intent()

                                // The caller receives result code 1003 with an empty Intent,
                                // meaning a decision was accepted.
                                setResult(1003, result)
                                finish()
                                dprresp1.message?.let { this@SPC_DPRActivity.toast(it) }
                            }else{
                                dprresp1.message?.let { this@SPC_DPRActivity.toast(it) }
                            }
                        }
                    } else if (response.code() in 400..500) {
                        // Only codes 400 to 500 inclusive show a message. Network failures show a
                        // generic message.
                        val jObjError = response.errorBody()?.string()
                        // The message comes from a string "message" field of a JSON object body,
                        // or is blank when the body cannot be read that way.
                        val msg = try {
                            JsonParser().parse(jObjError).asJsonObject.get("message").asString ?: " "
                        } catch (ex: Exception) {
                            " "
                        }
                        this@SPC_DPRActivity.toast(msg)

                    }
                }
            })
     }

    private fun generatePdfList(url: String, projectid: String, stageid: String) {
        // The array is read again from the Intent rather than from a field. The adapter gets this
        // activity both as Context and as the OnBoardingInterface listener.
        var dpr_reports = intent.getSerializableExtra(Constants.PDFLIST) as Array<Dpr_Reports>?
        dpr_recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)

        dpr_recyclerview.adapter = SPCDPRAdapter(this, this, dpr_reports, projectName, sharedon)
    }

    override fun OnitemSelected(position: Int) {
        try {
            // position indexes the same array that was given to the adapter. An index out of range
            // throws and is caught below, so nothing opens.
            var dpr_reports = intent.getSerializableExtra(Constants.PDFLIST) as Array<Dpr_Reports>?
            var approve:String= if (dpr_reports?.get(position)?.approved==null) Constants.APPROVED else Constants.REJECTED

            var fragment:Fragment ?=null
            fragment = SPC_DPRFragment()
            val bundle = Bundle()
            bundle.putString(Constants.PROJECTID, projectid)
            bundle.putString(Constants.STAGEPOSITION, stageid)
            bundle.putString(Constants.PROJECTNAME, projectName)
            bundle.putString(Constants.LAYOUTVISIBLE, approve)
            bundle.putSerializable(
                Constants.DPRLIST,
                dpr_reports?.get(position)
            )
            bundle.putString(Constants.PDFURL, dpr_reports?.get(position)?.pdfLink)
            fragment.arguments = bundle
            val fragmentManager = this.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(
                R.id.dprpdf,
                fragment, Constants.DPRFRAGMENT
            )
                .addToBackStack(null)
            fragmentTransaction.commit()
        }catch (ex:Exception){
            println(ex.localizedMessage)
        }
    }
    /**
     * Runs before onCreate. It reads the saved language code from the app's private preferences,
     * defaulting to "en", and wraps the base context with that locale, so resource strings such as
     * R.string.you_may_approve_your_dpr resolve in the chosen language.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            var sp = newBase!!.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)!!
            var language = sp.getString(Constants.LANGUAGECHANGE, "en")!!
            val locale: Locale = Locale(language)
            super.attachBaseContext(ContextUtils.updateLocale(newBase, locale))
        }catch (ex:Exception){
            println(ex.localizedMessage)
        }
    }
}
