/*
 * Shows a DPR report PDF inside a WebView through the Google Docs embedded viewer, and lets the
 * user approve it, or reject it with a written issue. onCreateView loads the PDF.
 * onActivityCreated reads the project ID, stage position and report version from the fragment
 * arguments, shows a loader for two seconds, and wires the back, approve and reject buttons. Both
 * dialogs end in dprApproval, which posts those fields with the decision. A "true" status sets
 * result 1003 and finishes the host activity. The fields are only filled once onActivityCreated
 * has run, so the buttons depend on it.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.Detach_Response
import com.cyratec.freyrenergycx.Model.DprInput
import com.cyratec.freyrenergycx.Model.Dpr_Reports
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_DPRFragment : Fragment(){

    /**
     * Scoped to the host activity, so other fragments of the same activity get this same instance.
     */
    private lateinit var viewModel: MainViewModel

    /**
     * These fields come from the fragment arguments in onActivityCreated and go into the DprInput
     * body in dprApproval; each stays null when its argument is absent.
     */
    var position:String? =null
    var projectID:String? =null
    var version:String? =null
    var reasonForRejection:String? =null
    var approvalStatus:String? = null
    var pdfURL:String? = null
    var projectName: TextView? = null
    var issue_txt: EditText? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view=inflater.inflate(R.layout.dpr_layout,container,false)
        // Read here as well as in onActivityCreated, because the WebView starts loading before
        // onActivityCreated runs.
        pdfURL = try{arguments?.getString(Constants.PDFURL)}catch (e:Exception){""}
        val dprWebView=view.findViewById<WebView>(R.id.dpr_webview)
        // The embedded viewer page renders the document with scripts.
        dprWebView.settings.javaScriptEnabled=true
        dprWebView.settings.pluginState = WebSettings.PluginState.ON
        dprWebView.webViewClient = object :
            WebViewClient() {
            // Limits the retry to a single reload for the life of this client.
            private var reloaded = false
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Keep navigation inside this WebView
                view?.loadUrl(url!!)
                return true
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                try{
                    // An empty page title is treated as a failed render and reloads the page once.
                    if(view?.title=="" && !reloaded){reloaded = true; view?.reload()}
                }catch (e:Exception){println(e.localizedMessage?.toString())}
                super.onPageFinished(view, url)
            }
        }
        // The PDF address is percent-encoded so its own query characters stay inside the viewer's
        // url parameter; for example "&" becomes "%26" instead of starting a new viewer parameter.
        dprWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(pdfURL)}")

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val imageView=requireView().findViewById<ImageView>(R.id.loader)
        Glide.with(this).load(R.raw.sunprologo).into(imageView)
        // The loader card is shown for 2000 ms and then hidden. The delayed code uses view?
        // because the fragment's view may already be gone when it runs.
        requireView().findViewById<CardView>(R.id.progressimg_layout).visibility=View.VISIBLE
        Handler().postDelayed(Runnable {
            try{
                view?.findViewById<CardView>(R.id.progressimg_layout)?.visibility=View.GONE
            }catch (e:Exception){println(e.localizedMessage?.toString())}
        },2000)

        // Throws when the fragment is not attached to an activity.
        viewModel=activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }
            ?: throw Exception("Invalid Activity")

        try {
            projectID=arguments?.getString(Constants.PROJECTID)
            position=arguments?.getString(Constants.STAGEPOSITION)
            view?.findViewById<TextView>(R.id.headername_txt)?.text=arguments?.getString(Constants.PROJECTNAME)
            approvalStatus=arguments?.getString(Constants.LAYOUTVISIBLE)

            // The approve and reject row is shown only when no LAYOUTVISIBLE argument was passed;
            // any value, even an empty one, hides it.
            if(approvalStatus==null){view?.findViewById<LinearLayout>(R.id.dprllayout)?.visibility=View.VISIBLE}
            else{view?.findViewById<LinearLayout>(R.id.dprllayout)?.visibility=View.GONE}

            // If DPRLIST is missing or is not a Dpr_Reports, this cast throws, version stays null
            // and the rest of this block is skipped.
            version=(arguments?.getSerializable(Constants.DPRLIST)as Dpr_Reports).version

            pdfURL = try{arguments?.getString(Constants.PDFURL)}catch (e:Exception){""}

        } catch (e: Exception) { println(e.localizedMessage?.toString()) }


        requireView().findViewById<ImageButton>(R.id.dpr_backBtn).setOnClickListener {
            fragmentManager?.popBackStackImmediate()
        }

        requireView().findViewById<RelativeLayout>(R.id.approve_btn).setOnClickListener {
            val inflater = LayoutInflater.from(activity)
            val dialogView = inflater.inflate(R.layout.dprapproval_layout, null)

            // show() is called on the builder, so the dialog is visible as soon as it is built.
            // The transparent window background lets the layout's own shape show through.
            val dialog = activity?.let { it1 ->
                AlertDialog.Builder(it1).setView(dialogView)
            }?.show()

            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            dialogView.findViewById<ImageView>(R.id.approvecancel_img).setOnClickListener { dialog?.dismiss() }
            dialogView.findViewById<RelativeLayout>(R.id.cancel_btn).setOnClickListener { dialog?.dismiss() }
            dialogView.findViewById<RelativeLayout>(R.id.dprapprove_btn).setOnClickListener {
                dialog?.dismiss()
                // Approval sends an empty message; only a rejection carries text.
                dprApproval(true,"")
            }


            }
        requireView().findViewById<RelativeLayout>(R.id.reject_btn).setOnClickListener {
            val inflater = LayoutInflater.from(activity)
            val dialogView = inflater.inflate(R.layout.dprreject_layout, null)

            val dialog = activity?.let { it1 -> AlertDialog.Builder(it1).setView(dialogView).show() }
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)


            // These views are looked up through the dialog after show() has attached dialogView to
            // it.
            projectName=dialog?.findViewById(R.id.dpr_projectnametxt)
            issue_txt=dialog?.findViewById(R.id.dpr_issuetxt)

            projectName?.text=arguments?.getString(Constants.PROJECTNAME) ?:"--"

            dialogView.findViewById<ImageView>(R.id.cancel_img).setOnClickListener { dialog?.dismiss() }
            dialogView.findViewById<RelativeLayout>(R.id.dprfeedback_btn).setOnClickListener {
                try{
                    // Trimming means whitespace-only input counts as empty. For example, "  "
                    // becomes "", so the error is shown and the dialog stays open.
                    val issueTxt=issue_txt?.text.toString()
                    val issue=issueTxt.trim()
                    if (issue.isEmpty()){issue_txt?.error="Please Enter Issue"
                        issue_txt?.requestFocus()
                        return@setOnClickListener
                    }else{
                        dialog?.dismiss()
                        dprApproval(false,issue)
                    }
                }catch (e:Exception){println(e.localizedMessage?.toString())}
            }

        }

    }

    //DPR Approval
    fun dprApproval(value:Boolean,msg:String){
        val service = ServiceBuilder.buildService(ApiInterface::class.java)
        // The body is DprInput(position, projectID, version, value, msg), and the token comes from
        // MyApplication. Any of the first three may be null if its argument was missing.
        val requestCall=service.dprApprovalStatus(MyApplication.token,DprInput(position,projectID,version,value,msg))
        requestCall.enqueue(object :Callback<Detach_Response>{
            // Network failures are logged and the user is told.
            override fun onFailure(call: Call<Detach_Response>, t: Throwable) {
                println(t.localizedMessage?.toString())
                activity?.toast("Unable to submit. Please try again.")
            }
            override fun onResponse(call: Call<Detach_Response>, response: Response<Detach_Response>) {
                when{
                    response.isSuccessful->{
                        val approvalResponse=response.body()
                        if(approvalResponse!=null){
                            // The status is compared as the string "true", not as a boolean.
                            if(approvalResponse.status.equals("true")){
                                val intent = Intent()
                                intent.putExtra("goback", "goback")
                                // The caller receives result code 1003 with the "goback" extra.
                                // The toast after finish() still runs against the finishing
                                // activity.
                                activity?.setResult(1003,intent)
                                activity?.finish()
                                approvalResponse.message?.let { activity?.toast(it)}
                            }else{
                                approvalResponse.message?.let { activity?.toast(it)}
                            }
                        }

                    }
                    // The range 400..500 is inclusive at both ends. The error body is parsed as
                    // JSON and its "message" field is shown. Other codes, such as 503, show
                    // nothing, and parse errors are only printed.
                    response.code() in 400..500->{
                        var msg:String
                        try{
                        val errorbody= response.errorBody()?.string()
                        val jsonobj=JsonParser().parse(errorbody)
                        val jsonobj1= jsonobj.asJsonObject
                        msg=jsonobj1.get("message").asString?:" "
                        activity?.toast(msg)
                        }catch (e:Exception){println(e.localizedMessage?.toString())}
                    }
                }

            }


        })
    }
}
