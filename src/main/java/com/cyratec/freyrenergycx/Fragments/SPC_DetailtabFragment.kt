/*
 * Shows one project's detail screen: a three-tab pager (overview, statistics, alerts) under a
 * header, a popup menu, and buttons to call support, log in to an inverter account and share the
 * project with a family member. onViewCreated reads the project fields from the fragment arguments
 * and wires the tabs and menu. onActivityCreated wires the buttons and ends with
 * getTheOverViewResponse, whose reply picks the pager adapter or falls back to hidetheView.
 * Inverter login and detach both change isinverterdataAttached and then refetch the overview, so
 * the menu and the no-inverter panel follow the new state. Sharing runs in a fixed order: check
 * the phone, log an analytics event, build and shorten a deep link, then post it in
 * getProjectSharedStatus.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Adapters.OverViewNoDataTabbar
import com.cyratec.freyrenergycx.Adapters.OverViewProjectsTabbar
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.Detach_Response
import com.cyratec.freyrenergycx.Model.InverterInput
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.OverView_response
import com.cyratec.freyrenergycx.Model.ShareProjectInput
import com.cyratec.freyrenergycx.Model.ShareProjectStatus
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_DetailtabFragment : Fragment() {
    /**
     * Holds whichever of the detach-confirmation or inverter-login dialogs was opened last.
     * validateInveterUser dismisses it on success, and so does every HTTP-successful overview
     * reply, which is how a confirmed detach closes its dialog.
     */
    var mAlertDialog: AlertDialog? = null
    /**
     * The share dialog. The click handler dismisses it before the link is built, and
     * getProjectSharedStatus dismisses it again once the server replies.
     */
    var mAlertDialog2: AlertDialog? = null
    private var overviewviewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private lateinit var viewModel: MainViewModel
    var projectName: String? = null
    var projectID: String? = null
    var inverterType: String? = null
    /**
     * Kept as text and compared with "true" and "false". It picks the popup menu resource and
     * decides whether hidetheView reveals the no-inverter panel. A null value, from a missing
     * argument, matches neither, so the non-"true" menu is used and the panel stays hidden.
     */
    var isinverterdataAttached: String? = null
    var projectType: String? = null
    var projectTypeId: String? = null
    /**
     * These fields are looked up from the dialog each time it opens. Later callbacks read them
     * again, so they always point at the most recently shown dialog's inputs.
     */
    var email_txt: EditText? = null
    var password_txt: EditText? = null
    var mobileNum: EditText? = null
    /**
     * Supplies USER_ID to the analytics event and the share request. A missing key reads as an
     * empty string.
     */
    var prefs: SharedPreferences? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Only inflates the layout. All wiring waits for the later callbacks, because they need
     * requireView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_spc_detailtab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the activity, so its tab1/tab2 lists and fragment tags are
        // shared with the other fragments of that activity. With no activity, this throws.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
        prefs = this.activity?.getSharedPreferences(
            MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE
        )
        // Exceptions in this setup block are only printed, and onViewCreated then goes on to the
        // listener wiring below.
        try {
            // Glide loads the raw logo resource into the loader image.
            Glide.with(this).load(R.raw.sunprologo)
                .into(requireView().findViewById<ImageView>(R.id.loader))

            //Code for viewPager starts
            tabLayout = view.findViewById(R.id.overviewTablayout)
            overviewviewPager = view.findViewById(R.id.overviewviewPager)
            // A limit of three pages on each side of the current one covers all three tabs, so
            // their fragments stay alive once created and switching tabs doesn't rebuild them.
            overviewviewPager!!.offscreenPageLimit = 3
            // Turns off saving and restoring of the pager's own state with its parent's hierarchy,
            // so a recreated view starts from the adapter set by the overview reply.
            overviewviewPager!!.setSaveFromParentEnabled(false)
            // Tabs are added in this order and their positions map one-to-one onto pager pages.
            // tabCount, which is 3 here, is passed to both pager adapters.
            tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.Overview))
            tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.Statistics))
            tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.Alerts))
            tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
            // Every project field comes from a string argument, and a missing key gives null. A
            // null projectID is sent as "" in the overview request.
            projectID = arguments?.getString(Constants.PROJECTID)
            projectName = arguments?.getString(Constants.PROJECTNAME)
            inverterType = arguments?.getString(Constants.INVERTERTYPE)
            isinverterdataAttached = arguments?.getString(Constants.IS_INVERTERDATAATTACHED)
            projectType = arguments?.getString(Constants.PROJECTTYPE)
            projectTypeId = arguments?.getString(Constants.PROJECTTYPEID)
            requireView().findViewById<TextView>(R.id.headername_txt).text = projectName
        } catch (e: Exception) {
            println("null exception")
        }
        // The two listeners keep the tabs and the pager in sync both ways. Swiping moves the tab
        // indicator, and tapping a tab moves the pager to tab.position.
        overviewviewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    overviewviewPager!!.setCurrentItem(tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The popup is anchored to the R.id.menu view, but it is opened by taps on menu_img. The
        // menu resource is chosen at each tap, so it follows the current value of
        // isinverterdataAttached.
        requireView().findViewById<ImageView>(R.id.menu_img).setOnClickListener {
            val menu = PopupMenu(
                activity,
                view?.findViewById(R.id.menu)
            )
            if (isinverterdataAttached.equals("true")) {
                menu.inflate(R.menu.install_menu)
            } else {
                menu.inflate(R.menu.nodetach_menu)
            }

            // Each known item returns true to mark the click as handled. Unknown ids return false.
            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Passes this fragment's own "data" argument through unchanged. add, not
                    // replace, keeps this fragment underneath, and addToBackStack lets Back return
                    // to it.
                    R.id.install_project -> {
                        val projectDetails = SPC_ProjectDetailsFragment()
                        val data = this.arguments?.getSerializable("data")
                        val bundle = Bundle()
                        bundle.putSerializable("data", data)
                        projectDetails.arguments = bundle
                        val fragmentManager =
                            activity?.supportFragmentManager?.beginTransaction()
                        fragmentManager?.add(
                            R.id.frame1,
                            projectDetails,
                            Constants.PROJECTDETAILSFRAG
                        )?.addToBackStack(null)
                        fragmentManager?.commit()
                        // The new tag goes into the view model list for the active bottom tab:
                        // HOME adds to tab1, TRACK adds to tab2, and any other tab records
                        // nothing. The contains check stops the tag being added twice when the
                        // item is picked again.
                        if (viewModel.presentActiveFragmentTag == Constants.HOME) {
                            if (!viewModel.tab1.contains(Constants.PROJECTDETAILSFRAG))
                                viewModel.tab1.add(Constants.PROJECTDETAILSFRAG)
                        } else if (viewModel.presentActiveFragmentTag == Constants.TRACK) {
                            if (!viewModel.tab2.contains(Constants.PROJECTDETAILSFRAG))
                                viewModel.tab2.add(Constants.PROJECTDETAILSFRAG)
                        }
                        true
                    }
                    // The confirmation dialog is stored in mAlertDialog. Yes only calls
                    // detachInverter and doesn't dismiss it here. The dialog closes when the
                    // refetched overview returns an HTTP success.
                    R.id.detach_inverter -> {
                        val layoutInflater = LayoutInflater.from(this.context)
                        val dialogView = layoutInflater.inflate(R.layout.detach_inverterlayout, null)
                        mAlertDialog =
                            context?.let {
                                AlertDialog.Builder(it)
                                    .setView(dialogView)
                            }?.show()
                        mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        dialogView.findViewById<ImageView>(R.id.detachcross_img).setOnClickListener {
                            mAlertDialog?.dismiss()
                        }
                        dialogView.findViewById<RelativeLayout>(R.id.no_btn).setOnClickListener {
                            mAlertDialog?.dismiss()
                        }
                        dialogView.findViewById<RelativeLayout>(R.id.yes_btn).setOnClickListener {
                            if (mAlertDialog != null) {
                                detachInverter()
                            }
                        }
                        true
                    }
                    // Uses activity!! inside the try, so with no activity the exception is
                    // swallowed and the item still counts as handled. The documents list gets
                    // NODATA set to FALSE, plus the project id and name.
                    R.id.project_files -> {
                        try {
                            val notificationsFragment = SPCDocumentsList_Fragment()
                            val fragmentManager =
                                this.activity!!.supportFragmentManager.beginTransaction()
                            val bundle = Bundle()
                            bundle.putString(Constants.NODATA, Constants.FALSE)
                            bundle.putString(Constants.PROJECTID, projectID)
                            bundle.putString(Constants.PROJECTNAME, projectName)
                            notificationsFragment.arguments = bundle
                            fragmentManager.add(
                                R.id.frame1,
                                notificationsFragment,
                                Constants.DOCUMENTLIST
                            )?.addToBackStack(null)
                            fragmentManager.commit()
                            if (viewModel.presentActiveFragmentTag == Constants.HOME) {
                                if (!viewModel.tab1.contains(Constants.DOCUMENTLIST))
                                    viewModel.tab1.add(Constants.DOCUMENTLIST)
                            } else if (viewModel.presentActiveFragmentTag == Constants.TRACK) {
                                if (!viewModel.tab2.contains(Constants.DOCUMENTLIST))
                                    viewModel.tab2.add(Constants.DOCUMENTLIST)
                            }
                            true
                        } catch (e: Exception) {
                            true
                        }
                    }
                    // Unlike the other two items, this uses the fragment's own fragmentManager
                    // rather than the activity's supportFragmentManager. Only the project id is
                    // passed on.
                    R.id.energy_report -> {
                        val energyReport = SPCEnergyreportsFragment()
                        val fragmentManager =
                            this.fragmentManager?.beginTransaction()
                        val bundle = Bundle()
                        bundle.putString(Constants.PROJECTID, projectID)
                        energyReport.arguments = bundle
                        fragmentManager?.add(
                            R.id.frame1,
                            energyReport,
                            Constants.ENERGYREPORT
                        )?.addToBackStack(null)
                        fragmentManager?.commit()
                        if (viewModel.presentActiveFragmentTag == Constants.HOME) {
                            if (!viewModel.tab1.contains(Constants.ENERGYREPORT))
                                viewModel.tab1.add(Constants.ENERGYREPORT)
                        } else if (viewModel.presentActiveFragmentTag == Constants.TRACK) {
                            if (!viewModel.tab2.contains(Constants.ENERGYREPORT))
                                viewModel.tab2.add(Constants.ENERGYREPORT)
                        }
                        true
                    }
                    else -> false
                }
            }
            menu.show()
        }
    }
    /**
     * Runs after onViewCreated, so requireView is available. The progress overlay shown here
     * covers the overview fetch started at the end, and that fetch's replies hide it again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<View>(R.id.detailprogressimg_layout).visibility = View.VISIBLE

        // Back does not pop the back stack. It switches the activity's bottom navigation to the
        // track item. The cast needs the host to be SPC_Home_Activity.
        requireView().findViewById<ImageButton>(R.id.overview_backBtn).setOnClickListener {
            val bottomNavigationView = activity as SPC_Home_Activity
            val bottomTab2 =
                bottomNavigationView.findViewById<BottomNavigationView>(R.id.bnvHome)
            bottomTab2.selectedItemId = R.id.track
        }

        // Uses the framework AlertDialog, not the appcompat one. ACTION_DIAL only fills in
        // MyApplication.phoneNumber in the dialer and doesn't place the call. If launching the
        // dialer throws, the exception is swallowed and the dialog stays open.
        requireView().findViewById<RelativeLayout>(R.id.invertercall_btn).setOnClickListener {
            val layoutInflater = LayoutInflater.from(this.context)
            val dialogView = layoutInflater.inflate(R.layout.phone_alert, null)
            val alertDialog =
                context?.let {
                    android.app.AlertDialog.Builder(it)
                        .setView(dialogView)
                }?.show()
            alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.findViewById<RelativeLayout>(R.id.no_btn).setOnClickListener {
                alertDialog?.dismiss()
            }
            dialogView.findViewById<RelativeLayout>(R.id.exit_btn).setOnClickListener {
                if (alertDialog != null) {
                    try {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:" + MyApplication.phoneNumber)
                        startActivity(intent)
                        alertDialog.dismiss()
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // The login dialog reuses mAlertDialog. Its input fields are found through the shown
        // dialog, which only works after show() has attached dialogView.
        requireView().findViewById<RelativeLayout>(R.id.inverter_login_btn).setOnClickListener {
            val layoutInflater = LayoutInflater.from(this.context)
            val dialogView = layoutInflater.inflate(R.layout.inverter_login, null)
            mAlertDialog =
                context?.let {
                    AlertDialog.Builder(it)
                        .setView(dialogView)
                }?.show()
            mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            email_txt = mAlertDialog?.findViewById(R.id.inverter_email_txt)
            password_txt = mAlertDialog?.findViewById(R.id.inverter_password_txt)
            dialogView.findViewById<ImageView>(R.id.inverter_crossimg).setOnClickListener {
                mAlertDialog?.dismiss()
            }
            dialogView.findViewById<RelativeLayout>(R.id.layout_loginBtn).setOnClickListener {
                if (mAlertDialog != null) {
                    // Email is checked first, then password. Each blank field shows a toast and
                    // stops the handler. Only when both are non-blank does validateInveterUser
                    // run, and it reads the same fields again.
                    val email = email_txt?.text.toString().trim()
                    if (email.isEmpty()) {
                        val toast = Toast.makeText(
                            activity,
                            getString(R.string.username),
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(
                            Gravity.BOTTOM,
                            0,
                            200
                        )
                        toast.show()
                        return@setOnClickListener
                    }
                    val password = password_txt?.text.toString().trim()
                    if (password.isEmpty()) {
                        val toast = Toast.makeText(
                            activity,
                            getString(R.string.passwordrequired),
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(
                            Gravity.BOTTOM,
                            0,
                            200
                        )
                        toast.show()
                        return@setOnClickListener
                    } else {
                        //login api
                        validateInveterUser()
                    }
                }
            }
        }
        // The share dialog keeps its own reference, mAlertDialog2, so it doesn't replace a login
        // or detach dialog held in mAlertDialog.
        requireView().findViewById<ImageView>(R.id.share_image).setOnClickListener {
            val layoutInflater = LayoutInflater.from(this.context)
            val dialogView = layoutInflater.inflate(R.layout.shareproject, null)
            mAlertDialog2 = context?.let {
                AlertDialog.Builder(it)
                    .setView(dialogView)
            }?.show()
            mAlertDialog2?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            mobileNum = mAlertDialog2?.findViewById(R.id.family_mobile_txt)
            dialogView.findViewById<ImageView>(R.id.inverter_crossimg).setOnClickListener {
                mAlertDialog2?.dismiss()
            }
            dialogView.findViewById<RelativeLayout>(R.id.layout_loginBtn).setOnClickListener {
                if (mAlertDialog2 != null) {
                    // Empty text gets an inline error. Otherwise, text not matching
                    // Patterns.PHONE is rejected, and the length check counts separators: "12345"
                    // is rejected, but "98765-4321" (10 characters, 9 digits) passes.
                    if (mobileNum?.text.toString().trim().isEmpty()) {
                        mobileNum?.error = activity?.resources?.getString(R.string.entervalidphonenumber)
                        mobileNum?.requestFocus()
                        return@setOnClickListener
                    } else if ((!Patterns.PHONE.matcher(mobileNum?.text.toString().trim()).matches() ||
                                mobileNum?.text.toString().trim().length < 10
                                )
                    ) {
                        val toast = Toast.makeText(
                            activity,
                            getString(R.string.phonenumberrequired),
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(
                            Gravity.BOTTOM,
                            0,
                            200
                        )
                        toast.show()
                        return@setOnClickListener
                    }
                    // The overlay is raised with translationZ so it draws above the other views
                    // while the link is built. getProjectSharedStatus hides it once the short link
                    // arrives, and familyShareDeeplink's failure path hides it otherwise.
                    try {
                        requireView().findViewById<View>(R.id.detailprogressimg_layout).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.detailprogressimg_layout).translationZ = 90F
                    } catch (e: Exception) {
                    }
                    try {
                        mAlertDialog2?.dismiss()
                        // The analytics bundle carries the stored user id, or "" if none is
                        // stored, and projectID, or "" if it is null.
                        val id = prefs?.getString(Constants.USER_ID, "")
                        mFirebaseAnalytics = context?.let { it1 -> FirebaseAnalytics.getInstance(it1) }
                        var bundle = Bundle().apply {
                            putString("ShareProject", "Family Share Project Clicked")
                            putString("Type", "Android")
                            putString("UserId", id)
                            putString("ProjectId", projectID?:"")
                        }
                        mFirebaseAnalytics?.logEvent("Sharing_Project_To_FamilyMembers", bundle)
                        // Runs after the dialog is dismissed. mobileNum still refers to that
                        // dialog's field, and familyShareDeeplink reads it later in its success
                        // callback to get the phone number.
                        familyShareDeeplink(
                            projectID?:"",
                            projectName ?: "",
                            MyApplication.userName
                        )
                    } catch (e: Exception) {
                        println(e.localizedMessage)
                    }
                }
            }
        }
        // The empty listener makes the container clickable with no action. The popup is opened
        // from menu_img instead.
        requireView().findViewById<RelativeLayout>(R.id.menu).setOnClickListener {
        }

        // Fetched last, after every button is wired, so the reply can replace the pager adapter
        // and hide the overlay shown above.
        getTheOverViewResponse()
    }
    /**
     * Builds the long link through ValidateResponse with "Installed" passed twice, and the package
     * name as text (a null context gives "null"). Firebase shortens the link asynchronously. On
     * success the short link and the trimmed phone number go to getProjectSharedStatus. On
     * failure, if the fragment is still added, the overlay is hidden and the error message is
     * toasted.
     */
    fun familyShareDeeplink(projectID: String, shareProject: String, shareBy: String){
        val validatePhonenumber = ValidateResponse()
        val dynamicLink = validatePhonenumber.generateDeepLinkForFamilyShare(
            projectID,
            "Installed",
            "Installed",
            shareProject,
            shareBy,
            "${context?.packageName}").uri
        Firebase.dynamicLinks.shortLinkAsync {
            longLink = Uri.parse(dynamicLink.toString())
        }.addOnSuccessListener { result ->
            val shortLinkforfamilyShare = result.shortLink
            getProjectSharedStatus(mobileNum?.text.toString().trim(), shortLinkforfamilyShare.toString())

        }.addOnFailureListener { e ->
            if (isAdded) {
                view?.findViewById<View>(R.id.detailprogressimg_layout)?.visibility = View.GONE
                activity?.let { toast(it, e.localizedMessage ?: "") }
            }
        }
    }
    /**
     * Requests the project overview with the token and projectID, or "" if it is null. Any HTTP
     * success first dismisses mAlertDialog. A status of "true" fills the project pager. Any other
     * status shows the no-data pager. A null body, a detached fragment or an HTTP error ends in
     * hidetheView. A network failure only hides the overlay.
     */
    fun getTheOverViewResponse() {
        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        val token = MyApplication.token

        api.getTheOverViewData(
            token,
            projectID?:""
        )
            .enqueue(object : Callback<OverView_response?> {
                override fun onResponse(
                    call: Call<OverView_response?>,
                    response: Response<OverView_response?>
                ) {
                    if (response.isSuccessful) {
                        mAlertDialog?.dismiss()
                        val overViewResponse: OverView_response? = response.body()
                        // A detached fragment or a null body skips both adapters and goes to
                        // hidetheView in the else branch.
                        if (isAdded && overViewResponse!=null) {
                            var adapter: FragmentPagerAdapter? = null
                            if (overViewResponse.status == "true") {
                                try {
                                    requireView().findViewById<View>(R.id.detailprogressimg_layout).visibility = View.GONE
                                    val data = overViewResponse.data
                                    // co2 and tress go through toString, so a missing value is
                                    // stored as the text "null". billsSaved falls back to a single
                                    // space.
                                    MyApplication.CO2 = data?.statistics?.co2.toString()
                                    MyApplication.TREES = overViewResponse.data?.statistics?.tress.toString()
                                    MyApplication.ELECTRICITY = overViewResponse.data?.statistics?.billsSaved ?: " "
                                    activity?.let {
                                        // The project adapter is built only when the activity,
                                        // overview and statistics are all non-null. Otherwise
                                        // adapter stays null and hidetheView runs below.
                                        data?.overview?.let { overview ->
                                            overViewResponse.data!!.statistics?.let { statistics ->
                                                adapter = OverViewProjectsTabbar(
                                                    it,
                                                    childFragmentManager,
                                                    tabLayout!!.tabCount,
                                                    overview,
                                                    statistics
                                                )
                                            }
                                        }
                                    }
                                    if (adapter!=null){
                                        overviewviewPager!!.adapter = adapter
                                    } else
                                    {
                                        hidetheView()
                                    }
                                } catch (e: Exception) {
                                    println("image not avilable")
                                }

                            } else {
                                // hidetheView runs first, which reveals the no-inverter panel when
                                // the flag is "false". Then the no-data adapter, built with the
                                // same tab count, fills the pager.
                                hidetheView()
                                activity?.let {
                                    adapter = OverViewNoDataTabbar(
                                        it,
                                        childFragmentManager,
                                        tabLayout!!.tabCount
                                    )
                                }
                                overviewviewPager!!.adapter = adapter
                            }
                        } else{
                            hidetheView()
                        }
                    } else {
                        hidetheView()
                    }
                }

                // Only the overlay is hidden. No adapter is set, so the pager keeps whatever it
                // showed before.
                override fun onFailure(call: Call<OverView_response?>, t: Throwable) {
                    if (isAdded) {
                        requireView().findViewById<View>(R.id.detailprogressimg_layout).visibility = View.GONE
                        print(t.localizedMessage)
                    }
                }
            })
    }
    /**
     * Hides the overlay at once, then posts the phone number, projectID, stored user id and short
     * link. The success branch acts only on code 200 with a body, so another 2xx code shows
     * nothing. With code 200, the server's message is toasted whether status is TRUE or not, and
     * mAlertDialog2 is dismissed.
     */
    fun getProjectSharedStatus(phone: String, dynamicLink:String){
        requireView().findViewById<View>(R.id.detailprogressimg_layout).visibility = View.GONE
        val id = prefs?.getString(Constants.USER_ID, "")
        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        val shareprojectInput =
            ShareProjectInput(
                phone,
                projectID,
                id,
                dynamicLink
            )
        api.shareProjectRequest(MyApplication.token, shareprojectInput)
            .enqueue(object : Callback<ShareProjectStatus?> {
                override fun onResponse(
                    call: Call<ShareProjectStatus?>,
                    response: Response<ShareProjectStatus?>
                ) {
                    if (response.isSuccessful) {
                        val shareProjectStatus = response.body()
                        if (response.code() == 200 && isAdded && shareProjectStatus!=null) {
                            if (shareProjectStatus.status == com.cyratec.freyrenergycx.Utils.Constants.TRUE) {
                                val toast = Toast.makeText(
                                    activity,
                                    shareProjectStatus.message,
                                    Toast.LENGTH_SHORT
                                )
                                toast.setGravity(
                                    Gravity.BOTTOM,
                                    0,
                                    200
                                )
                                toast.show()
                                mAlertDialog2?.dismiss()
                            } else {
                                val toast = Toast.makeText(
                                    activity,
                                    shareProjectStatus.message,
                                    Toast.LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.BOTTOM, 0, 200)
                                toast.show()
                                mAlertDialog2?.dismiss()
                            }
                        }
                    } else {
                        // Error codes from 400 through 500 inclusive show the "message" field of
                        // the JSON error body. For example, 401 shows it and 503 shows nothing. A
                        // body that isn't such JSON throws, and the exception is only printed.
                        try {
                            requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility = View.GONE
                            if (response.code() >= 400 && response.code() <= 500) {
                                val message = JsonParser().parse(response.errorBody()?.string()).asJsonObject.get("message").asString?:" "
                                activity?.let {
                                    toast(
                                        it,
                                        message)
                                }
                                mAlertDialog2?.dismiss()
                            }
                        } catch (e: Exception) {
                            println(e.localizedMessage)
                        }
                    }
                }

                // A network failure is only printed while the fragment is added. No toast is
                // shown.
                override fun onFailure(call: Call<ShareProjectStatus?>, t: Throwable) {
                    if (isAdded) {
                        println(t.localizedMessage)
                    }
                }
            })
    }

    /**
     * Asks the home and track fragments, found by the view model's tags, to reload their project
     * lists. Both calls share one try, so if the home lookup or cast fails, the track refresh is
     * skipped too. The no-inverter panel is shown only when the flag is exactly "false" and the
     * view exists. The overlay is hidden on every path.
     */
    fun hidetheView(){
        try {
            val scFragment = activity?.supportFragmentManager?.findFragmentByTag(
                viewModel.homeTag
            )
            (scFragment as HomeFragment).getUserProjects()
            val scFragment1 = activity?.supportFragmentManager?.findFragmentByTag(
                viewModel.trackTag
            )
            (scFragment1 as SPC_Trackprojects_Header).getTrackProjects()
        }catch (e:Exception){
        }
        if ((isinverterdataAttached == "false")&&(view?.findViewById<View>(R.id.tabnoinverter) != null)) {
            view?.findViewById<View>(R.id.tabnoinverter)?.visibility = View.VISIBLE
        }
        view?.findViewById<View>(R.id.detailprogressimg_layout)?.visibility = View.GONE
    }
    /**
     * Reads the login fields again and sends projectID, a fixed inverter type string, the email
     * and the password. A "true" status refetches the overview, marks the inverter as attached,
     * refreshes the home and track lists, closes the login dialog and shows the server message.
     * Any other status toasts the message and leaves the dialog open for a retry. An HTTP error or
     * a network failure shows the same fixed toast.
     */
    fun validateInveterUser() {
        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        val token = MyApplication.token
        val email = email_txt?.text.toString().trim()
        val password = password_txt?.text.toString().trim()
        val inverterInput = InverterInput(projectID,"growatt",email,password)
        api.getInverterResponse(
            token,
            inverterInput
        )
            .enqueue(object : Callback<InverterResponse?> {
                override fun onResponse(
                    call: Call<InverterResponse?>,
                    response: Response<InverterResponse?>
                ) {
                    if (response.isSuccessful) {
                        val inverterResponse: InverterResponse? = response.body()
                        if (inverterResponse?.status == "true") {
                            // The refetch is only enqueued here. Retrofit delivers its reply on
                            // the main thread after this callback finishes, so by then
                            // isinverterdataAttached is already "true", and hidetheView won't
                            // reveal the no-inverter panel.
                            getTheOverViewResponse()
                            view?.findViewById<View>(R.id.tabnoinverter)?.visibility = View.GONE
                            isinverterdataAttached = "true"
                            try {
                                val scFragment = activity?.supportFragmentManager?.findFragmentByTag(
                                    viewModel.homeTag
                                )
                                (scFragment as HomeFragment).getUserProjects()
                                val scFragment1 = activity?.supportFragmentManager?.findFragmentByTag(
                                    viewModel.trackTag
                                )
                                (scFragment1 as SPC_Trackprojects_Header).getTrackProjects()
                            }catch (e:Exception){
                            }
                            mAlertDialog?.dismiss()
                            showDialogInveterSuccess(inverterResponse.message?:"")
                        } else {
                            val toast = Toast.makeText(
                                activity,
                                inverterResponse?.message,
                                Toast.LENGTH_SHORT
                            )
                            toast.setGravity(
                                Gravity.BOTTOM,
                                0,
                                200
                            )
                            toast.show()
                        }

                    } else {
                        val toast = Toast.makeText(
                            activity,
                            "Please check the login details!!",
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(
                            Gravity.BOTTOM,
                            0,
                            200
                        )
                        toast.show()
                    }
                }

                override fun onFailure(call: Call<InverterResponse?>, t: Throwable) {
                    val toast = Toast.makeText(
                        activity,
                        "Please check the login details!!",
                        Toast.LENGTH_SHORT
                    )
                    toast.setGravity(
                        Gravity.BOTTOM,
                        0,
                        200
                    )
                    toast.show()
                }
            })
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK. With no context, nothing is
     * shown.
     */
    fun showDialogInveterSuccess(message:String) {
        val alert = context?.let { AlertDialog.Builder(it) }
        alert?.setTitle("")
        alert?.setMessage(message)
        alert?.setCancelable(false)
        alert?.setPositiveButton("OK") { dialogInterface, i ->
            dialogInterface.dismiss()
        }
        val alertDialog = alert?.create()
        alertDialog?.show()
    }
    /**
     * Sends no request when projectID is null. A "true" status sets the flag to "false" before
     * refetching. An HTTP-successful overview reply then dismisses the confirmation dialog, and
     * when that reply reaches hidetheView it reveals the no-inverter panel. Any other status
     * changes nothing and leaves the dialog open. A network failure toasts the error while the
     * fragment is added.
     */
    fun detachInverter(){
        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        val call = projectID?.let { api.detachInverterForID(MyApplication.token, it) }
        if (call != null) {
            call.enqueue(object : Callback<Detach_Response?> {
                override fun onResponse(
                    call: Call<Detach_Response?>,
                    response: Response<Detach_Response?>
                ) {
                    if (response.isSuccessful) {
                        if (!isAdded || response.body() == null) {
                            return
                        }
                        val response1 = response.body()
                        if ((response1 != null) && (response1.status == "true")) {
                            isinverterdataAttached = "false"
                            getTheOverViewResponse()
                        }
                    }
                }

                override fun onFailure(call: Call<Detach_Response?>, t: Throwable) {
                    if (isAdded) {
                        activity?.let { toast(it, t.localizedMessage ?: "") }
                    }
                }
            })
        }
    }
}
