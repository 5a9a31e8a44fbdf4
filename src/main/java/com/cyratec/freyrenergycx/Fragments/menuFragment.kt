/*
 * Shows the app's menu as a vertical list and turns a tap on an entry into an action: it adds a
 * screen to the shared fragment container, opens an activity, shows a dialog or calls the server.
 * onActivityCreated loads preferences and the activity-scoped MainViewModel, builds the list
 * through createMenuList, and then starts getUserProfile, which stores profile fields in
 * MyApplication and rebuilds the list on success. The adapter reports taps to OnitemSelected by
 * position, so the entry order in createMenuList must match the branches of its when. Logout and
 * account deletion both go through logOutFromServer, which clears local login state and stored
 * users before signOut ends the social sessions and opens spcregister. For users without projects,
 * the refer entry fetches a referral code, shortens a deep link to it and shares the result as
 * plain text.
 */
package com.cyratec.freyrenergycx.Fragments

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.Scope
import com.google.firebase.dynamiclinks.ktx.component1
import com.google.firebase.dynamiclinks.ktx.component2
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Activities.BaseFragment1
import com.cyratec.freyrenergycx.Activities.SPC_Profilescreen_Activity
import com.cyratec.freyrenergycx.Activities.SPC_ReferEarn_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Support_Activity
import com.cyratec.freyrenergycx.Activities.mGoogleSignInClient
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.Adapters.MenuItmAdapter
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.LogoutdeviceInput
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MenuItem
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Profile
import com.cyratec.freyrenergycx.Model.ProfileData
import com.cyratec.freyrenergycx.Model.ReferData
import com.cyratec.freyrenergycx.Model.ReferResponse
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.SPC_Notification
import com.cyratec.freyrenergycx.SPC_Profile_Settings
import com.cyratec.freyrenergycx.SPC_freyr_Survey
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import com.cyratec.freyrenergycx.Utils.WebViewLocaleHelper

import dmax.dialog.SpotsDialog

import kotlinx.android.synthetic.main.fragment_menu.*
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnBoardingInterface so it can hand itself to MenuItmAdapter and receive the tapped
 * position in OnitemSelected.
 */
class menuFragment : BaseFragment1(), OnBoardingInterface {

    lateinit var dialog: SpotsDialog
    private lateinit var viewModel: MainViewModel
    /**
     * Null until onActivityCreated assigns it. createMenuList and the refer branch read
     * ISUSERHAVINGPROJECTS from it, and logOutFromServer resets the login flags in it, so none of
     * them may run before onActivityCreated.
     */
    var prefs: SharedPreferences? = null
    /**
     * Holds the title and subtitle views of the dialog most recently opened by showAlert; the
     * local vals of the same names in OnitemSelected are plain strings and shadow these fields.
     */
    var titleTxt: TextView? = null
    var subTitleTxt: TextView? = null

    var helper: WebViewLocaleHelper =
        WebViewLocaleHelper()
    /**
     * Only inflates the layout here; the synthetic view properties used later (loader,
     * menu_recyclerview, menuprogressimg_layout) resolve against this view, so they are touched
     * only after it exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_menu,container,false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        launch {

            context?.let {

                val userDao = UserDatabase(it).getUserDao()
                val users = userDao.getAllUsers()

            }
        }
        // When the app was opened from a push message, records that the push has now been viewed.
        if(MyApplication.ISFROMPUSH){
            MyApplication.ISPUSHVIEWD=true
        }

        Glide.with(this).load(R.raw.sunprologo).into(loader)
        prefs = activity?.getSharedPreferences(MyApplication.PREF_NAME,MyApplication.PRIVATE_MODE)
        // Scoping the view model to the host activity means tab5 is shared with the other
        // fragments of that activity. A detached fragment has no activity, which makes this line
        // throw instead of continuing with a null model.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) } ?: throw Exception("Invalid Activity")
        try {
            val packageManager = activity?.applicationContext?.packageManager
            val packageName = activity?.applicationContext?.packageName
            // A lookup flag of 0 asks for no extra package data; only versionName is used, giving
            // text such as "Version 2.1".
            val pInfo: PackageInfo? = if (packageName != null && packageManager != null) packageManager.getPackageInfo(packageName, 0) else null
            val version = pInfo?.versionName
            appVersion_Txt.setText("Version " + version)
            // Shows the progress overlay for 2000 ms and then hides it. The hide runs inside try
            // because the fragment's view may already be destroyed when the delay ends.
            if(menuprogressimg_layout!=null) {
                menuprogressimg_layout.visibility = View.VISIBLE
                Handler().postDelayed(
                    {
                        try {
                            menuprogressimg_layout.visibility=View.GONE
                        }catch (e:java.lang.Exception){
                            e.localizedMessage
                        }
                    }, 2000)
            }

        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Building the list before the profile request lets the menu appear at once;
        // getUserProfile rebuilds it when its reply arrives.
        createMenuList()
        getUserProfile()
    }

    /**
     * Both branches produce 13 entries in the same order. They differ only at index 10, where the
     * label is REFEREARN for users with projects and REFERFRIEND for the rest. Index 0 has an
     * empty label and the user image. A missing preference key counts as having no projects.
     */
    fun createMenuList(){

        val isUserHavingProjects = prefs?.getBoolean(Constants.ISUSERHAVINGPROJECTS,false)!!

        val list = if(isUserHavingProjects) {
            listOf(
                MenuItem(R.string.empty, R.drawable.user_img3),
                MenuItem(R.string.MYPROPOSALS, R.drawable.myproposal),
                MenuItem(R.string.MYENERGYREPORTS, R.drawable.neutral),
                MenuItem(R.string.NOTIFICATIONS, R.drawable.bell1),
                MenuItem(R.string.DOCUMENTS, R.drawable.survey),
                MenuItem(R.string.SUPPORT, R.drawable.support),
                MenuItem(R.string.SETTINGS, R.drawable.settings),
                MenuItem(R.string.KNOWLEDGECENTER, R.drawable.media1),
                MenuItem(R.string.FEEDBACK, R.drawable.survey),
                MenuItem(R.string.RATEUS, R.drawable.rate_us),
                MenuItem(R.string.REFEREARN, R.drawable.ic_referearn_img),
                MenuItem(R.string.DELETEUSER, R.drawable.deleteaccount_img),
                MenuItem(R.string.LOGOUT, R.drawable.logout)
            )
        }else{
            listOf(
                MenuItem(R.string.empty, R.drawable.user_img3),
                MenuItem(R.string.MYPROPOSALS, R.drawable.myproposal),
                MenuItem(R.string.MYENERGYREPORTS, R.drawable.neutral),
                MenuItem(R.string.NOTIFICATIONS, R.drawable.bell1),
                MenuItem(R.string.DOCUMENTS, R.drawable.survey),
                MenuItem(R.string.SUPPORT, R.drawable.support),
                MenuItem(R.string.SETTINGS, R.drawable.settings),
                MenuItem(R.string.KNOWLEDGECENTER, R.drawable.media1),
                MenuItem(R.string.FEEDBACK, R.drawable.survey),
                MenuItem(R.string.RATEUS, R.drawable.rate_us),
                MenuItem(R.string.REFERFRIEND, R.drawable.ic_referearn_img),
                MenuItem(R.string.DELETEUSER, R.drawable.deleteaccount_img),
                MenuItem(R.string.LOGOUT, R.drawable.logout)
            )
        }

        menu_recyclerview.layoutManager = LinearLayoutManager(activity,
            LinearLayoutManager.VERTICAL, false
        )
        // A new adapter is created on each call, so a rebuild after the profile loads replaces the
        // whole list and not single rows.
        menu_recyclerview.adapter = MenuItmAdapter(list,this,viewModel,this)


    }

    /**
     * Ignores taps while the fragment is detached. Screen entries use add with a tag and
     * addToBackStack(null), so the menu stays underneath and Back returns to it. Each tag is
     * appended to viewModel.tab5 only if it is not already there, so repeated taps add it once.
     */
    override fun OnitemSelected(position: Int) {
        if (activity != null) {
            when (position) {
                0 -> {
                    // Despite its name, this class is committed through a fragment transaction
                    // like the other screens.
                    val profilescreen = SPC_Profilescreen_Activity()
                    val profileFragment = fragmentManager?.beginTransaction()
                    profileFragment?.add(R.id.frame1,
                        profilescreen,"ProfileScreen")?.addToBackStack(null)
                    profileFragment?.commit()
                    if(!viewModel.tab5.contains("ProfileScreen"))
                        viewModel.tab5.add("ProfileScreen")
                }


                1 -> {
                    val proposalsFragment = SPCProposalFragment()
                    val fm = fragmentManager?.beginTransaction()
                    fm?.add(R.id.frame1, proposalsFragment,"proposal")?.addToBackStack(null)
                    fm?.commit()

                    if(!viewModel.tab5.contains("proposal"))
                        viewModel.tab5.add("proposal")

                }
                2 -> {

                    val energyreportsFragment = SPCEnergyreportsFragment()
                    val bun = Bundle()
                    // Passes an empty project id when opening the energy reports screen from the
                    // menu.
                    bun.putString(Constants.PROJECTID,"")
                    energyreportsFragment.arguments=bun
                    val fm = fragmentManager?.beginTransaction()
                    fm?.add(R.id.frame1, energyreportsFragment,"EnergyReport")?.addToBackStack(null)
                    fm?.commit()
                    if(!viewModel.tab5.contains("EnergyReport"))
                    viewModel.tab5.add("EnergyReport")
                }
                3 -> {

                    val notification = SPC_Notification()
                    val fm = fragmentManager?.beginTransaction()
                    fm?.add(R.id.frame1, notification,"notification")?.addToBackStack(null)
                    fm?.commit()
                    if(!viewModel.tab5.contains("notification"))
                        viewModel.tab5.add("notification")
                    }


                // Guest users (userType equal to CLIENT_GUEST) get the sign-up alert with the
                // no-documents text instead of the documents screen.
                4 -> {
                    if ( MyApplication.userType== Constants.CLIENT_GUEST ){
                        val titleTxt=getString(R.string.nodocuments)
                        val subTitleTxt=getString(R.string.documentsmsg)
                        showAlert(titleTxt,subTitleTxt)
                    }else{
                        val spcMyDocumentsFragment = SPC_MyDocuments_Fragment()
                        val fm = fragmentManager?.beginTransaction()
                        fm?.add(R.id.frame1, spcMyDocumentsFragment,
                            Constants.DOCUMENTS
                        )?.addToBackStack(null)
                        fm?.commit()
                        if(!viewModel.tab5.contains(Constants.DOCUMENTS))
                            viewModel.tab5.add(Constants.DOCUMENTS)

                    }
                }
                5 -> {
                    val support = SPC_Support_Activity()
                    val fm = fragmentManager?.beginTransaction()
                    fm?.add(R.id.frame1, support,"Support")?.addToBackStack(null)
                    fm?.commit()
                    if(!viewModel.tab5.contains("Support"))
                        viewModel.tab5.add("Support")
                }
                6 -> {
                    // Guests get the same sign-up alert, with fixed English text instead of string
                    // resources.
                    if ( MyApplication.userType== Constants.CLIENT_GUEST ){
                        val titleTxt="Ooops!"
                        val subTitleTxt="Please Sign In to access Settings"
                        showAlert(titleTxt,subTitleTxt)
                    }else{
                        val settings = SPC_Profile_Settings()
                        val fm = fragmentManager?.beginTransaction()
                        fm?.add(R.id.frame1, settings,"settings")?.addToBackStack(null)
                        fm?.commit()
                        if(!viewModel.tab5.contains("settings"))
                            viewModel.tab5.add("settings")
                    }
                }
                // Resets the shared tabselection to "0" before the media page opens. The screen is
                // added and tagged only when a transaction could be started.
                7 -> {
                    MyApplication.tabselection="0"
                    val spc_media_frag = SPC_MediaFragment()
                    val fm = fragmentManager?.beginTransaction()
                    if (fm != null) {
                        fm.add(R.id.frame1, spc_media_frag, Constants.MEDIA_PAGE)?.addToBackStack(null)
                        fm.commit()
                        if(!viewModel.tab5.contains(Constants.MEDIA_PAGE))
                            viewModel.tab5.add(Constants.MEDIA_PAGE)
                    }
                }

                // The survey opens as a separate activity and not in frame1; any exception from
                // startActivity is printed and otherwise ignored.
                8 -> {
                    try{
                        startActivity(Intent(activity,
                            SPC_freyr_Survey::class.java))
                    }catch (e:Exception){

                        val exception = e.localizedMessage
                        println(exception)

                    }

                }
                9 -> {
                    showRateUsAlert()
                }
                // Guests and users with projects go straight to the refer activity. Signed-in
                // users without projects take the code-and-share path through getTheReferalCode.
                10 -> {
                    if ( MyApplication.userType== Constants.CLIENT_GUEST ) {
                        startActivity(Intent(activity, SPC_ReferEarn_Activity::class.java))
                    } else {
                        val isUserHavinghavingProjects = prefs?.getBoolean(Constants.ISUSERHAVINGPROJECTS, false)
                        if(!isUserHavinghavingProjects!!){
                            getTheReferalCode()
                        }else{
                            startActivity(Intent(activity, SPC_ReferEarn_Activity::class.java))
                        }
                    }

                }
                // Confirm-delete dialog. The transparent window background lets the custom
                // layout's own shape show. Confirming dismisses it, shows the overlay and calls
                // logOutFromServer with true; the other button only dismisses.
                11 -> {
                    val content =
                        LayoutInflater.from(context).inflate(R.layout.delete_alert, null)
                    val dialog =
                        context?.run { AlertDialog.Builder(this).setView(content).show() }
                    dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    content.findViewById<RelativeLayout>(R.id.no_delete_btn)
                        .setOnClickListener { dialog?.dismiss() }
                    content.findViewById<RelativeLayout>(R.id.delete_btn)
                        .setOnClickListener {
                            dialog?.dismiss()
                            menuprogressimg_layout.visibility = View.VISIBLE
                            logOutFromServer(true)
                        }

                }
                // Logout dialog, built the same way as the delete dialog but calling
                // logOutFromServer with false. If there was no context, no dialog was shown and
                // the exit button does nothing.
                12 -> {
                    val content =
                        LayoutInflater.from(context).inflate(R.layout.exit_alert, null)
                    val dialog =
                        context?.run { AlertDialog.Builder(this).setView(content).show() }
                    dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    content.findViewById<RelativeLayout>(R.id.no_btn)
                        .setOnClickListener { dialog?.dismiss() }
                    content.findViewById<RelativeLayout>(R.id.exit_btn)
                        .setOnClickListener {
                            dialog?.let {
                                it.dismiss()
                                menuprogressimg_layout.visibility = View.VISIBLE
                                logOutFromServer(false)
                            }

                        }
                }
                else -> {
                    // Positions outside 0 to 12 only print a message.
                    System.out.print("Nothing matched");
                }
            }
        }
    }
    /**
     * The accept button dismisses the dialog and opens this app's store listing through an
     * ACTION_VIEW intent; the reject button only dismisses.
     */
    fun showRateUsAlert() {
        val content = LayoutInflater.from(context).inflate(R.layout.rateus_alert, null)
        val dialog = AlertDialog.Builder(context).setView(content).show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        content.findViewById<RelativeLayout>(R.id.rateus_Accept_btn).setOnClickListener {
            dialog?.dismiss()
            val url = "https://play.google.com/store/apps/details?id=com.cyratec.freyrenergycx"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

        }
        content.findViewById<RelativeLayout>(R.id.rateus_Reject_btn).setOnClickListener { dialog?.dismiss() }
    }
    /**
     * Logout and account deletion send the same request: the device's ANDROID_ID, the stored FCM
     * token (an empty string when none was saved) and the deleteAccount flag.
     */
    private fun logOutFromServer(deleteAccount: Boolean) {

        val androidId: String? = Settings.Secure.getString(activity?.applicationContext?.contentResolver, Settings.Secure.ANDROID_ID)
        var fcmTocken = prefs?.getString(Constants.FCMTOCKEN,"")


        ServiceBuilder.buildService(ApiInterface::class.java).logoutFromDevice(MyApplication.token,
            LogoutdeviceInput(androidId,fcmTocken,deleteAccount)).enqueue(object :
            Callback<InverterResponse> {

            override fun onResponse(call: Call<InverterResponse>, response: Response<InverterResponse>) {

                if (response.isSuccessful) {

                    // The overlay is hidden on every successful HTTP reply, even one whose body is
                    // null or whose status is not "true"; in those cases nothing local changes and
                    // the user stays on the menu.
                    menuprogressimg_layout?.visibility= View.GONE
                    if(response.body()==null) return
                    if(response.body()!!.status=="true"){

                        // commit writes synchronously, so the cleared login, registration and
                        // project flags, the empty user id and the "0" mobile-verified value are
                        // stored before signOut opens the registration screen.
                        val editor = prefs?.edit()
                        editor?.putBoolean(Constants.ISLOGEDIN, false)
                        editor?.putBoolean(Constants.ISREGISTERED, false)
                        editor?.putBoolean(Constants.ISUSERHAVINGPROJECTS, false)
                        editor?.putString(Constants.USER_ID, "")
                        editor?.putString(Constants.IS_MOBILENUMVERIFIED,"0")
                        editor?.commit()

                            // Clear the locally stored users before signing out
                            launch {
                                // Whichever branch runs, it ends with a Freshchat reset and
                                // signOut. Stored users are deleted one at a time when present,
                                // and the database is skipped entirely when the activity is gone.
                                activity?.let {
                                    val userDao = UserDatabase(it).getUserDao()
                                    val users = userDao.getAllUsers()
                                    if(users.isNullOrEmpty()){
                                        Freshchat.resetUser(FacebookSdk.getApplicationContext())
                                        signOut()
                                        return@launch
                                    }
                                    for(user in users) {
                                       UserDatabase(it).getUserDao().deleteUser(user)
                                    }
                                    Freshchat.resetUser(FacebookSdk.getApplicationContext())
                                    signOut()
                                }?:kotlin.run {
                                    Freshchat.resetUser(FacebookSdk.getApplicationContext())
                                    signOut()

                                }

                            }
                    }


                }else{
                    menuprogressimg_layout?.visibility= View.GONE
                    // Error replies of 400 or above only log the "message" field of the JSON error
                    // body. A body that cannot be parsed is swallowed, and no case informs the
                    // user beyond hiding the overlay.
                    if(response.code()>=400){


                        try {
                            val errorBody = response.errorBody()?.string()
                            val message = JsonParser().parse(errorBody).asJsonObject.get("message").asString
                            Log.e("MenuFragment","Not Registered"+message)
                        } catch (e: Exception) {
                            e.localizedMessage
                        }
                    }

                }
            }
            // On a network failure only the overlay is hidden; the local login state stays as it
            // was.
            override fun onFailure(call: Call<InverterResponse>, t: Throwable) {

                menuprogressimg_layout?.visibility= View.GONE
            }
        })
    }
    /**
     * Logs out of the Facebook login first, then signs out of Google through a client built from
     * these options. The registration screen opens once either way. A completed but unsuccessful
     * task fails the isSuccessful check in the complete listener and is handled by the failure
     * listener.
     */
    internal fun signOut(){
        LoginManager.getInstance().logOut()

        activity?.let {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Constants.GoogleIdToken)
                .requestEmail()
                .requestId()
                .requestServerAuthCode(Constants.GoogleIdToken)
                .requestScopes(Scope(Scopes.DRIVE_APPFOLDER))
                .build()

            // Replaces the shared top-level mGoogleSignInClient from the Activities package with a
            // client for this activity.
            mGoogleSignInClient = GoogleSignIn.getClient(it,gso)
            mGoogleSignInClient?.signOut()?.addOnCompleteListener(it) { task ->

                if (task.isSuccessful) startActivity(Intent(context,spcregister::class.java))
            }?.addOnFailureListener(it) {

                startActivity(Intent(context,spcregister::class.java))

            }
        }

    }
    /**
     * Shows the overlay and requests the referral data. A reply with status "true" passes user_id
     * and referral_code, each converted to a string, on to createReferearnLink.
     */
    fun getTheReferalCode() {
        menuprogressimg_layout.visibility = View.VISIBLE

        ServiceBuilder.buildService(ApiInterface::class.java).getReferAndEarnToken(MyApplication.token).enqueue(object :
            Callback<ReferResponse> {
            override fun onResponse(call: Call<ReferResponse>, response: Response<ReferResponse>) {
                // The overlay is hidden before the reply is inspected, so it clears on success, on
                // error and when the body is null.
                menuprogressimg_layout?.visibility = View.GONE
                if (response.isSuccessful) {
                    var data: ReferData? = null
                    val referResponse = response.body()
                    if (referResponse != null && referResponse.status.equals("true")) {
                        data = referResponse.data
                        var userId = data?.user_id.toString()
                        var referalCode = data?.referral_code.toString()
                        createReferearnLink(userId, referalCode)
                    }
                } else if (response.code() in 400..500) {

                    try {
                        val errorBody = response.errorBody()?.string()
                        val message = JsonParser().parse(errorBody).asJsonObject.get("message").asString ?: " "
                        activity?.let { toast(it, message) }
                    } catch (e: Exception) {
                        e.localizedMessage
                    }

                }
            }

            override fun onFailure(call: Call<ReferResponse>, t: Throwable) {
                menuprogressimg_layout?.visibility = View.GONE
            }
        })
    }
    /**
     * ValidateResponse builds a long deep link from the user id, the two "SignUP" labels, the
     * referral code and the package name. Firebase Dynamic Links shortens it asynchronously, and
     * on success the referral text is shared. On failure a try-again toast appears.
     */
    fun createReferearnLink(userid: String, referalCode: String) {
        val response = ValidateResponse()
        val resultData =
            response.generateDeepLinkForReferearn(userid.toString(), "SignUP", "SignUP",referalCode.toString(),
                context?.packageName.toString()
            )
        val refercode = referalCode
        Firebase.dynamicLinks.shortLinkAsync {
            longLink = Uri.parse(resultData.uri.toString())

        }.addOnSuccessListener { (shortLink, flowChartLink) ->

            var referearnLink = shortLink.toString()

            // Fills the refer_withoutproject string with the referral code first and the short
            // link second, matching the format arguments in that order.
            var discription__ =
                getString(R.string.refer_withoutproject,refercode,referearnLink)


            val sharingIntent =
                Intent().apply {
                    action = Intent.ACTION_SEND

                    val shareBody = discription__
                    putExtra(Intent.EXTRA_TEXT, shareBody)
                    type = "text/plain"
                }
            // A null title gives the chooser no custom heading; the shared text is plain text
            // through ACTION_SEND.
            startActivity(Intent.createChooser(sharingIntent, null))
        }.addOnFailureListener {
            activity?.let { toast(it, getString(R.string.pleasetryagain)) }
        }
    }
    /**
     * Shared sign-up prompt for guests. "Will do later" dismisses it; "sign up" starts spcregister
     * and then dismisses. Any exception while building the dialog is swallowed, so a failure
     * simply shows nothing.
     */
    fun showAlert(title: String,subTitle:String){
        try {

            val content = LayoutInflater.from(context).inflate(R.layout.signup_alert, null)
            val dialog = AlertDialog.Builder(context).setView(content).show()
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The text views are looked up through the dialog after show(), when its content view
            // is attached, and stored in the fields so the caller's title and subtitle can be set.
            titleTxt= dialog?.findViewById<TextView>(R.id.dialog_alert_text)
            subTitleTxt= dialog?.findViewById<TextView>(R.id.alert_txt)
            titleTxt?.setText(title)
            subTitleTxt?.setText(subTitle)
            content.findViewById<RelativeLayout>(R.id.willdolater_btn).setOnClickListener {
                dialog?.dismiss()

            }
            content.findViewById<RelativeLayout>(R.id.signup_btn).setOnClickListener {
                dialog?.let {
                    activity?.startActivity(Intent(context, spcregister::class.java))
                    it.dismiss()

                    }

            }

        }catch (exception:Exception){

        }
    }
    /**
     * Loads the profile for MyApplication.token. A missing name, phone or profile image becomes an
     * empty string. A network failure is ignored, so the menu keeps the list built in
     * onActivityCreated.
     */
    private fun getUserProfile() {
        ServiceBuilder.buildService(ApiInterface::class.java)
            .getUserProfileData(MyApplication.token).enqueue(object :
                Callback<Profile> {
                override fun onResponse(
                    call: Call<Profile>,
                    response: Response<Profile>
                ) {
                    if (response.isSuccessful) {
                        var data: ProfileData? = null
                        val profileResponse = response.body()
                        // A successful HTTP reply with no body leaves MyApplication and the menu
                        // unchanged.
                        if(profileResponse==null) return
                        if (profileResponse.status == "true") {
                            try {
                                data = profileResponse.data
                                data?.let {
                                    MyApplication.userEmail = it.email.toString()
                                    MyApplication.PROFILEPIC = it.profileImage ?: ""
                                    MyApplication.userName=it.name?:""
                                    MyApplication.userPhone=it.phone?:""
                                    // Rebuilds the menu only after all four fields are stored, so
                                    // an adapter reading them from MyApplication sees the new
                                    // values.
                                    createMenuList()

                                }

                            } catch (e: Exception) {

                                val exception = "Exception Handled"
                                println(exception)

                            }
                        }
                    }
                }

                override fun onFailure(call: Call<Profile>, t: Throwable) {


                }
            })
    }

    /**
     * newInstance attaches an empty arguments bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            menuFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
