package com.cyratec.freyrenergycx.Fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_financeActivity
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.BlogData
import com.cyratec.freyrenergycx.Model.BlogData_input
import com.cyratec.freyrenergycx.Model.BlogResponse
import com.cyratec.freyrenergycx.Model.ClientProject
import com.cyratec.freyrenergycx.Model.EachProjectId
import com.cyratec.freyrenergycx.Model.EachProposal
import com.cyratec.freyrenergycx.Model.GuestInput
import com.cyratec.freyrenergycx.Model.Is
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.ProjectInstalledDeatils
import com.cyratec.freyrenergycx.Model.SpecficCall
import com.cyratec.freyrenergycx.Model.Status
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.random.Random

/**
 * Fragment that routes deeplinks to detail screens and caches project, proposal and case-study
 * lists in MyApplication for other screens.
 */
class HomeFragment : Fragment(), OnProjectInterface {

    /**
     * Both are set by customerAdDeeplink. getCaseStudies reads ISCASESTUDYAVILABLE and BLOGID so a
     * case-study link that arrives before the list loads still opens once the list arrives.
     */
    var BLOGID: String? = null
    private var ISBLOGAVILABLE: Boolean = false
    var ISCASESTUDYAVILABLE: Boolean = false

    private lateinit var viewModel: MainViewModel

    private var userType: String = ""


    /**
     * customerAdDeeplink searches this list for blog links. While it is empty, a blog link only
     * records BLOGID and opens nothing.
     */
    private var blogs1: java.util.ArrayList<BlogData_input> = java.util.ArrayList()
    private var valueList: HashMap<String, ArrayList<BlogData_input>> = HashMap()


    private var secondGuestToken: String = ""

    companion object {
        @JvmStatic
        fun newInstance() =
            HomeFragment().apply {
                // An empty Bundle keeps arguments non-null for code that reads it later.
                arguments = Bundle()
            }
    }


    private fun getGuestToken() {
        val customercare = ServiceBuilder.buildService(ApiInterface::class.java)
        // The pool has 26 + 26 + 10 = 62 symbols, so five picks give 62^5 = 916,132,832 possible
        // strings.
        val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // five random alphanumeric characters identify the guest
        var randomString = (1..5)
            .map { Random.nextInt(0, charPool.size) }
            .map(charPool::get)
            .joinToString("")
        customercare.getGuestToken(GuestInput(randomString))
            .enqueue(GetGuestTokenCallback())


    }




    /**
     * Opens the in-progress detail only when the body's status is the string "true". Failures are
     * only printed.
     */
    fun getEachProposal(projectId: String, selected: String, param: String) {

        val getproposal = ServiceBuilder.buildService(ApiInterface::class.java)
        getproposal.getEachPraposalProject(MyApplication.token, EachProjectId(projectId)).enqueue(object : Callback<EachProposal> {
            override fun onFailure(call: Call<EachProposal>, t: Throwable) {
                println(t.localizedMessage.toString())
            }

            override fun onResponse(call: Call<EachProposal>, response: Response<EachProposal>) {
                if (response.isSuccessful) {
                    val eachProposal = response.body()
                    if (eachProposal != null) {
                        if (eachProposal.status == "true") {
                            gotoTrackPeojects(eachProposal, selected, param)
                        }
                    }
                }
            }

        })
    }



    /**
     * Stores the first project's id, then loads proposals. A null data field shows the server
     * message and skips the proposal load.
     */
    fun getUserProjects() {
        val getProposal = ServiceBuilder.buildService(ApiInterface::class.java)
        getProposal.getProject("${MyApplication.token}").enqueue(object : Callback<ClientProject> {
            override fun onFailure(call: Call<ClientProject>, t: Throwable) {
                println(t.localizedMessage.toString())
            }

            override fun onResponse(call: Call<ClientProject>, response: Response<ClientProject>) {
                if (response.isSuccessful) {
                    val getProjects = response.body()
                    if (getProjects != null) {
                        if (getProjects.status.equals(Constants.TRUE)) {
                            if (getProjects.data != null) {
                                if (!getProjects.data.isEmpty()) {
                                    // Only index 0 is kept. A null projectId is stored as "" so
                                    // later checks can compare against an empty string.
                                    MyApplication.getProjectID = getProjects.data[0].projectId ?: ""

                                    getProposal1()
                                } else {
                                    // The proposal list is refreshed even when the user has no
                                    // projects.
                                    getProposal1()
                                }
                            } else {
                                val message = getProjects.message
                                if (message != null)
                                    activity?.toast("${message}")
                            }
                        } else {
                            val message = getProjects.message
                            if (message != null)
                                activity?.toast("${message}")

                        }
                    }
                } else {
                    val errorCode = response.code()
                    // The range is inclusive, so 500 gets a toast and other 5xx codes do not. The
                    // error body must be a JSON object with a string "message".
                    if (errorCode in 400..500) {
                        val msg = response.errorBody()?.string()
                        val element = JsonParser().parse(msg).asJsonObject.get("message").asString
                        activity?.toast(element)
                    }
                }
            }

        })
    }

    /**
     * Parses the raw body with org.json and stores every proposal except those whose projectType
     * is "Arrived". A null or empty data field stores an empty list.
     */
    private fun getProposal1() {
        val getProposal = ServiceBuilder.buildService(ApiInterface::class.java)
        getProposal.getProposal("${MyApplication.token}").enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                println(t.localizedMessage.toString())
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val jsonObject = response.body()
                    if (jsonObject != null) {
                        // string() consumes the response stream, so the body is read only once
                        // here.
                        val string = jsonObject.string()
                        val json = JSONObject(string)
                        val getProjects = json.get("status")
                        // get() returns Any, so only a JSON boolean true matches. A status sent as
                        // the string "true" takes the else branch.
                        if (getProjects == true) {
                            // An explicit JSON null comes back as JSONObject.NULL, not as Kotlin
                            // null.
                            if (json.get("data") != JSONObject.NULL) {
                                val jsonArray = json.getJSONArray("data")
                                if (jsonArray?.length() == 0) {

                                    MyApplication.listOfPredevIntProjects = ArrayList()
                                } else {

                                    val collectiongsonObject1s = ArrayList<JSONObject>()
                                    for (index in 0 until jsonArray.length()) {
                                        val jsonObject1 = jsonArray[index] as JSONObject

                                        // For example, three entries with one "Arrived" store two.
                                        // An entry without projectType makes get() throw
                                        // JSONException.
                                        if (!jsonObject1.get("projectType").equals("Arrived"))
                                            collectiongsonObject1s.add(jsonObject1)

                                    }
                                    MyApplication.listOfPredevIntProjects = collectiongsonObject1s

                                }
                            } else {


                                MyApplication.listOfPredevIntProjects = ArrayList()


                            }
                        } else {
                            val message = json.get("message")
                            activity?.toast("${message}")


                        }
                    }
                } else {

                    // Both branches post the same INPROGRESS event, so any non-success response
                    // triggers it before the error toast.
                    if (MyApplication.getProjectID != "") {
                        EventBus.getDefault().post(SpecficCall(SpecficCall.INPROGRESS))

                    } else {
                        EventBus.getDefault().post(SpecficCall(SpecficCall.INPROGRESS))

                    }
                    val errorCode = response.code()
                    if (errorCode in 400..500) {
                        val msg = response.errorBody()?.string()
                        val element = JsonParser().parse(msg).asJsonObject.get("message").asString
                        activity?.toast(element)
                    }
                }
            }

        })
    }


    /**
     * INSTALLED reloads the project lists instead of opening a screen. INPROGRESS opens the detail
     * fragment. Any exception here is only printed.
     */
    fun gotoTrackPeojects(eachProposal: EachProposal, selected: String, param: String) {
        try {
            if (selected == Constants.INSTALLED) {

                getUserProjects()

            } else if (selected == Constants.INPROGRESS) {
                val inProgressDetail_fragment = InProgressDetail_Fragment()
                val bundle = Bundle()
                val projectInstalledDeatils = ProjectInstalledDeatils(
                    eachProposal.data?.projectName,
                    eachProposal.data?.installationDate,
                    eachProposal.data?.address,
                    eachProposal.data?.city,
                    eachProposal.data?.country,
                    eachProposal.data?.customerType,
                    eachProposal.data?.category,
                    eachProposal.data?.systemSize,
                    eachProposal.data?.state,
                    eachProposal.data?.zipcode
                )
                // With the stage position below, stage "3" becomes position 2 and a missing stage
                // becomes -1. A non-numeric stage throws NumberFormatException, which the catch
                // below handles.
                bundle.putSerializable("data", projectInstalledDeatils)
                // stage numbers start at 1, positions at 0
                bundle.putInt(Constants.STAGEPOSITION, (eachProposal.data?.stage?.toInt()
                        ?: 0) - 1)

                bundle.putString(Constants.PROJECTNAME, eachProposal.data?.projectName ?: "--")
                bundle.putString(Constants.INVERTERTYPE, eachProposal.data?.inverter)
                bundle.putString(Constants.PROJECTID, eachProposal.data?.id)
                bundle.putString(Constants.PROJECTTYPE, eachProposal.data?.projectType ?: "")
                bundle.putString(Constants.PROJECTTYPEID, eachProposal.data?.projectTypeId ?: "")
                bundle.putSerializable(Constants.STAGEDETAILS, eachProposal.data?.stageDetails)
                bundle.putSerializable(Constants.PAYMENTDETAILS, eachProposal.data?.getpaymentdetails())
                bundle.putString(Constants.PARAM, param)

                inProgressDetail_fragment.arguments = bundle

                // The fragment is added on top of frame1 and pushed to the back stack, so Back
                // returns here. Nothing happens when the fragment has no activity.
                val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                fragmentManager?.add(R.id.frame1, inProgressDetail_fragment, "inprogress_deatilfrag")
                    ?.addToBackStack(null)

                fragmentManager?.commit()
                // tab1 keeps each tag at most once.
                if (!viewModel.tab1.contains("inprogress_deatilfrag")) {
                    viewModel.tab1.add("inprogress_deatilfrag")
                }

            }
        } catch (e: Exception) {
            println("type not matched")
        }
    }


    fun getCaseStudies() {
        val reqBlogs = ServiceBuilder.buildService(ApiInterface::class.java)
        reqBlogs.getCaseStudies(MyApplication.token, "casestudy")
                .enqueue(object : Callback<BlogResponse> {
                    override fun onFailure(call: Call<BlogResponse>, t: Throwable) {
                        println(t.localizedMessage)
                    }

                    override fun onResponse(call: Call<BlogResponse>, response: Response<BlogResponse>) {
                        if (response.isSuccessful) {
                            val getCaseStudy = response.body()
                            if (getCaseStudy != null) {
                                if (getCaseStudy.status == Constants.TRUE) {
                                    try {
                                        // The case study opens only when a case-study deeplink
                                        // came first. The first entry whose blogID equals BLOGID
                                        // is used.
                                        if (ISCASESTUDYAVILABLE) {
                                            if (getCaseStudy.data.size > 0) {



                                                val filter = getCaseStudy.data.filter { it ->
                                                    it?.blogID == BLOGID
                                                }
                                                if (filter.isNotEmpty()) {

                                                    callCaseStudyFragment(filter[0]?.blogDescription, filter[0]?.blogTitle, filter[0]?.blogID)

                                                }
                                            }
                                        }
                                        // The cache is written after the deeplink check, so later
                                        // calls to customerAdDeeplink can match against it.
                                        MyApplication.caseStudies = getCaseStudy.data


                                    } catch (e: Exception) {
                                        println(e.localizedMessage)
                                    }
                                } else {

                                    // Data is cached even when status is not true.
                                    MyApplication.caseStudies = getCaseStudy.data


                                    val message = getCaseStudy.message
                                    if (message != null) {
                                        activity?.toast("${message}")
                                    }
                                }
                            }
                        } else {
                            val errorCode = response.code()
                            if (errorCode in 400..500) {
                                val msg = response.errorBody()?.string()
                                // Same inclusive 400..500 rule as above.
                                val element = JsonParser().parse(msg).asJsonObject.get("message").asString ?: " "
                                activity?.toast(element)
                            }
                        }
                    }
                })
    }


    /**
     * Routes a deeplink by its selected type. Blog and case-study links open immediately only if
     * their list is already loaded. Otherwise only the id is remembered.
     */
    fun customerAdDeeplink(deeplinkVal: String, selected: String) {
        if (selected == Constants.BLOGS) {


            ISBLOGAVILABLE = true
            BLOGID = deeplinkVal
            if (blogs1.size > 0) {
                val filter = blogs1.filter { it ->
                    it.blogID == BLOGID
                }
                if (filter.isNotEmpty()) {

                    callBlogsViewFragment(filter[0].blogDescription, filter[0].blogTitle, filter[0].blogID)

                }
            }


        } else if (selected == Constants.VIDEOS) {

            // Videos and testimonials both treat deeplinkVal as the video id for the player.
            callYoutubeApi(deeplinkVal)


        } else if (selected == Constants.TESTIMONIALS) {

            callYoutubeApi(deeplinkVal)

        } else if (selected == Constants.CASESTUDIES) {
            ISCASESTUDYAVILABLE = true
            BLOGID = deeplinkVal
            if (MyApplication.caseStudies.size > 0) {
                val filter = MyApplication.caseStudies.filter { it ->
                    it?.blogID == BLOGID
                }
                if (filter.isNotEmpty()) {

                    callCaseStudyFragment(filter[0]?.blogDescription, filter[0]?.blogTitle, filter[0]?.blogID)

                }
            }
        } else if (selected == "SignUP") {
            (activity as SPC_Home_Activity).findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.profile

        } else if (selected == Constants.REFER) {
            (activity as SPC_Home_Activity).findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.profile
        } else if (selected==Constants.FINANCE){

            selectedFinanceOptions()

        }else if (selected==Constants.QUOTE){

            // Guests get a sign-up prompt instead of the quote form.
            if(userType.equals(Constants.CLIENT_GUEST)){
                showAlert()
            }else{
                getQuoteTabSelection()
            }


        }else if (selected == Constants.INPROGRESS) {

            // These locals shadow the parameters. The values come from the activity's launch
            // intent, and all three must be non-null to load the proposal.
            val selected =   activity?.intent?.getStringExtra(Constants.GOTO)
            val deeplinkVal =   activity?.intent?.getStringExtra(Constants.DEEPLINK)
            val param =   activity?.intent?.getStringExtra(Constants.PARAM)


            if (selected != null && deeplinkVal != null && param != null) {

                getEachProposal(deeplinkVal, selected,param)
            }
        }


    }

    fun selectedFinanceOptions(){

        Intent(activity, SPC_financeActivity::class.java).let {
            // Request code 1004 routes the result back to this fragment's onActivityResult.
            startActivityForResult(it,1004)
        }


    }





    /**
     * Adds the case-study screen over flHome with this fragment as target, using request code 1.
     * The tag is recorded once in herginator_release_set.
     */
    fun callCaseStudyFragment(deeplinkVal: ArrayList<String>?, blogTitle: String?, blogId: String?) {
        val bundle = Bundle()
        bundle.putStringArrayList(Constants.BLOGDETAILS, deeplinkVal)
        bundle.putString(Constants.BLOGTITLE, blogTitle)
        blogId?.let {
            bundle.putString(Constants.BLOGID, blogId)
        }
        val caseStudies_fragment = CaseStudies_Fragment()
        caseStudies_fragment.setTargetFragment(this, 1)

        caseStudies_fragment.arguments = bundle
        val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
        fragmentManager?.add(R.id.flHome, caseStudies_fragment, "casestudies_frag")
                ?.addToBackStack(null)

        fragmentManager?.commit()
        if (!viewModel.herginator_release_set.contains("casestudies_frag")) {
            viewModel.herginator_release_set.add("casestudies_frag")
        }
    }

    /**
     * Same pattern as callCaseStudyFragment, but blog details arrive as a String array rather than
     * an ArrayList.
     */
    fun callBlogsViewFragment(deeplinkVal: Array<String>?, blogTitle: String?, blogId: String?) {
        val bundle = Bundle()
        bundle.putStringArray(Constants.BLOGDETAILS, deeplinkVal)
        bundle.putString(Constants.BLOGTITLE, blogTitle)
        blogId?.let {
            bundle.putString(Constants.BLOGID, blogId)
        }


        val blogsView_fragment = BlogsView_Fragment()
        blogsView_fragment.setTargetFragment(this, 1)
        blogsView_fragment.arguments = bundle
        val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
        fragmentManager?.add(R.id.flHome, blogsView_fragment, "blogsview_frag")
                ?.addToBackStack(null)

        fragmentManager?.commit()
        if (!viewModel.herginator_release_set.contains("blogsview_frag")) {
            viewModel.herginator_release_set.add("blogsview_frag")
        }
    }

    /**
     * Plays deeplinkVal as a video id in a fragment added over flHome.
     */
    fun callYoutubeApi(deeplinkVal: String) {
        val youTubePlayerView_fragment = YouTubePlayerView_Fragment()
        val bundle = Bundle()
        bundle.putString(Constants.VIDEOID, deeplinkVal)
        youTubePlayerView_fragment.arguments = bundle
        val fragmentManager = activity?.supportFragmentManager?.beginTransaction()

        fragmentManager?.add(R.id.flHome, youTubePlayerView_fragment, "blogsyoutbues_frag")
                ?.addToBackStack(null)

        fragmentManager?.commit()
        if (!viewModel.herginator_release_set.contains("blogsyoutbues_frag")) {
            viewModel.herginator_release_set.add("blogsyoutbues_frag")
        }
    }


    private var ISTOKEN = false

    /**
     * Fires only while this fragment is registered with the default EventBus. A TOKEN_ID status
     * clears ISTOKEN.
     */
    @Subscribe
    fun onEvent(event: Status) {
        if (event.id == Status.TOKEN_ID) {


            ISTOKEN = false

        }
    }

    var projectsHashMap: HashMap<String, Is> = HashMap()

    /**
     * Opens the quote input form with this fragment as target, using request code 1.
     */
    fun callCustomerQuote(){

        val inputEssentials_fragment = CustomerQuoteInputEssentials_Fragment()
        inputEssentials_fragment.setTargetFragment(this, 1)



        val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
        fragmentManager?.add(R.id.flHome, inputEssentials_fragment, "inputEssentials_frag")
                ?.addToBackStack(null)

        fragmentManager?.commit()
        if (!viewModel.herginator_release_set.contains("inputEssentials_frag")) {
            viewModel.herginator_release_set.add("inputEssentials_frag")
        }

    }

    private fun getQuoteTabSelection() {

        callCustomerQuote()

    }

    /**
     * The positive button switches the bottom navigation to the profile tab so the guest can sign
     * up.
     */
    fun showAlert(){

        val alertDialog = AlertDialog.Builder(activity as Context);
        alertDialog.setTitle("Sign Up")
        alertDialog.setMessage(Constants.SIGNIN_QUOTE)

        alertDialog.setPositiveButton("Sign Up") { dialog, which ->

            val main = activity as SPC_Home_Activity
            val bottomSheetNav = main.findViewById<BottomNavigationView>(R.id.bnvHome)
            bottomSheetNav.selectedItemId = R.id.profile

        }


        // The empty handler only lets the dialog dismiss and leaves the user on Home.
        alertDialog.setNegativeButton("Home") { dialog, which ->

        }


        alertDialog.show()

    }
}
