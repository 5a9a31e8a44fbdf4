package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyratec.freyrenergycx.Activities.Quotations.SPC_AMC_Activity
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class HomeFragment : Fragment(), OnProjectInterface {
    private var title_Txt: TextView? = null
    private var subtitle_txt: TextView? = null

    fun showProjectSharedAlert(projectId: String, selected: String) {
        val mInflater = LayoutInflater.from(activity)
        val mView = mInflater.inflate(R.layout.shareprojectalert, null)
        // If the fragment is detached, activity is null, so no dialog is built or shown and the
        // listeners below attach to a view never displayed.
        val alertDilogBuilder = activity?.let {
            AlertDialog.Builder(it)
                .setView(mView) }
        val mAlertDialog = alertDilogBuilder?.show()
        // A transparent window lets the inflated layout's own background act as the dialog frame.
        mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // These lookups run after show(), because the dialog's views can be found only once it is
        // shown; a null result leaves the text unset.
        title_Txt = mAlertDialog?.findViewById(R.id.login_headerTxt)
        subtitle_txt = mAlertDialog?.findViewById(R.id.shareproject_subheader)
        if(title_Txt!=null) {
            title_Txt!!.text = "Hello " + MyApplication.userName + "!"

        }
        if(subtitle_txt!=null){
            // Missing intent extras become empty strings, so the message never contains "null".
            subtitle_txt!!.text = activity?.resources?.getString(R.string.project_sharemessage,activity?.intent?.getStringExtra(Constants.SHAREBY)?:"",activity?.intent?.getStringExtra(Constants.SHAREPROJECT)?:"")
        }

        val shareProject_cross = mView.findViewById<ImageView>(R.id.shareProject_crossimg)
        shareProject_cross.setOnClickListener {
            mAlertDialog?.dismiss()
        }
        val okBtn = mView.findViewById<RelativeLayout>(R.id.layout_okBtn)
        okBtn.setOnClickListener {
            mAlertDialog?.dismiss()
        }
    }
    fun annualMainataniceContractAlert() {
        val mInflater = LayoutInflater.from(activity)
        val mView = mInflater.inflate(R.layout.alert_amc_layout, null)
        val alertDilogBuilder = activity?.let {
            AlertDialog.Builder(it)
                .setView(mView)
        }
        val mAlertDialog = alertDilogBuilder?.show()
        mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val close = mView.findViewById<ImageView>(R.id.amc_alert_close)
        close.setOnClickListener {
            mAlertDialog?.dismiss()
        }
        val interested = mView.findViewById<RelativeLayout>(R.id.layout_interested)
        interested.setOnClickListener {
            mAlertDialog?.dismiss()
            val i = Intent(activity, SPC_AMC_Activity::class.java)
            startActivity(i)
            // New screen slides up while this one stays put.
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
    }
    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including returning from SPC_AMC_Activity.
        refreshTheLayout()
    }
    fun refreshTheLayout(){
        try {
            // Only client users load projects, profile and notifications; other users get just the
            // shared content lists.
            if (MyApplication.userType == Constants.CLIENT_USER || MyApplication.userType == Constants.CLIENT_PROJECT) {
                getUserProjects()
                getUserProfile()
                changeImageBackground()
                responseForNotifications()
                responseForGetQuotes()
                responseForBlogs()
                responseForVideos()
                getCaseStudies()
                responseForTestimonias()
            } else {
                val swipeContainers =
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout)
                // Stops the pull-to-refresh spinner for non-client users.
                swipeContainers?.isRefreshing = false
                responseForGetQuotes()
                responseForBlogs()
                responseForVideos()
                getCaseStudies()
                responseForTestimonias()
            }
        } catch (e:Exception){
            println(e.localizedMessage)
        }
    }
    companion object {

        @JvmStatic
        fun newInstance(

        ) =
                HomeFragment().apply {
                    arguments = Bundle().apply {
                    }
                }
    }
}
