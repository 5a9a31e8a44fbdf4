/*
 * Shows the in-progress projects passed in the fragment arguments. An empty array gets a
 * placeholder message and a button that asks the host activity for its quote slide-up. A non-empty
 * array is bound to InprogressAdapter2 together with the activity-scoped view model.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Adapters.InprogressAdapter2
import com.cyratec.freyrenergycx.Model.InProgress
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.R
import kotlinx.android.synthetic.main.spc_project_inprogress.*

class SPC_Project_inprogress : Fragment() {
    private lateinit var viewModel: MainViewModel


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.spc_project_inprogress, container, false)


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The array is read under the key "inProgress" and cast to a non-null array type, so the
        // argument must be present.
        val inProgressProjects = arguments?.getSerializable("inProgress") as Array<InProgress?>

        // ViewModelProviders.of(activity) returns the instance scoped to the host activity, shared
        // with other fragments it hosts.
        this.viewModel = activity?.run {
        ViewModelProviders.of(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        if (inProgressProjects.isNullOrEmpty()) {
            noProjects_layout.visibility = View.VISIBLE
            noinstallation_txt.setText(R.string.seems_like_you_do_not_have_any_n_InProgress_yet)

            // The handler casts the host to SPC_Home_Activity, so this button works only inside
            // that activity.
            noprojects_gosolarbtn.setOnClickListener {
                (activity as SPC_Home_Activity).getQuoteSlideup()
            }

        }else{
            noProjects_layout.visibility = View.GONE
            inprogress_recyclerview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            inprogress_recyclerview.adapter  =
                InprogressAdapter2(this@SPC_Project_inprogress, inProgressProjects, viewModel)
        }


    }


}
