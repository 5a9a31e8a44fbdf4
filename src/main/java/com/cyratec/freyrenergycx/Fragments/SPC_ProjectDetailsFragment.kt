/*
 * Shows the details of one installed project, passed in the fragment's arguments as a serialized
 * `ProjectInstalledDeatils` under the key "data". Once the view exists, it gets the
 * activity-scoped `MainViewModel` and wires a back button. That button removes the last entry of
 * `tab1` or `tab2`, depending on whether the HOME or TRACK tab is active, before popping the back
 * stack. The model's fields are then copied into text views. The installation date is cut to its
 * first 12 characters, and the project and system types are rewritten as capitalized words.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.ProjectInstalledDeatils
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class SPC_ProjectDetailsFragment : Fragment() {
    private lateinit var viewModel: MainViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.project_detailsfragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = activity?.run {
            ViewModelProviders.of(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        view?.findViewById<ImageButton>(R.id.project_backBtn)?.setOnClickListener {
            try{
                if(viewModel.presentActiveFragmentTag==Constants.HOME){
                    if(viewModel.tab1.isNotEmpty()){
                        viewModel.tab1.remove(viewModel.tab1.last())
                    }
                }
                else if(viewModel.presentActiveFragmentTag==Constants.TRACK){
                    if(viewModel.tab2.isNotEmpty()){

                        viewModel.tab2.remove(viewModel.tab2.last())
                    }
                }
                // Reached for any active tag. With neither HOME nor TRACK active, only the back
                // stack is popped.
                fragmentManager?.popBackStackImmediate()
            }catch (e:Exception){
                println("Stack is not avilable")
            }


        }

        // Consumes clicks so they do not reach views underneath
        view?.findViewById<RelativeLayout>(R.id.pd_rlayout)?.setOnClickListener {

        }
        val bundle = arguments
        // The non-null cast requires the caller to supply "data". Missing arguments or a missing
        // key throw here.
        val data: ProjectInstalledDeatils = bundle?.getSerializable("data") as ProjectInstalledDeatils
        view?.findViewById<TextView>(R.id.projectname_txt)?.text = data.name
        if (data.installationDate!!.isNotEmpty()) {
            try{
                // `removeRange(12, length)` keeps characters 0 to 11, so a 20-character value
                // shows its first 12. A value shorter than 12 makes the range invalid and throws,
                // and the catch leaves the field empty.
                view?.findViewById<TextView>(R.id.installationdate_txt)?.text = data.installationDate!!.removeRange(12, data.installationDate!!.length).toString()
            }catch (e:Exception){
                view?.findViewById<TextView>(R.id.installationdate_txt)?.text = ""
            }

        }
        view?.findViewById<TextView>(R.id.addresslayout_txt)?.text = data.address

        view?.findViewById<TextView>(R.id.citylayout_txt)?.text = data.city

        view?.findViewById<TextView>(R.id.countrylayout_txt)?.text = data.country

        try {
            view?.findViewById<TextView>(R.id.projecttypelayout_txt)?.text =
                data.projecttype?.toLowerCase()?.capitalize() ?: " "
            // Each word is capitalized, e.g. "ENERGY" becomes "Energy", which the check below then
            // turns into "Storage". The check is case-sensitive, which is why it runs after
            // capitalization.
            var systemType = data.systemtype?.toLowerCase()?.split(' ')?.joinToString(" ") { it.capitalize() }
            // A null system type throws on `!!`. The catch below then blanks both the project-type
            // and system-type fields, even though project type was already set.
            if(systemType!!.contains("Energy")){
                systemType =  systemType.replace("Energy","Storage")
            }

            // This runs the same lowercase-and-capitalize step again on the possibly replaced
            // text, so the output keeps one capital letter per word.
            view?.findViewById<TextView>(R.id.systemtypelayout_txt)?.text =
                systemType?.toLowerCase()?.split(' ')?.joinToString(" ") { it.capitalize() }

        }catch (e:Exception){
            view?.findViewById<TextView>(R.id.projecttypelayout_txt)?.text = " "
            view?.findViewById<TextView>(R.id.systemtypelayout_txt)?.text = " "
        }



        // The system size is shown with the `Constants.KILOWATT` suffix appended directly.
        view?.findViewById<TextView>(R.id.systemsize_layouttxt)?.text = data.systemsize + Constants.KILOWATT
        view?.findViewById<TextView>(R.id.state_txt)?.text = data.state
        view?.findViewById<TextView>(R.id.zipcodelayout_txt)?.text = data.zipcode
    }
}
