/*
 * Shows installed projects from the "installed" argument with the same empty-or-list pattern as
 * the in-progress screen. It also offers moveToInStalledProject, which opens the detail view of a
 * previously shared project. That share request is held in MyApplication flags and consumed once.
 * The adapter reference must be set before that call finds a match.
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
import com.cyratec.freyrenergycx.Adapters.InstalledAdapter
import com.cyratec.freyrenergycx.Model.InstalledProjects
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import kotlinx.android.synthetic.main.spc_project_installed.*

class SPC_Project_installed : Fragment() {
    private lateinit var viewModel: MainViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.spc_project_installed, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing or empty "installed" argument shows the no-projects layout.
        val installedList = arguments?.getSerializable("installed") as Array<InstalledProjects?>?
        if (installedList.isNullOrEmpty()) {
            noProjects_layout.visibility = View.VISIBLE
            noprojects_gosolarbtn.setOnClickListener {
                (activity as SPC_Home_Activity).getQuoteSlideup()
            }

        }else{
            // The view model is obtained only when there is a list to bind; in the empty case it
            // stays uninitialised.
            this.viewModel = activity?.run {
                ViewModelProviders.of(this).get(MainViewModel::class.java)
            } ?: throw Exception("Invalid Activity")
            noProjects_layout.visibility = View.GONE

            projects_installed_recyclerview.layoutManager = activity?.let { LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false) }


            projects_installed_recyclerview.adapter =
                InstalledAdapter(installedList, this@SPC_Project_installed, viewModel)
        }

    }

    // When ISFROMSHAREPROJECT is set, it is cleared at once, even without a match. The first
    // project whose id equals SHAREDPROJECTID is then opened; for example, ids 4, 7, 7 with shared
    // id 7 open the first 7.
    fun moveToInStalledProject() {
        // Cast to a non-null array here, unlike in onActivityCreated, so the argument must be
        // present when this runs.
        var installedList = arguments?.getSerializable("installed") as Array<InstalledProjects?>

        if (MyApplication.ISFROMSHAREPROJECT) {
            MyApplication.ISFROMSHAREPROJECT = false
            val list = arrayListOf<InstalledProjects?>()
            for (installedProject: InstalledProjects? in installedList) {
                if (installedProject?.id == MyApplication.SHAREDPROJECTID)
                    list.add(installedProject)
            }
            if (list.isNotEmpty()) {
                list[0]?.let {
                    installedListAdapter!!.moveToDetailFragment(
                        it
                    )
                }
            }
        }
    }

    // Nullable but dereferenced with !! in moveToInStalledProject, so it has to be assigned before
    // a matching shared project is looked up.
    var installedListAdapter: InstalledAdapter? = null

}
