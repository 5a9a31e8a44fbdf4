/*
 * Lists the in-review projects from the "inReview" argument in a vertical RecyclerView, or shows
 * the no-projects layout when that array is empty. The adapter receives this fragment and the
 * activity-scoped MainViewModel. When results with request code 1006 or 1003 come back to this
 * fragment, it selects the track tab and reloads the track projects fragment found by the view
 * model's trackTag.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Adapters.InReviewAdapter
import com.cyratec.freyrenergycx.Model.InProgress
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.R

class InReviewDetails_Fragment : Fragment() {
    private lateinit var viewModel: MainViewModel
    var inReviewListAdapter: InReviewAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spc_project_inreview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The argument must be present; a missing value fails this non-null cast.
        val projectlist = arguments?.getSerializable("inReview") as Array<InProgress?>

        if (projectlist.isEmpty()) {
            val noprojectlayout = requireView().findViewById<RelativeLayout>(R.id.noProjects_layout)
            noprojectlayout.visibility = View.VISIBLE
        } else {
            viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) } ?: throw Exception("Invalid Activity")
            val noprojectlayout = requireView().findViewById<RelativeLayout>(R.id.noProjects_layout)
            noprojectlayout.visibility = View.GONE
            val inReviewList = requireView().findViewById<RecyclerView>(R.id.projects_inreview_recyclerview)
            inReviewList.layoutManager = activity?.let { LinearLayoutManager(it, RecyclerView.VERTICAL, false) }
            // The adapter gets this fragment along with the list and view model.
            inReviewList.adapter = InReviewAdapter(projectlist, this, viewModel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Switch back to the track tab and refresh its projects
        if (requestCode == 1006 || requestCode == 1003) {
            val homeActivity = activity as SPC_Home_Activity
            homeActivity.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.track
            try {
                // A missing or different fragment under trackTag makes the cast throw, which the
                // catch turns into a printed message.
                val trackprojects = homeActivity.supportFragmentManager?.findFragmentByTag(viewModel.trackTag) as SPC_Trackprojects_Header
                trackprojects.getTrackProjects()
            } catch (e: Exception) {
                println("Trackproject fragment null")
            }
        }
    }
}
