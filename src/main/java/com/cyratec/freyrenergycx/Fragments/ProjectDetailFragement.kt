/*
 * Shows the stages of one project in a vertical list built from the fragment arguments, and opens
 * a support screen on request. Once the host activity exists, the fragment takes the MainViewModel
 * shared with that activity and wires the support button. It then reads stage position, stage
 * array, project ID and project name from the arguments and hands them to
 * InprogressDeatilAdapter2; an empty stage array instead hides the list and button and shows the
 * plan label. Results with request codes 1006 or 1003 switch the home navigation to the track tab
 * and ask the track header fragment to reload.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Support_Activity
import com.cyratec.freyrenergycx.Adapters.InprogressDeatilAdapter2
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.StageDetails
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class ProjectDetailFragement : Fragment() {

    private lateinit var viewModel : MainViewModel
    override fun onCreateView(    inflater: LayoutInflater,
                                  container: ViewGroup?,
                                  savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_project_detail_fragement, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so its tab lists and tags are shared with the
        // other fragments of that activity; with no activity this throws before any listener is
        // set.
        viewModel =  ViewModelProviders.of(activity?:throw Exception("Invalid Activity")).get(MainViewModel::class.java)

        requireView().findViewById<RelativeLayout>(R.id.getSupport_btn).setOnClickListener {
            supportUser()
        }


        try {

            // getInt returns 0 for a missing key, so stagePos is null only when there are no
            // arguments at all.
            var stagePos = arguments?.getInt(Constants.STAGEPOSITION)

            // A missing or mistyped stage array makes this cast throw, and the catch below then
            // leaves the view as inflated.
            var detailData = arguments?.getSerializable(Constants.STAGEDETAILS) as Array<StageDetails>

            var projectID = arguments?.getString(Constants.PROJECTID)

            var projectName = arguments?.getString(Constants.PROJECTNAME)?: ""

            if(detailData.isNotEmpty()) {

                requireView().findViewById<RecyclerView>(R.id.detail_inprogress_recyclerview).apply {

                    layoutManager =
                        LinearLayoutManager(
                            this@ProjectDetailFragement.activity as Context, LinearLayoutManager.VERTICAL,
                            false
                        )
                    // If either stage position or project ID is null the adapter becomes null and
                    // the list shows nothing.
                    adapter =
                        stagePos?.let { projectID?.let { it1 ->
                            InprogressDeatilAdapter2(
                                it, it1,
                                this@ProjectDetailFragement, detailData, viewModel, projectName,context
                            )
                        } }
                }

            }

            else{

                requireView().findViewById<RecyclerView>(R.id.detail_inprogress_recyclerview).visibility = View.GONE

                requireView().findViewById<RelativeLayout>(R.id.getSupport_btn).visibility = View.GONE

                requireView().findViewById<TextView>(R.id.projectplan_label).visibility = View.VISIBLE
            }




        }

        catch (e : Exception){
            println("empty bundle")
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes take the same path: select the track tab first, then refresh its
        // project list.
        if(requestCode == 1006 || requestCode == 1003){
            var act = activity as SPC_Home_Activity
            act.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.track
            // The track header is found by the tag kept in the view model; if it is absent the
            // cast throws and only a message is printed.
            try {
                (act.supportFragmentManager?.findFragmentByTag(viewModel.trackTag) as SPC_Trackprojects_Header).getTrackProjects()
            }catch (e : Exception){
                println("Trackproject fragment null")
            }
        }

    }

    fun supportUser(){

        // The support screen is added as a fragment over frame1 and put on the back stack, so Back
        // returns to this screen.
        var fragment = SPC_Support_Activity()

        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.add(R.id.frame1,fragment,"Support")?.addToBackStack(null)
        transaction?.commit()

        // "Support" is recorded at most once, in the tab list of the active home or track tab;
        // other tabs record nothing.
        when(viewModel.presentActiveFragmentTag){
            Constants.HOME -> if(!viewModel.tab1.contains("Support")) viewModel.tab1.add("Support")
            Constants.TRACK -> if(!viewModel.tab2.contains("Support")) viewModel.tab2.add("Support")
        }

    }
}
