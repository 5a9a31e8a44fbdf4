/*
 * Shows the support screen as a fragment: a vertical list of six support rows, each with a
 * right-arrow icon, and a back button. The list rows are handed to ProfileSupportAdapter together
 * with this fragment and the view model. The view model is scoped to the host activity, so tab1,
 * tab2, tab5 and presentActiveFragmentTag are state shared with the other fragments of that
 * activity. The back button first trims the history list of whichever tab is active, then pops the
 * fragment back stack, so the two stay in step.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Adapters.ProfileSupportAdapter
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.profilesupport
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class SPC_Support_Activity : Fragment() {

    private lateinit var viewModel: MainViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.spc_profile_support, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The listener is registered before viewModel is assigned below; this works only because
        // the lambda reads viewModel when clicked, not when it is created.
        requireView().findViewById<ImageButton>(R.id.support1).setOnClickListener {
            try {
                // Drop the last entry from the active tab's history before popping back
                val f = viewModel.presentActiveFragmentTag
                // The tag picks the list to trim: MENU uses tab5, TRACK uses tab2 and HOME uses
                // tab1. Any other tag leaves every list untouched but still pops the back stack.
                if (f == Constants.MENU) {
                    if (viewModel.tab5.isNotEmpty()) {
                        viewModel.tab5.remove(viewModel.tab5.last())
                    }
                } else if (f == Constants.TRACK) {
                    if (viewModel.tab2.isNotEmpty()) {
                        viewModel.tab2.remove(viewModel.tab2.last())
                    }
                } else if (f == Constants.HOME) {
                    if (viewModel.tab1.isNotEmpty()) {
                        viewModel.tab1.remove(viewModel.tab1.last())
                    }
                }
                // If the fragment is detached, fragmentManager is null and nothing is popped. Any
                // exception from the trimming or the pop is caught and only printed.
                fragmentManager?.popBackStackImmediate()
            } catch (e: Exception) {
                println("stack is not avilable")
            }

        }

        // If there is no host activity, this throws, so the list below is never built.
        viewModel = activity?.run {
            ViewModelProviders.of(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        requireView().findViewById<RecyclerView>(R.id.support).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)


        // If the activity is null, getString yields null labels.
        val supportRows = arrayOf(
            profilesupport(activity?.getString(R.string.CallUs), R.drawable.rightarrow),
            profilesupport(activity?.getString(R.string.EmailUs), R.drawable.rightarrow),
            profilesupport(activity?.getString(R.string.ServiceRequest), R.drawable.rightarrow),
            profilesupport(activity?.getString(R.string.faqs), R.drawable.rightarrow),
            profilesupport(activity?.getString(R.string.privacy2), R.drawable.rightarrow),
            profilesupport(activity?.getString(R.string.Aboutfreyr), R.drawable.rightarrow)
        )
        requireView().findViewById<RecyclerView>(R.id.support).adapter =
            ProfileSupportAdapter(supportRows.toList(), this, viewModel)

    }

}
