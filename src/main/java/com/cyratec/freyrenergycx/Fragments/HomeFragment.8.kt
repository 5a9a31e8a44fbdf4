package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyratec.freyrenergycx.Adapters.InReviewHomeAdapter
import com.cyratec.freyrenergycx.Adapters.UserProjectsAdapater2
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.Instaled_input
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment(), OnProjectInterface {
    var userType: String = ""
    var inProgressProjects = arrayListOf<Instaled_input>()
    /**
     * Zero delay still defers the posted block to a later pass of the main looper, so it runs
     * after the current callback has returned.
     */
    private val SPLASH_TIME_OUT: Long = 0

    fun getUserProjects() {
        ServiceBuilder.buildService(ApiInterface::class.java).getTrackProjectsList(MyApplication.token)
                .enqueue(object : Callback<TrackProjects> {

                    override fun onResponse(call: Call<TrackProjects>, response: Response<TrackProjects>) {
                        // A missing body, such as on an error response, returns before any list or
                        // view is touched.
                        val projects = response.body() ?: return
                        val responseObj = ValidateResponse()

                        // Both lists are replaced before the block is posted, so the block reads
                        // this response's data.
                        this@HomeFragment.instaledProjects = responseObj.returnProjectList(projects)
                        this@HomeFragment.inProgressProjects = responseObj.returnInReviewProjectList(projects)

                        Handler().postDelayed({
                            // With at least one installed project the project views are filled;
                            // otherwise only the in-review row under the registered layout is
                            // filled.
                            if (instaledProjects.size > 0) {
                                // The first load for a client switches userType to CLIENT_PROJECT,
                                // so later refreshes take the branch below.
                                if (userType == Constants.CLIENT_USER) {
                                    // Any exception here is printed and ends the block, so the
                                    // steps after the failing line do not run.
                                    try {
                                        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout) != null) {
                                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout)!!.isRefreshing = false
                                        }
                                        this@HomeFragment.userType = Constants.CLIENT_PROJECT
                                        MyApplication.userType = Constants.CLIENT_PROJECT

                                        // Hides the layouts for a client without projects and
                                        // shows the project layouts.
                                        view!!.findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.layout2).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.layout4).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.llayout5).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.layout9).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.layout10).visibility = View.VISIBLE
                                        view!!.findViewById<RelativeLayout>(R.id.layout3).visibility = View.VISIBLE
                                        view!!.findViewById<RelativeLayout>(R.id.llayout6).visibility = View.VISIBLE
                                        view!!.findViewById<RelativeLayout>(R.id.layout8).visibility = View.VISIBLE
                                        responseForWeatherReport()

                                        responseForNotifications()
                                        getUserProfile()

                                        val solorRecycleView = view!!.findViewById<RecyclerView>(R.id.solorProject_recyclerview)
                                        val solorLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                        solorRecycleView.layoutManager = solorLayoutManager
                                        solorRecycleView.adapter = solorCardAdapter


                                        val recycleView = view!!.findViewById<RecyclerView>(R.id.project_recycleview)
                                        val layout = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                        recycleView.layoutManager = layout
                                        // The adapter reads MyApplication.installedProjects, which
                                        // this branch does not assign.
                                        val adapter = UserProjectsAdapater2(MyApplication.installedProjects, this@HomeFragment, this@HomeFragment)
                                        recycleView.adapter = adapter

                                    } catch (e: Exception) {
                                        println("layout not found")
                                    }
                                } else if (userType == Constants.CLIENT_PROJECT) {
                                    MyApplication.userType = "Project"

                                    // The installed list is published to MyApplication before the
                                    // adapter below reads it from there.
                                    MyApplication.installedProjects = this@HomeFragment.instaledProjects
                                    // A project is in review when the customer has requested it
                                    // and it is neither approved nor rejected.
                                    val otherProjects = this@HomeFragment.inProgressProjects.filter {
                                        it.isCustomerApproved == Constants.FALSE && it.isCustomerRequest == Constants.TRUE &&
                                                it.isCustomerRejected == Constants.FALSE
                                    }
                                    // The filtered result is copied into a new ArrayList before
                                    // the shared field takes it.
                                    MyApplication.inReviewProjects = ArrayList(otherProjects)

                                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout)?.isRefreshing = false
                                    val recycleView = view!!.findViewById<RecyclerView>(R.id.project_recycleview)
                                    val layout = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                    recycleView.layoutManager = layout
                                    val adapter = UserProjectsAdapater2(MyApplication.installedProjects, this@HomeFragment, this@HomeFragment)
                                    recycleView.adapter = adapter

                                    //In review
                                    val recycleView1 = view!!.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView)
                                    val layout1 = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                    recycleView1.layoutManager = layout1
                                    // This fragment is passed twice, once for each constructor
                                    // argument that takes it.
                                    val inReviewAdapter = InReviewHomeAdapter(MyApplication.inReviewProjects, this@HomeFragment, this@HomeFragment)
                                    recycleView1.adapter = inReviewAdapter
                                    // The in-review row is hidden when no project matches, so no
                                    // empty strip is shown.
                                    if (otherProjects.isEmpty()) {
                                        view!!.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView).visibility = View.GONE
                                    } else {
                                        view!!.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView).visibility = View.VISIBLE
                                    }
                                }
                            } else {

                                val otherProjects = inProgressProjects.filter {
                                    it.isCustomerApproved == Constants.FALSE && it.isCustomerRequest == Constants.TRUE &&
                                            it.isCustomerRejected == Constants.FALSE
                                }
                                MyApplication.inReviewProjects = ArrayList(otherProjects)

                                // Without installed projects the in-review list uses the
                                // registered-layout RecyclerView, not InReviewProject_RecycleView.
                                val recycleView = view!!.findViewById<RecyclerView>(R.id.InReviewProject_Registered)
                                val layout = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                recycleView.layoutManager = layout
                                val adapter = InReviewHomeAdapter(MyApplication.inReviewProjects, this@HomeFragment, this@HomeFragment)
                                recycleView.adapter = adapter
                                if (otherProjects.isEmpty()) {
                                    view!!.findViewById<RecyclerView>(R.id.InReviewProject_Registered).visibility = View.GONE
                                } else {
                                    view!!.findViewById<RecyclerView>(R.id.InReviewProject_Registered).visibility = View.VISIBLE
                                }


                                // The refresh indicator stops only after the list and its
                                // visibility are set.
                                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout)?.isRefreshing = false
                            }
                        }, SPLASH_TIME_OUT)
                    }

                    // A failed call changes no list or view.
                    override fun onFailure(call: Call<TrackProjects>, t: Throwable) {


                    }
                })
    }

    companion object {
        @JvmStatic
        fun newInstance() =
                HomeFragment().apply {
                    // The arguments bundle is set but holds no entries.
                    arguments = Bundle().apply {
                    }
                }
    }
}
