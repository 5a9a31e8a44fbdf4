/*
 * Shows one in-progress project in two tabs, a timeline page and a payment page, held in a
 * ViewPager, with every value taken from the fragment's arguments. onViewCreated adds the tabs and
 * links them to the pager. onActivityCreated runs after it, so the tabs already exist when it
 * builds the adapter. It then gets the activity-scoped MainViewModel, unpacks the bundle and sets
 * up the header menu and the back button. tabPosition is shared by the tab listener and the first
 * page choice. The menu opens a project details fragment and records its tag in the view model,
 * and the back button returns to the track tab and reloads its projects.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Adapters.InProgressProjectsTabbar
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.PaymentDetails
import com.cyratec.freyrenergycx.Model.StageDetails
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class InProgressDetail_Fragment : Fragment() {
    private lateinit var viewModel: MainViewModel
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    var tabPosition = 0
    var paymentdetails : Array<PaymentDetails>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.install_inprogress_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.inprogresstabs)
        viewPager = view.findViewById(R.id.viewPager_inprogress)

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Project_Timeline)))
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Payment_Details)))

        tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        // Swiping a page selects the matching tab, and the listener below does the reverse, so the
        // tabs and pages stay in step.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                tabPosition = tab.position
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so trackTag, presentActiveFragmentTag and the tab lists are
        // shared with other fragments in the same activity. It throws if no activity is attached.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) } ?: throw Exception("Invalid Activity")

        val stageposition = arguments?.getInt(Constants.STAGEPOSITION)
        // Missing stage details become an empty array, as the payment details do below.
        val stagedetails = arguments?.getSerializable(Constants.STAGEDETAILS) as Array<StageDetails>? ?: emptyArray()

        val projectid = arguments?.getString(Constants.PROJECTID)
        val projectname = arguments?.getString(Constants.PROJECTNAME)?:""
        val paymentDetails = arguments?.getSerializable(Constants.PAYMENTDETAILS)
        val povalue = arguments?.getString(Constants.PROJECT_POVALUE)
        val projectcost = arguments?.getString(Constants.PROJECT_COST)

        // Open directly on the payment tab when requested
        if(arguments?.getString(Constants.PARAM)=="PaymentDetails"){
            // Index 1 is the Payment_Details tab, the second tab added in onViewCreated.
            tabPosition = 1
        }
        if (paymentDetails != null) {
            paymentdetails = arguments?.getSerializable(Constants.PAYMENTDETAILS) as Array<PaymentDetails>
        }else{
            paymentdetails = emptyArray()
        }

        val projectname_txt = requireView().findViewById<TextView>(R.id.inprogressheader_txt)
        projectname_txt.text = projectname

        // The adapter is built on childFragmentManager, and only while activity is present. Otherwise
        // the pager stays empty.
        val tabbar = childFragmentManager.let {
            activity?.run {
                // tabLayout.tabCount is 2 here, because both tabs were added in onViewCreated.
                InProgressProjectsTabbar(it, tabLayout.tabCount, stageposition, stagedetails, projectid, projectname, arguments?.getString(
                    Constants.PDFURL),arguments?.getString(Constants.IS_USER_REQUESTED),arguments?.getString(Constants.IS_USER_APPROVED),arguments?.getString(
                    Constants.IS_USER_REJECTED), povalue,projectcost,paymentdetails!!)
            }
        }
        if (tabbar != null) {
            viewPager.adapter = tabbar
            // Set after the adapter so the chosen page, for example 1 for payments, is shown on
            // open.
            viewPager.currentItem = tabPosition
        }

        val trackMenu = requireView().findViewById<ImageView>(R.id.inprogress_menu)
        trackMenu.setOnClickListener {
            val popupMenu = PopupMenu(activity, view?.findViewById(R.id.inprogress_menu))
            popupMenu.inflate(R.menu.inprogress_menu)
            popupMenu.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.install_project -> {
                        val projectdetails = SPC_ProjectDetailsFragment()
                        // The "data" argument is passed on unchanged to the details fragment.
                        val projectlists = arguments?.getSerializable("data")
                        val bundle = Bundle()
                        bundle.putSerializable("data", projectlists)
                        projectdetails.arguments = bundle
                        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
                        // add keeps this fragment underneath the new one, and the back stack entry
                        // lets Back remove the details fragment again.
                        fragmentTransaction?.add(R.id.frame1, projectdetails, Constants.PROJECTDETAILSFRAG)?.addToBackStack(null)
                        fragmentTransaction?.commit()

                        // Remember the opened fragment in the back stack list of the active tab
                        when (viewModel.presentActiveFragmentTag) {
                            // The contains check keeps the tag from being listed twice when the
                            // item is chosen again. Only the HOME and TRACK tabs are tracked; any
                            // other tag records nothing.
                            Constants.HOME -> if (!viewModel.tab1.contains(Constants.PROJECTDETAILSFRAG)) viewModel.tab1.add(Constants.PROJECTDETAILSFRAG)
                            Constants.TRACK -> if (!viewModel.tab2.contains(Constants.PROJECTDETAILSFRAG)) viewModel.tab2.add(Constants.PROJECTDETAILSFRAG)
                        }
                        // true marks the item as handled; any other item returns false.
                        true
                    }

                    else -> {
                        false
                    }
                }

            }
            popupMenu.show()
        }

        val overview_backBtn = requireView().findViewById<ImageButton>(R.id.overview_backBtn)
        overview_backBtn.setOnClickListener {
            // The cast needs the host to be SPC_Home_Activity.
            val homeActivity = activity as SPC_Home_Activity
            homeActivity.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.track
            try {
                // If no fragment holds trackTag, the cast throws, the catch prints a message and
                // the reload is skipped.
                val trackprojects = homeActivity.supportFragmentManager?.findFragmentByTag(viewModel.trackTag) as SPC_Trackprojects_Header
                trackprojects.getTrackProjects()
            } catch (e: Exception) {
                println("Trackproject fragment null")
            }
        }
    }
}
