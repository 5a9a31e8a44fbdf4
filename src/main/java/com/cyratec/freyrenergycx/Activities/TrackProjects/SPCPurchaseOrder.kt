/*
 * Shows a project's purchase order PDF inside a WebView through an embedded document viewer, and
 * hides the loader when the page finishes. Approve opens SPCAddSignature with request code 1006.
 * Modify opens a dialog for a reason, and modifyPO sends that reason with the project id. A
 * successful modify sets result 1006 and finishes this screen. Any return on request 1006 also
 * finishes it, so a completed signature-and-OTP chain closes this screen as well.
 */
package com.cyratec.freyrenergycx.Activities.TrackProjects

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.cyratec.freyrenergycx.Activities.BaseActivity
import com.cyratec.freyrenergycx.Model.Modify_PO
import com.cyratec.freyrenergycx.Model.SuccessResponse
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPCPurchaseOrder: BaseActivity() {
    /**
     * Bound each time the modify dialog opens and read again by modifyPO, so the request carries
     * whatever the latest dialog's field holds.
     */
    var modify_txt :EditText?=null
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchaseorder)

        val projectId = intent.getStringExtra(Constants.PROJECTID)
        val projectName = intent.getStringExtra(Constants.PROJECTNAME)
        val pdfUrl = intent.getStringExtra(Constants.PDFURL)
        val IS_USER_APPROVED = intent.getStringExtra(Constants.IS_USER_APPROVED)
        val IS_USER_REJECTED = intent.getStringExtra(Constants.IS_USER_REJECTED)
        // Only an exact match with Constants.TRUE hides the approve row; any other value,
        // including null, leaves it visible.
        val disableApproveBtn = intent.getStringExtra(Constants.DISABLE_APPROVEBTN)

        // The loader is raised above the WebView and stays visible until onPageFinished hides it.
        findViewById<View>(R.id.poProgressBar).visibility = View.VISIBLE
        findViewById<View>(R.id.poProgressBar).bringToFront()
        findViewById<TextView>(R.id.project_name_dpr).text = projectName

       findViewById<Button>(R.id.PO_Approve_btn).setOnClickListener {
                val poStatusIntent = Intent(this, SPCAddSignature::class.java)
                poStatusIntent.putExtra(Constants.PROJECTID, projectId)
                // Code 1006 ties this launch to onActivityResult below.
                startActivityForResult(poStatusIntent, 1006)
           }

        findViewById<Button>(R.id.PO_Modify).setOnClickListener{
            var mBuilder = AlertDialog.Builder(this)
            val inflater = LayoutInflater.from(this)
            val mView = inflater.inflate(R.layout.inreview_po_popupview,null)
            mBuilder.setView(mView)
            // show() builds and displays the dialog in one call; the transparent window background
            // lets the inflated layout supply its own shape.
            val  mDialog = mBuilder?.show()
            mDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The field is looked up after show(), once the dialog's content is attached.
            modify_txt = mDialog?.findViewById(R.id.rejected_Reason_txt)

            mView?.findViewById<ImageView>(R.id.inreview_crossimg)?.setOnClickListener{
                mDialog?.dismiss()
            }

            mView.findViewById<RelativeLayout>(R.id.btn_modifySubmit)?.setOnClickListener {
                try {
                    val feedback = modify_txt?.text.toString()
                    // Whitespace-only input counts as empty; the field shows an error and the
                    // dialog stays open.
                    if (feedback.trim().isEmpty()) {
                        modify_txt?.error = "Please Enter modification message"
                        modify_txt?.requestFocus()
                        return@setOnClickListener
                    }
                    mDialog?.dismiss()
                    // modifyPO reads modify_txt again, so the untrimmed text is what gets sent.
                    modifyPO()
                }catch(ex:Exception){
                    println(ex.localizedMessage)
                }
            }


        }

        // Hiding Esign_Approve_rlayout removes the whole approve row, not just the button.
        if(disableApproveBtn == Constants.TRUE)
            findViewById<LinearLayout>(R.id.Esign_Approve_rlayout).visibility=View.GONE
        else
            findViewById<LinearLayout>(R.id.Esign_Approve_rlayout).visibility=View.VISIBLE

        findViewById<android.webkit.WebView>(R.id.po_webView).settings.javaScriptEnabled = true
        findViewById<android.webkit.WebView>(R.id.po_webView).settings.loadWithOverviewMode = true
        findViewById<android.webkit.WebView>(R.id.po_webView).settings.useWideViewPort = true
        findViewById<android.webkit.WebView>(R.id.po_webView).settings.setSupportZoom(true)
        findViewById<android.webkit.WebView>(R.id.po_webView).settings.domStorageEnabled = true
        findViewById<android.webkit.WebView>(R.id.po_webView).settings.builtInZoomControls = true
        findViewById<android.webkit.WebView>(R.id.po_webView).settings.displayZoomControls = false
        findViewById<android.webkit.WebView>(R.id.po_webView).webViewClient = object : WebViewClient() {
            // This is a one-shot flag held by this client instance, so a blank-titled page is
            // reloaded at most once and cannot loop.
            private var reloaded = false

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Every link loads in this same WebView; returning true marks the navigation as
                // handled here rather than by another app.
                view?.loadUrl(url!!)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                try {
                    if(view!=null)
                        // An empty page title is treated as a failed viewer load, and the page is
                        // reloaded once.
                        if(view.title == "" && !reloaded){
                            reloaded = true
                            view.reload()
                        }
                }catch (ex:Exception){
                    println(ex.localizedMessage)
                }
                super.onPageFinished(view, url)
                // The loader is hidden on every finish, including the one that triggers the single
                // reload.
                findViewById<View>(R.id.poProgressBar).visibility = View.GONE
            }
        }
        // Uri.encode percent-escapes the PDF address so its own query characters stay inside the
        // url parameter; for example, an "&" becomes "%26" and cannot end the viewer's query
        // early.
        findViewById<android.webkit.WebView>(R.id.po_webView).loadUrl("https://docs.google.com/gview?embedded=true&url=${android.net.Uri.encode(pdfUrl)}")
        findViewById<ImageButton>(R.id.po_backBtn).setOnClickListener {
            finish()
        }
    }

    fun modifyPO(){
        val projectId = intent.getStringExtra(Constants.PROJECTID)
        val ai: ApiInterface = ServiceBuilder.buildService(ApiInterface::class.java)

        // The reason is read from the dialog field at call time, after the dialog was dismissed.
        ai.modifyPO(Modify_PO(projectId, modify_txt?.text.toString())).enqueue(object : Callback<SuccessResponse> {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                val r_get: SuccessResponse? = response.body()
                r_get?.let {
                    // A null status fails this check and goes to the else branch, which shows the
                    // message and keeps the screen open.
                    if (r_get.status?.equals(Constants.TRUE) == true) {
                        // A null or empty message gives an empty toast rather than the text
                        // "null".
                        Toast.makeText(applicationContext, ""+ if(r_get.message !=null && !r_get.message.isEmpty()){r_get.message} else{""}, Toast.LENGTH_LONG).show()
                        val resultIntent = Intent()
                        resultIntent.putExtra("goback", "goback");
                        // Result code 1006 and the "goback" extra go back to whichever activity
                        // started this screen.
                        setResult(1006, resultIntent);
                        finish()
                    }
                    else{
                        Toast.makeText(applicationContext, ""+ if(r_get.message !=null && !r_get.message.isEmpty()){r_get.message} else{""}, Toast.LENGTH_LONG).show()
                    }
                }

            }
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                Toast.makeText(applicationContext, t.message.toString(), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Any result on request 1006 closes this screen, whatever the result code. Since
     * SPCAddSignature finishes after the OTP screen returns, a completed signature closes this
     * screen as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            1006 -> {
                finish()
            }
        }
    }
}
