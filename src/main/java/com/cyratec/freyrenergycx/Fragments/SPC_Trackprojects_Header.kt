/*
 * Shows the user's projects in three tabs fed by one network request, with a loader,
 * pull-to-refresh and an empty-state panel. onViewCreated builds the tabs and links them both ways
 * with the ViewPager. onActivityCreated logs an analytics event, shows the loader and calls
 * getTrackProjects, which the swipe refresh also calls. On a successful response with status
 * "true", the in-progress list is split into two filtered arrays and a new TrackProjectsTabbar
 * adapter is set, and the tab last picked is restored through tabPosition. While the fragment is
 * added, an unsuccessful, failed, null-body, non-"true" or adapter-less outcome goes to
 * hidetheView, which stops the loaders and shows the empty panel.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Adapters.TrackProjectsTabbar
import com.cyratec.freyrenergycx.Model.InProgress
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_Trackprojects_Header : Fragment() {
    /**
     * Holds the last tab the user selected; each refresh builds a new adapter and reapplies this,
     * so reloading does not jump back to the first tab.
     */
    var tabPosition = 0
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    var value = ""
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spc_trackproject_header, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.trackheader)
        viewPager = view.findViewById(R.id.viewPager)
        // The adapter receives tabLayout.tabCount (3 here), so adding or removing a tab changes
        // the page count passed to TrackProjectsTabbar.
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.InReview_txt))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.InProgress_txt))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.Installed_txt))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        Glide.with(this).load(R.raw.sunprologo).into(requireView().findViewById<ImageView>(R.id.loader))
        // This page listener and the tab listener below keep the two views in step: swiping moves
        // the tab indicator, and tapping a tab moves the pager.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
                // Stored so that getTrackProjects can put the pager back on this tab after
                // replacing the adapter.
                tabPosition = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Runs after onViewCreated, so requireView() and the tab setup are already available here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
        val bundle = Bundle()
        bundle.putString("Project_screens", "Project Page")
        mFirebaseAnalytics?.logEvent("Project_screens", bundle)
        // The full loader is shown only for the first load; a refresh relies on the
        // SwipeRefreshLayout spinner instead.
        requireView().findViewById<View>(R.id.trackprogressimg_layout).visibility = View.VISIBLE
        getTrackProjects()
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.track_swiperefreshlayout)
        swipeRefreshLayout.setOnRefreshListener { getTrackProjects() }
    }

    fun getTrackProjects() {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        // The request is authenticated with the token held in MyApplication.token.
        val call = request.getTrackProjectsList(MyApplication.token)
        call.enqueue(object : Callback<TrackProjects?> {
            override fun onResponse(call: Call<TrackProjects?>, response: Response<TrackProjects?>) {
                if (response.isSuccessful) {
                    val trackProjects = response.body()
                    // The callback can arrive after the fragment is detached, and requireView()
                    // would then throw, so the UI is touched only while isAdded.
                    if (isAdded && trackProjects != null) {
                        try {
                            requireView().findViewById<RelativeLayout>(R.id.noProjects_layout).visibility = View.GONE
                            requireView().findViewById<View>(R.id.trackprogressimg_layout).visibility = View.GONE
                            requireView().findViewById<SwipeRefreshLayout>(R.id.track_swiperefreshlayout).isRefreshing = false
                            // The comparison is case-sensitive, so a status of "True" goes to
                            // hidetheView.
                            if (trackProjects.status.equals("true", ignoreCase = false)) {
                                requireView().findViewById<RelativeLayout>(R.id.noProjects_layout).visibility = View.GONE
                                val installedArr = trackProjects.data?.installed
                                val InprogressArr = trackProjects.data?.inProgress
                                val draftArr = trackProjects.data?.draft
                                // Customer requests that are not yet approved
                                var inProgressArr: Array<InProgress?>?= null
                                // For example, an entry with isCustomerRequest TRUE and
                                // isCustomerApproved FALSE goes here, and one with both TRUE goes
                                // to payAdvanceArr. An entry whose isCustomerRequest is not TRUE
                                // goes into neither array.
                                val inProgressArr1 = trackProjects.data?.inProgress?.filter {
                                    it?.isCustomerRequest == Constants.TRUE && it?.isCustomerApproved == Constants.FALSE
                                }
                                // If data or inProgress is null, filter is skipped and the array
                                // stays null, so the adapter receives null rather than an empty
                                // array.
                                if (inProgressArr1 != null) {
                                    inProgressArr = inProgressArr1.toTypedArray()
                                }
                                // Customer requests that are approved
                                var payAdvanceArr: Array<InProgress?>? = null
                                val payAdvanceArr1 = trackProjects.data?.inProgress?.filter {
                                    it?.isCustomerRequest == Constants.TRUE && it?.isCustomerApproved ==Constants.TRUE
                                }
                                if (payAdvanceArr1 != null) {
                                    payAdvanceArr = payAdvanceArr1.toTypedArray()
                                }
                                var adapter: PagerAdapter? = null
                                // The adapter is built only while the fragment still has a
                                // fragment manager and an activity; otherwise the empty panel is
                                // shown instead.
                                if (fragmentManager != null && activity != null){
                                    adapter = TrackProjectsTabbar(requireActivity(), fragmentManager!!, tabLayout!!.tabCount,
                                            installedArr, inProgressArr, payAdvanceArr, draftArr)

                                }
                                if (adapter != null) {
                                    viewPager!!.adapter = adapter
                                    // This is set after the adapter is assigned, because the new
                                    // adapter defines the pages that the saved index refers to.
                                    viewPager!!.currentItem = tabPosition
                                } else {
                                    hidetheView()
                                }
                            } else {
                                hidetheView()
                            }
                        } catch (e: Exception) {
                            println("layout is not avilable")
                        }
                    } else if (isAdded) {
                        hidetheView()
                    }
                } else if (isAdded) {
                    hidetheView()
                }
            }

            override fun onFailure(call: Call<TrackProjects?>, t: Throwable) {
                if (isAdded) {
                    requireView().findViewById<View>(R.id.trackprogressimg_layout).visibility = View.GONE
                    hidetheView()
                }
            }
        })
    }

    /**
     * Callers must make sure the view exists, since requireView() throws otherwise. The click
     * listener is set again on each call and replaces the earlier one.
     */
    fun hidetheView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.track_swiperefreshlayout).isRefreshing = false
        requireView().findViewById<View>(R.id.trackprogressimg_layout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.noProjects_layout).visibility = View.VISIBLE
        val button = requireView().findViewById<Button>(R.id.noprojects_gosolarbtn)
        button.setOnClickListener {
            // The cast requires that the host activity is SPC_Home_Activity; any other host would
            // throw a ClassCastException here.
            val mainActivity = activity as SPC_Home_Activity
            mainActivity.getQuoteSlideup()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SPC_Trackprojects_Header {
            // Attaches an empty argument bundle; the fragment reads no arguments.
            val header = SPC_Trackprojects_Header()
            val args = Bundle()
            header.arguments = args
            return header
        }
    }
}
