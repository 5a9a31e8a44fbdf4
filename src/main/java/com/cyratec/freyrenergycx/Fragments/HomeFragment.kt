/*
 * Runs the home screen of the host activity and picks its sections from MyApplication.userType:
 * guest, registered user or project owner. onViewCreated starts the network loads and binds the
 * card sliders. onActivityCreated binds the activity-scoped view model and attaches the click
 * handlers. onResume and the swipe-to-refresh handler both call refreshTheLayout to load the data
 * again. Each Retrofit callback writes into the views and into MyApplication, which other screens
 * read for blogs, videos, testimonials, case studies, projects and profile data. A deep link
 * either opens its target at once or records BLOGID plus a flag, which the blog and case-study
 * callbacks act on when their replies arrive.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Adapters.EnergyCardAdapter
import com.cyratec.freyrenergycx.Adapters.InReviewHomeAdapter
import com.cyratec.freyrenergycx.Adapters.SolorCardAdapter
import com.cyratec.freyrenergycx.Adapters.StepCardAdapter
import com.cyratec.freyrenergycx.Adapters.UserProjectsAdapater2
import com.cyratec.freyrenergycx.Adapters.whyFreyrAdapter
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.BlogData_input
import com.cyratec.freyrenergycx.Model.EnergyItem
import com.cyratec.freyrenergycx.Model.Instaled_input
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Solorcard
import com.cyratec.freyrenergycx.Model.Testimonials_input
import com.cyratec.freyrenergycx.Model.VideoData_input
import com.cyratec.freyrenergycx.Model.WhyFreyr
import com.cyratec.freyrenergycx.Model.guestcard
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyratec.freyrenergycx.Activities.Blogs_WebFragment
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.Quotations.SPC_AMC_Activity
import com.cyratec.freyrenergycx.Activities.SPC_LanguageChange_Activity
import com.cyratec.freyrenergycx.Activities.SPC_ReferEarn_Activity
import com.cyratec.freyrenergycx.Activities.SPC_financeActivity
import com.cyratec.freyrenergycx.Activities.SPC_guestemailus_Activity
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.Activities.TrackProjects.SPCPurchaseOrder
import com.cyratec.freyrenergycx.Activities.Utils.YoutubeIframe
import com.cyratec.freyrenergycx.Adapters.Testimonials_Adapter
import com.cyratec.freyrenergycx.Adapters.Videos_Adapter
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.BlogData
import com.cyratec.freyrenergycx.Model.BlogResponse
import com.cyratec.freyrenergycx.Model.BlogResponse1
import com.cyratec.freyrenergycx.Model.EachProjectId
import com.cyratec.freyrenergycx.Model.EachProposal
import com.cyratec.freyrenergycx.Model.GuestInput
import com.cyratec.freyrenergycx.Model.InverterInput
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.Is
import com.cyratec.freyrenergycx.Model.NotificationCntResponse
import com.cyratec.freyrenergycx.Model.Profile
import com.cyratec.freyrenergycx.Model.ProfileData
import com.cyratec.freyrenergycx.Model.ProjectInstalledDeatils
import com.cyratec.freyrenergycx.Model.SolarQuotes
import com.cyratec.freyrenergycx.Model.SpecficCall
import com.cyratec.freyrenergycx.Model.Status
import com.cyratec.freyrenergycx.Model.TestimonialsResponse1
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Model.VideoResponse1
import com.cyratec.freyrenergycx.Model.WetaherReport
import com.cyratec.freyrenergycx.Model.Whygosolar
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.SPC_Notification
import com.cyratec.freyrenergycx.SPC_getqoteform
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.random.Random
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home screen. Every listener is wired in onActivityCreated, so the view must already exist, and
 * the host must be SPC_Home_Activity or the cast further down throws.
 *
 * Home screen showing up to three blog previews and keeping the full blog list for later use.
 *
 * The home screen loads videos and testimonials from the API with MyApplication.token and also
 * passes itself to both adapters as the OnProjectInterface listener.
 *
 * Home screen fragment. It starts network calls whose callbacks write straight into its views, so
 * each callback has to cope with the view being gone by the time the reply arrives.
 *
 * Fragment that routes deeplinks to detail screens and caches project, proposal and case-study
 * lists in MyApplication for other screens.
 */
class HomeFragment : Fragment(), OnProjectInterface {

    /**
     * Built with the fragment, using four fixed step images. onViewCreated attaches this same
     * instance to card_slider for guests or to card_slider1 for registered users. The fragment
     * itself is passed as the adapter's second argument.
     */
    private val stepCardAdapter =
        StepCardAdapter(
            listOf(
                guestcard(R.drawable.test1),
                guestcard(R.drawable.test2),
                guestcard(R.drawable.test3),
                guestcard(R.drawable.test4)
            ), this
        )
    /**
     * Three fixed cards, each pairing a drawable with a title and a subtitle string resource. It
     * is bound only to solorProject_recyclerview: in the project-owner branch of onViewCreated,
     * and when getUserProjects promotes a registered user to project owner.
     */
    private val solorCardAdapter = SolorCardAdapter(
        listOf(
            Solorcard(
                R.drawable.solar1,
                R.string.Maintenance,
                R.string.maintenance_subtxt
            ),
            Solorcard(
                R.drawable.solar2,
                R.string.Cloudy_Outside,
                R.string.cloudy_subtxt
            ),
            Solorcard(
                R.drawable.solar3,
                R.string.Did_You_Know,
                R.string.did_you_subtxt
            )
        )
    )
    /**
     * Four fixed image cards. onViewCreated binds them to whyfreyr_recyclerview for every user
     * type, before the branch on userType.
     */
    private val whyFreyrAdapter =
        whyFreyrAdapter(
            listOf(
                WhyFreyr(R.drawable.freyr1),
                WhyFreyr(R.drawable.freyr2),
                WhyFreyr(R.drawable.freyr3),
                WhyFreyr(R.drawable.freyr4)
            ), this
        )
    /**
     * Fetched from the host activity's ViewModelProvider in onActivityCreated, so its tab1 and
     * homeAddedTags lists are shared with the host and its other fragments. Every method here that
     * adds a fragment records the tag in one of these lists. Those methods throw if they run
     * before onActivityCreated has set this lateinit field.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Stays null until laguageChange switches the stored language to Hindi. Only then is the
     * analytics instance fetched and an event logged.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Set together with BLOGID when a deep link targets a case study. getCaseStudies reads it when
     * its reply arrives and opens the case study whose blogID equals BLOGID. Nothing shown here
     * sets it back to false.
     */
    var ISCASESTUDYAVILABLE: Boolean = false
    /**
     * Set together with BLOGID when a deep link targets a blog. Each non-empty responseForBlogs
     * reply checks it after rebuilding blogs1. A blog link that arrives before the list has loaded
     * is therefore opened by the next reply.
     */
    var ISBLOGAVILABLE: Boolean = false
    var isTestimonialsLinkAvilable: Boolean = false
    var isVideoDeeplinkAvilable: Boolean = false

    /**
     * Holds the blogs from the most recent successful, non-empty response. It is rebuilt on each
     * such response.
     *
     * customerAdDeeplink searches this list for blog links. While it is empty, a blog link only
     * records BLOGID and opens nothing.
     */
    var blogs1: ArrayList<BlogData_input> = ArrayList<BlogData_input>()
    /**
     * Every video from the last reply whose status was "true", kept in server order. After the
     * loop it is assigned to MyApplication.videos1.
     */
    var videos1: ArrayList<VideoData_input> = ArrayList<VideoData_input>()
    /**
     * Videos whose featured field is exactly "true". They feed featured_recyclerview, and when
     * this list is empty layout10 is hidden.
     */
    var featuredVideos: ArrayList<VideoData_input> = ArrayList<VideoData_input>()
    /**
     * Every video whose featured field is not exactly "true", including null values. The two
     * explore cards play index 0 and index 1 of this list when tapped.
     */
    var normalVideos: ArrayList<VideoData_input> = ArrayList<VideoData_input>()
    /**
     * Rebuilt from each testimonials reply and assigned to MyApplication.testimonialslist1. The
     * on-screen adapter is built from the raw response data, not from this list.
     */
    var testimonialslist1: ArrayList<Testimonials_input> = ArrayList<Testimonials_input>()
    val energyItems: ArrayList<EnergyItem> = ArrayList<EnergyItem>()

    /**
     * Copied from MyApplication.userType in onViewCreated. It is compared with
     * Constants.CLIENT_GUEST, CLIENT_USER and CLIENT_PROJECT to choose layouts and click
     * behaviour. getUserProjects changes it to CLIENT_PROJECT when a registered user turns out to
     * have installed projects.
     */
    var userType: String? = ""

    /**
     * Both lists are replaced as a whole on every getUserProjects reply, from
     * ValidateResponse.returnProjectList and returnInReviewProjectList. The delayed block in that
     * reply then reads them.
     */
    var instaledProjects: ArrayList<Instaled_input> = ArrayList<Instaled_input>()
    var inProgressProjects: ArrayList<Instaled_input> = ArrayList<Instaled_input>()

    /**
     * Upper-cases display names for the profile initials and the guest label in morningLayout and
     * eveningLayout.
     */
    val validateResponse = ValidateResponse()

    /**
     * The inverter login dialog shown by OnProjectSelected for Constants.LOGIN. A successful
     * validateInveterUser reply dismisses it. Opening a second login replaces this reference.
     */
    var mAlertDialog: AlertDialog? = null
    var mAlertDialog2: AlertDialog? = null
    /**
     * Found inside the login dialog only after it is shown. validateInveterUser reads them again,
     * so it depends on OnProjectSelected having opened the dialog first.
     */
    var email_txt: EditText? = null
    var password_txt: EditText? = null

    /**
     * The id of the blog or case study a deep link asked for. The blog and case-study callbacks
     * match blogID against it. openDescriptionFragment resets it each time it opens a page.
     */
    var BLOGID: String = ""

    /**
     * Set in onViewCreated from the activity's shared preferences. It stays null if the fragment
     * has no activity at that point, and laguageChange then changes nothing.
     */
    var prefs: SharedPreferences? = null
    /**
     * Point at the header and sub-header of the latest project-shared dialog. Each
     * showProjectSharedAlert call overwrites them.
     */
    var title_Txt: TextView? = null
    var subtitle_txt: TextView? = null

    /**
     * Delay for the postDelayed call in getUserProjects. A delay of 0 still runs the block on a
     * later pass of the main looper, not inside the Retrofit callback itself.
     */
    private val SPLASH_TIME_OUT: Long = 0

    /**
     * Only inflates the layout. Every view lookup happens in onViewCreated or later, once
     * getView() returns this view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.spc_home_fragment1, container, false)
        return view
    }

    /**
     * Order matters here. The loads are started first, then the sliders are bound, and the deep
     * link handlers run last, after the adapters and layouts for the current user type are in
     * place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read later by laguageChange to find and toggle the stored language code.
        prefs = activity?.getSharedPreferences(
            MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE
        )

        // Built here, not as a field, because its value strings come from getActivity().getString,
        // which needs an attached activity. If the activity is null, each value falls back to an
        // empty string.
        val energyCardAdapter = EnergyCardAdapter(
            listOf(
                EnergyItem(
                    R.drawable.energy1,
                    getActivity()?.getString(R.string.percentage1) ?: "",
                    R.string.ReductionIn,
                    R.string.ElectricityBills
                ),
                EnergyItem(
                    R.drawable.energy2,
                    getActivity()?.getString(R.string.percentage2) ?: "",
                    R.string.AnnualReturn, R.string.OnInvestment
                ),
                EnergyItem(
                    R.drawable.energy3,
                    getActivity()?.getString(R.string.years) ?: "",
                    R.string.SystemLifeWith, R.string.MinimumMaintenance
                ),
                EnergyItem(
                    R.drawable.energy4,
                    getActivity()?.getString(R.string.percentage3) ?: "",
                    R.string.CleanSource,
                    R.string.OfPower
                )
            ), this
        )

        // Show the loading logo while the home data is fetched
        Glide.with(this).load(R.raw.sunprologo).into(getView()?.findViewById<ImageView>(R.id.loader)!!)
        // One loading placeholder per section: layout1 for blogs, layout2 for videos and layout3
        // for testimonials. Each is hidden by its own callback on success, and by onFailure for a
        // network failure.
        getView()?.findViewById<View>(R.id.progressimg_layout1)!!.visibility = View.VISIBLE
        getView()?.findViewById<View>(R.id.progressimg_layout2)!!.visibility = View.VISIBLE
        getView()?.findViewById<View>(R.id.progressimg_layout3)!!.visibility = View.VISIBLE

        getView()?.findViewById<LinearLayout>(R.id.layout_projects)!!.setOnClickListener {
        }

        // Every later branch in this method and in viewVisibility reads this copy, not
        // MyApplication.userType.
        userType = MyApplication.userType
        getView()?.findViewById<TextView>(R.id.panindia_txt)!!
            .setText(resources.getString(R.string.networkin24states))


        // fetching the getQuotes
        responseForGetQuotes()

        // fetching the testimonials
        responseForTestimonias()
        // fetching the blogs
        responseForBlogs()


        // fetching the Videos
        responseForVideos()
        // Its reply overwrites the header names that onActivityCreated sets from
        // MyApplication.userName, and it refreshes the cached email, phone, name and profile
        // picture.
        getUserProfile()

        // caseStudy response
        getCaseStudies()


        // Set the layout manager on the recyclerview
        val whyFreyrRecyclerview: RecyclerView = getView()?.findViewById<RecyclerView>(R.id.whyfreyr_recyclerview)!!
        whyFreyrRecyclerview.setLayoutManager(
            LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        whyFreyrRecyclerview.setAdapter(whyFreyrAdapter)

        // Every branch below uses the host as the context for its layout managers. The quote flag
        // and the deep link extras are read from the host's intent.
        val aty = (getActivity()) as SPC_Home_Activity


        // When the intent's Constants.QUOTE extra is true, the host's quote slide-up opens right
        // away for any user type except guest. Guests reach the quote only through a deep link or
        // the go-solar card, and those show the sign-up alert instead.
        val quoteFlag = aty.getIntent().getBooleanExtra(Constants.QUOTE, false)
        if (userType != Constants.CLIENT_GUEST && quoteFlag) {
            (getActivity() as SPC_Home_Activity).getQuoteSlideup()
        }



        // Guests get the step slider and the energy slider. showGuestDeeplink runs before they are
        // bound. Its blog and case-study cases only set flags, and the network replies act on
        // those later.
        if (userType == Constants.CLIENT_GUEST) {
            showGuestDeeplink()
            // Guest card slider, horizontal
            val card_slider = getView()?.findViewById<RecyclerView>(R.id.card_slider)!!
            card_slider.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            card_slider.setAdapter(stepCardAdapter)
            // Energy Slider
            val energy_recyclerview = getView()?.findViewById<RecyclerView>(R.id.energy_recyclerview)!!
            energy_recyclerview.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            energy_recyclerview.setAdapter(energyCardAdapter)

        } else if (userType == Constants.CLIENT_USER) {
            // Registered users share the step adapter instance with the guest layout but show it
            // in card_slider1. They also get the notification badge and the in-review project row.
            val card_slider1_recyclerview = getView()?.findViewById<RecyclerView>(R.id.card_slider1)!!
            card_slider1_recyclerview.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            card_slider1_recyclerview.setAdapter(stepCardAdapter)

            responseForNotifications()
            val energy_recyclerview_110 = getView()?.findViewById<RecyclerView>(R.id.energy_recyclerview)!!
            energy_recyclerview_110.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            energy_recyclerview_110.setAdapter(energyCardAdapter)

            // A cached project counts as in review when the customer has requested it but has
            // neither approved nor rejected it. For example, request TRUE, approved FALSE and
            // rejected FALSE is kept, while approved TRUE is dropped. The result replaces
            // MyApplication.inReviewProjects, which OnProjectSelected indexes for
            // Constants.INREVIEW taps.
            MyApplication.inReviewProjects = ArrayList(
                MyApplication.installedProjects.filter { installedProject ->
                    installedProject.isCustomerApproved == Constants.FALSE && installedProject.isCustomerRequest == Constants.TRUE && installedProject.isCustomerRejected == Constants.FALSE
                })
            // Runs the same test over a list that already passed it, so it holds the same
            // projects. Its emptiness alone decides whether InReviewProject_Registered is shown.
            val inReviewProjectsFiltered = MyApplication.inReviewProjects.filter { installedProject ->
                    installedProject.isCustomerApproved == Constants.FALSE && installedProject.isCustomerRequest == Constants.TRUE && installedProject.isCustomerRejected == Constants.FALSE
            }

            val inReviewProject =
                getView()?.findViewById<RecyclerView>(R.id.InReviewProject_Registered)!!
            inReviewProject.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            // The fragment is passed twice, once for each of the adapter's fragment-typed
            // parameters. Taps come back through OnProjectSelected with a position in
            // MyApplication.inReviewProjects.
            inReviewProject.setAdapter(
                InReviewHomeAdapter(
                    MyApplication.inReviewProjects,
                    this,
                    this
                )
            )

            if (inReviewProjectsFiltered.isEmpty()) {
                getView()?.findViewById<RecyclerView>(R.id.InReviewProject_Registered)!!.visibility =
                    View.GONE
            } else {
                getView()?.findViewById<RecyclerView>(R.id.InReviewProject_Registered)!!.visibility =
                    View.VISIBLE
            }

            // Runs after the registered-user sliders are bound, so an in-progress or payment link
            // can add its detail fragment on top of a finished layout.
            showDeepLink()

        } else if (userType == Constants.CLIENT_PROJECT) {
            // Project owners also get the weather card and the notification badge. The badge uses
            // project_notifycnt_txt because MyApplication.userType is not CLIENT_USER here.
            responseForWeatherReport()
            responseForNotifications()
            val projectCardSlider = getView()?.findViewById<RecyclerView>(R.id.project_recycleview)!!
            projectCardSlider.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            // Bound to the cached MyApplication.installedProjects as it stands now.
            // getUserProjects later rebinds the row with fresh data, and OnProjectSelected looks
            // projects up by their position in that same list.
            projectCardSlider.setAdapter(
                UserProjectsAdapater2(
                    MyApplication.installedProjects,
                    this,
                    this
                )
            )

            // Same in-review test as the registered-user branch, this time feeding
            // InReviewProject_RecycleView.
            MyApplication.inReviewProjects = ArrayList(
                MyApplication.installedProjects.filter { installedProject ->
                    installedProject.isCustomerApproved == Constants.FALSE && installedProject.isCustomerRequest == Constants.TRUE && installedProject.isCustomerRejected == Constants.FALSE
                })

            val inReviewProjectsFiltered = MyApplication.inReviewProjects.filter { installedProject ->
                installedProject.isCustomerApproved == Constants.FALSE && installedProject.isCustomerRequest == Constants.TRUE && installedProject.isCustomerRejected == Constants.FALSE
            }

            val inReviewProject =
                getView()?.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView)!!
            inReviewProject.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            inReviewProject.setAdapter(
                InReviewHomeAdapter(
                    MyApplication.inReviewProjects,
                    this,
                    this
                )
            )

            if (inReviewProjectsFiltered.isEmpty()) {
                getView()?.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView)!!.visibility =
                    View.GONE
            } else {
                getView()?.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView)!!.visibility =
                    View.VISIBLE
            }

            // The three fixed solar tip cards appear only for project owners.
            val solorProject =
                getView()?.findViewById<RecyclerView>(R.id.solorProject_recyclerview)!!
            solorProject.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            solorProject.setAdapter(solorCardAdapter)

            // The same deep-link routing as for registered users. Guests use showGuestDeeplink
            // instead.
            showDeepLink()
        }


    }

    /**
     * Runs after onViewCreated, so userType is already set when viewVisibility uses it. The header
     * names shown first come from the cached MyApplication.userName until getUserProfile replies.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.profile_name_txt).text = MyApplication.userName
        requireView().findViewById<TextView>(R.id.profile_name_txt_3).text = MyApplication.userName
        // Scoped to the host activity, so the fragments it adds share one tab1 list. A detached
        // fragment throws an Exception with the message "Invalid Activity".
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }
                ?: throw Exception("Invalid Activity")

        viewVisibility()
        // Below API 26 the three language icons are made INVISIBLE, so they keep their place in
        // the layout but cannot be seen.
        if (Build.VERSION.SDK_INT < 26) {
            requireView().findViewById<ImageView>(R.id.translate).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.translate2).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.translate3).visibility = View.INVISIBLE
        }

        val activity = activity as SPC_Home_Activity
        // When the host was started with Constants.KNOWLEDGECENTER, the media page is added after
        // a 2000 ms delay. The handler is created on the main thread, so the page is added on the
        // main thread.
        if (activity.intent.getBooleanExtra(Constants.KNOWLEDGECENTER, false)) {
            Handler().postDelayed({ mediaFragmentSelection() }, 2000)
        }

        // A button missing from the layout makes setOnClickListener throw. The catch then skips
        // only the rest of that try block, so later handlers in the same block are also left
        // unset, while the other blocks still run.
        try {
            requireView().findViewById<Button>(R.id.blogaArticle_btn).setOnClickListener {
                // MyApplication.tabselection is set before mediaFragmentSelection, so the value is
                // in place by the time the media page is added.
                MyApplication.tabselection = "0"
                mediaFragmentSelection()
            }

        } catch (e: Exception) {
            println(e.localizedMessage)
        }

        try {
            requireView().findViewById<Button>(R.id.exploreVideos_btn).setOnClickListener {
                MyApplication.tabselection = "1"
                mediaFragmentSelection()
            }
            requireView().findViewById<ImageView>(R.id.translate).setOnClickListener { openlanguageactivity() }
            requireView().findViewById<ImageView>(R.id.translate2).setOnClickListener { openlanguageactivity() }
            requireView().findViewById<ImageView>(R.id.translate3).setOnClickListener { openlanguageactivity() }
        } catch (e: Exception) {
            println(e.localizedMessage)
        }

        try {
            requireView().findViewById<Button>(R.id.testimonials_btn).setOnClickListener {
                MyApplication.tabselection = "3"
                mediaFragmentSelection()
            }
            requireView().findViewById<Button>(R.id.featuredcontent_btn).setOnClickListener {
                MyApplication.tabselection = "1"
                mediaFragmentSelection()
            }
        } catch (e: Exception) {
            println(e.localizedMessage)
        }

        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission. If starting it throws, the exception is swallowed before dismiss runs, so
        // the dialog stays open.
        requireView().findViewById<RelativeLayout>(R.id.callus_btn).setOnClickListener {
            val factory = LayoutInflater.from(context)
            val deleteDialogView = factory.inflate(R.layout.phone_alert, null)
            val deleteDialog: AlertDialog? = context?.let {
                AlertDialog.Builder(it)
                        .setView(deleteDialogView)
                        .show()
            }
            // Makes the dialog window's own background transparent, so only the inflated
            // phone_alert layout is visible.
            deleteDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            deleteDialogView.findViewById<RelativeLayout>(R.id.no_btn).setOnClickListener { deleteDialog?.dismiss() }
            deleteDialogView.findViewById<RelativeLayout>(R.id.exit_btn).setOnClickListener {
                if (deleteDialog != null) {
                    try {
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = Uri.parse("tel:" + MyApplication.phoneNumber)
                        startActivity(callIntent)
                        deleteDialog.dismiss()
                    } catch (ignored: Exception) {
                    }

                }
            }
        }
        // add keeps Home underneath on the back stack. The "emailus" tag is recorded in the shared
        // tab1 list once, however many times the card is tapped.
        requireView().findViewById<RelativeLayout>(R.id.emailus_btn).setOnClickListener {
            val emailusFragment = SPC_guestemailus_Activity()
            fragmentManager?.beginTransaction()?.add(R.id.frame1, emailusFragment, "emailus")?.addToBackStack(null)
                    ?.commit()
            if (!viewModel.tab1.contains("emailus")) {
                viewModel.tab1.add("emailus")
            }
        }
        // Selecting the bottom navigation item lets the host's navigation listener switch screens,
        // so this fragment adds no fragment of its own.
        requireView().findViewById<RelativeLayout>(R.id.chatus_btn).setOnClickListener { activity.findViewById<BottomNavigationView>(R.id.bnvHome).setSelectedItemId(R.id.chat) }


        requireView().findViewById<Button>(R.id.seeall_projects).setOnClickListener { activity.findViewById<BottomNavigationView>(R.id.bnvHome).setSelectedItemId(R.id.track) }

        // The bell, the user avatar badge and the project badge row all open the notification
        // page, because each user type shows a different one of these views.
        requireView().findViewById<ImageView>(R.id.bell).setOnClickListener { notificationScreen() }
        requireView().findViewById<ImageView>(R.id.user_notification_imag).setOnClickListener { notificationScreen() }
        requireView().findViewById<RelativeLayout>(R.id.projectnoti_layout).setOnClickListener { notificationScreen() }
        // The small wrappers take the fragment and the clicked view so each handler matches one
        // signature. The blog wrappers also receive the activity captured above.
        requireView().findViewById<RelativeLayout>(R.id.freequoterlayout).setOnClickListener { onAlertClick(this, it) }
        requireView().findViewById<RelativeLayout>(R.id.amc_rlayout).setOnClickListener { onAmcClick(this, it) }
        requireView().findViewById<ImageView>(R.id.blog_img1).setOnClickListener { openFirstBlog(this, activity, it) }
        requireView().findViewById<ImageView>(R.id.blog_img2).setOnClickListener { openSecondBlog(this, activity, it) }
        requireView().findViewById<ImageView>(R.id.blog_img3).setOnClickListener { openThirdBlog(this, activity, it) }
        requireView().findViewById<TextView>(R.id.profile_char_txt).setOnClickListener { onMenuTabClick(this, it) }
        requireView().findViewById<TextView>(R.id.profile_project_txt).setOnClickListener { onMenuTabClickAgain(this, it) }

        // Guests see the sign-up alert. Registered users and project owners get the host's quote
        // slide-up.
        requireView().findViewById<RelativeLayout>(R.id.gosolar_layout).setOnClickListener {
            if (userType == Constants.CLIENT_GUEST) {
                showAlert()
            } else {
                getQuoteTabSelection()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.sharenow_rlayout).setOnClickListener { startActivity(Intent(activity, SPC_ReferEarn_Activity::class.java)) }
        requireView().findViewById<RelativeLayout>(R.id.freequote_user_layout).setOnClickListener { getQuoteTabSelection() }

        // Plays the first non-featured video through YoutubeIframe, with its id in the
        // Constants.YOUTUBE_VIDEOID extra. A failure to start the activity is only printed.
        requireView().findViewById<RelativeLayout>(R.id.videos_layout1).setOnClickListener {
            if (normalVideos.size != 0) {
                try {
                    val intent = Intent(activity, YoutubeIframe::class.java)
                    intent.putExtra(Constants.YOUTUBE_VIDEOID, normalVideos[0].videoId)
                    startActivity(intent)
                } catch (ignored: Exception) {
                    println("youtube not avialble")
                }
            }
        }
        // Same as the first card, but for the second non-featured video.
        requireView().findViewById<RelativeLayout>(R.id.videos_layout2).setOnClickListener {
            if (normalVideos.size != 0) {
                try {
                    val intent = Intent(activity, YoutubeIframe::class.java)
                    intent.putExtra(Constants.YOUTUBE_VIDEOID, normalVideos[1].videoId)
                    startActivity(intent)
                } catch (ignored: Exception) {
                    println("youtube not avialble")
                }
            }

        }
        // Each blog card opens the media page on the tab number it sets first: "1" for the first
        // card, "0" for the second and "2" for the third.
        requireView().findViewById<RelativeLayout>(R.id.blog_layout1).setOnClickListener {
            MyApplication.tabselection = "1"
            mediaFragmentSelection()
        }
        requireView().findViewById<RelativeLayout>(R.id.blog_layout2).setOnClickListener {
            MyApplication.tabselection = "0"
            mediaFragmentSelection()
        }
        requireView().findViewById<RelativeLayout>(R.id.blog_layout3).setOnClickListener {
            MyApplication.tabselection = "2"
            mediaFragmentSelection()
        }


        // All three profile images set tabselection to "2" and then open the language screen. The
        // one shown depends on the user type.
        requireView().findViewById<ImageView>(R.id.profile_img1).setOnClickListener {
            MyApplication.tabselection = "2"
            openlanguageactivity()
        }
        requireView().findViewById<ImageView>(R.id.profile_img2).setOnClickListener {
            MyApplication.tabselection = "2"
            openlanguageactivity()
        }
        requireView().findViewById<ImageView>(R.id.llout3_profile_img).setOnClickListener {
            MyApplication.tabselection = "2"
            openlanguageactivity()
        }

        // The case-study card and the register card both open the media page with tabselection
        // "4".
        requireView().findViewById<RelativeLayout>(R.id.casestudy_rlayout).setOnClickListener {
            MyApplication.tabselection = "4"
            mediaFragmentSelection()
        }


        requireView().findViewById<RelativeLayout>(R.id.regisiter_btn_rlayout).setOnClickListener {
            MyApplication.tabselection = "4"
            mediaFragmentSelection()
        }

        // Sets the greeting and header for the current hour. The swipe-refresh handler below calls
        // it again, so the greeting follows the clock.
        changeImageBackground()

        try {
            // Refresh reloads the background image and the home data.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout).setOnRefreshListener {
                changeImageBackground()
                refreshTheLayout()
            }

            requireView().findViewById<RelativeLayout>(R.id.referearnlayout).setOnClickListener {
            }

            // Sets tabselection to "1" and then opens the language screen, the same screen the
            // translate icons open.
            requireView().findViewById<ImageView>(R.id.learn_more_btn).setOnClickListener {
                MyApplication.tabselection = "1"
                openlanguageactivity()
            }

        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    // Click handlers wired up in onActivityCreated; onMediaTabClick, onFinanceClick and
    // onRefreshLayout have no view of their own on Home and are not registered.
    private fun openFirstBlog(fragment: HomeFragment, activity: SPC_Home_Activity, view: View) {
        // Does nothing until blogs1 holds at least one blog. Otherwise the first entry of that
        // blog's description list becomes MyApplication.blogurl, or " " if that entry is null,
        // together with its id and title, before Blogs_WebFragment is started.
        if (fragment.blogs1.size != 0) {
            if (fragment.blogs1.get(0).blogDescription?.isNotEmpty()!!) {
                MyApplication.blogurl = fragment.blogs1.get(0).blogDescription?.get(0) ?: " "
                MyApplication.blogID = fragment.blogs1.get(0).blogID.toString()
                MyApplication.blogTitle = fragment.blogs1.get(0).blogTitle.toString()
                val gotourl = Intent(activity, Blogs_WebFragment::class.java)
                fragment.startActivity(gotourl)
            }
        }
    }


    private fun openSecondBlog(fragment: HomeFragment, activity: SPC_Home_Activity, view: View) {
        // Needs at least two blogs in blogs1. After a one-blog reply this slot shows only the mask
        // placeholder and does nothing when tapped.
        if (fragment.blogs1.size >= 2) {
            if (fragment.blogs1.get(1).blogDescription?.isNotEmpty()!!) {
                MyApplication.blogurl = fragment.blogs1.get(1).blogDescription?.get(0) ?: " "
                MyApplication.blogID = fragment.blogs1.get(1).blogID.toString()
                MyApplication.blogTitle = fragment.blogs1.get(1).blogTitle.toString()
                val gotourl = Intent(activity, Blogs_WebFragment::class.java)
                fragment.startActivity(gotourl)
            }

        }
    }

    private fun openThirdBlog(fragment: HomeFragment, activity: SPC_Home_Activity, view: View) {
        // Needs at least three blogs in blogs1, otherwise the tap is ignored.
        if (fragment.blogs1.size >= 3) {
            if (fragment.blogs1.get(2).blogDescription?.isNotEmpty()!!) {
                MyApplication.blogurl = fragment.blogs1.get(2).blogDescription?.get(0) ?: " "
                MyApplication.blogID = fragment.blogs1.get(2).blogID.toString()
                MyApplication.blogTitle = fragment.blogs1.get(2).blogTitle.toString()
                val gotourl = Intent(activity, Blogs_WebFragment::class.java)
                fragment.startActivity(gotourl)
            }
        }
    }

    /**
     * Both the free-quote layout and the go-solar card for guests end in showAlert, which acts
     * only for guests.
     */
    private fun onAlertClick(fragment: HomeFragment, view: View) {
        fragment.showAlert()
    }

    /**
     * Both profile initials texts go to the bottom_calculations tab through menutabSelection.
     */
    private fun onMenuTabClick(fragment: HomeFragment, view: View) {
        fragment.menutabSelection()
    }

    private fun onMenuTabClickAgain(fragment: HomeFragment, view: View) {
        fragment.menutabSelection()
    }

    /**
     * Wraps the media page in a try block that catches and prints any exception.
     */
    private fun onMediaTabClick(fragment: HomeFragment, view: View) {
        try {
            MyApplication.tabselection = "2"
            fragment.mediaFragmentSelection()
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    /**
     * Opens the maintenance-contract dialog from amc_rlayout, which viewVisibility shows only for
     * project owners.
     */
    private fun onAmcClick(fragment: HomeFragment, view: View) {
        fragment.annualMainataniceContractAlert()
    }

    /**
     * Starts the finance screen through selectedFinanceOptions.
     */
    private fun onFinanceClick(fragment: HomeFragment, view: View) {
        fragment.selectedFinanceOptions()
    }

    /**
     * Reloads every section through refreshTheLayout.
     */
    private fun onRefreshLayout(fragment: HomeFragment) {
        fragment.refreshTheLayout()
    }


    /**
     * Started from the application context. overridePendingTransition plays
     * language_change_slideup for the entering screen and keeps the current screen still
     * underneath.
     */
    fun openlanguageactivity() {
        val openAnimIntent = Intent(
            activity?.applicationContext,
            SPC_LanguageChange_Activity::class.java
        )
        startActivity(openAnimIntent)
        activity?.overridePendingTransition(R.anim.language_change_slideup, R.anim.stay)
    }

    // Toggles the stored language between English and Hindi and restarts MainActivity.
    private fun laguageChange() {
        // The stored code defaults to "en" when nothing is saved. Only values equal to
        // Constants.ENGLISH or Constants.HINDI change anything, and commit writes the new code to
        // disk before MainActivity starts.
        val editor: SharedPreferences.Editor? = prefs?.edit()
        val languageChange = prefs?.getString(Constants.LANGUAGECHANGE, "en")
        // Switching to Hindi also logs a "HindiLanguage" analytics event. It restarts MainActivity
        // with CLEAR_TASK and NEW_TASK, so the old task is removed.
        if (languageChange == Constants.ENGLISH) {
            editor?.putString(Constants.LANGUAGECHANGE, Constants.HINDI)
            editor?.commit()
            setAppLocale(Constants.HINDI)
            mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
            val bundle = Bundle()
            bundle.putString("HindiLanguage", "User Selected Hindi Language")
            mFirebaseAnalytics?.logEvent("HindiLanguage", bundle)
            val i = Intent(activity?.applicationContext, MainActivity::class.java)
            activity?.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        } else if (languageChange == Constants.HINDI) {
            editor?.putString(Constants.LANGUAGECHANGE, Constants.ENGLISH)
            editor?.commit()
            setAppLocale(Constants.ENGLISH)
            activity?.startActivity(Intent(activity?.applicationContext, MainActivity::class.java))
        }
    }

    /**
     * Locale.setDefault changes the default locale for the whole process. From API 24 the
     * configuration uses setLocale; before that it uses the older public locale field. Any
     * exception is printed.
     */
    fun setAppLocale(localeCode: String) {
        try {
            val locale = Locale(localeCode)
            Locale.setDefault(locale)
            val configuration = Configuration()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
            }
            else{
                configuration.locale = locale
            }
            val resources: Resources? = activity?.applicationContext?.resources
            resources?.displayMetrics
            activity?.getApplicationContext()?.createConfigurationContext(configuration)
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    /**
     * Only sets VISIBLE or INVISIBLE and never GONE, so any section it does not list keeps the
     * visibility the layout gives it. A userType matching none of the three constants leaves every
     * section as inflated.
     */
    fun viewVisibility() {
        if (userType == Constants.CLIENT_GUEST) {
            view?.findViewById<RelativeLayout>(R.id.layout1)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout10)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout4)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout9)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout5)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout7)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout11)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout12)!!.setVisibility(View.VISIBLE)
            // The go-solar card is made INVISIBLE, keeping its space, for guests and registered
            // users. Its label is still set.
            view?.findViewById<RelativeLayout>(R.id.gosolar_layout)!!.setVisibility(View.INVISIBLE)
            view?.findViewById<TextView>(R.id.gosolar_txt)!!.text = getResources().getString(R.string.gosolor)

        }
        else if (userType == Constants.CLIENT_USER) {
            view?.findViewById<RelativeLayout>(R.id.layout2)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout10)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout4)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout9)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout5)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout7)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout11)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout12)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.gosolar_layout)!!.setVisibility(View.INVISIBLE)
            view?.findViewById<TextView>(R.id.getsolarbysunpro_txt)!!.text = getResources().getString(R.string.get_solar_powered_by_cyratec)
        }
        else if (userType == Constants.CLIENT_PROJECT) {
            view?.findViewById<RelativeLayout>(R.id.layout3)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout10)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.amc_rlayout)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout6)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout7)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout12)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout9)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout8)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout11)!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * add, not replace, keeps Home alive underneath, so pressing back returns to it. The
     * Constants.MEDIA_PAGE tag goes into tab1 once. With no fragment manager nothing is added or
     * recorded.
     */
    fun mediaFragmentSelection() {
        val fragment1: Fragment = SPC_MediaFragment()
        val fm: FragmentManager? = getFragmentManager()
        val fragmentTransaction: FragmentTransaction? = fm?.beginTransaction()
        if (fragmentTransaction != null) {
            fragmentTransaction.add(R.id.frame1, fragment1, Constants.MEDIA_PAGE)
                    ?.addToBackStack(null)
            fragmentTransaction.commit()
            if (!viewModel.tab1.contains(Constants.MEDIA_PAGE)) {
                viewModel.tab1.add(Constants.MEDIA_PAGE)
            }
        }
    }

    /**
     * Selecting the item makes the host's navigation listener switch screens.
     */
    fun menutabSelection() {
        var bootomnavBar = (activity as SPC_Home_Activity).findViewById<BottomNavigationView>(R.id.bnvHome)
        bootomnavBar.setSelectedItemId(R.id.bottom_calculations)
    }

    /**
     * The host owns the quote slide-up, so this throws if the host is not SPC_Home_Activity.
     */
    fun getQuoteTabSelection() {
        (activity as SPC_Home_Activity).getQuoteSlideup()
    }


    /**
     * Same pattern as mediaFragmentSelection: SPC_Notification is added over frame1 on the back
     * stack, and the "notification" tag is recorded once.
     */
    fun notificationScreen() {
        val fragment1: Fragment = SPC_Notification()
        val fm: FragmentManager? = getFragmentManager()
        val fragmentTransaction: FragmentTransaction? = fm?.beginTransaction()

        fragmentTransaction?.add(R.id.frame1, fragment1, "notification")
                ?.addToBackStack(null)
        fragmentTransaction?.commit()
        if (!viewModel.tab1.contains("notification")) {
            viewModel.tab1.add("notification")
        }
    }


    /**
     * The guest version of showDeepLink. Only the id extra must be present; when the param is null
     * it matches no case. Blog and case-study ids are stored for the replies that come later,
     * while video, testimonial, finance and quote links act at once.
     */
    fun showGuestDeeplink(){
        val activity = getActivity() as SPC_Home_Activity
        val type = activity.getIntent().getStringExtra(Constants.DEEPLINK)
        val param = activity.getIntent().getStringExtra(Constants.PARAM)
        if (type != null) {
            if (param == Constants.BLOGS) {
                ISBLOGAVILABLE = true
                BLOGID = type
            } else if (param == Constants.VIDEOS) {
                callYoutubeApi(type.toString())
            } else if (param == Constants.TESTIMONIALS) {
                callYoutubeApi(type.toString())
            } else if (param == Constants.CASESTUDIES) {
                ISCASESTUDYAVILABLE = true
                BLOGID = type
            } else if (param == Constants.FINANCE) {
                selectedFinanceOptions()
            } else if (param == Constants.QUOTE) {
                // With ignoreCase false this is a plain case-sensitive comparison with
                // Constants.CLIENT_GUEST.
                if (userType.equals(Constants.CLIENT_GUEST, ignoreCase = false)) {
                    showAlert()
                } else {
                    getQuoteTabSelection()
                }
            }
        }
    }

    // Routes the deep link carried by the home activity's intent to the matching screen.
    fun showDeepLink() {
        // Both the id extra and the param extra must be present. Besides the guest cases it
        // handles sign-up and refer links, which switch to the profile tab, an installed-project
        // share alert, and in-progress or payment links, which fetch the proposal first.
        val activity = (activity as SPC_Home_Activity)
        val deeplink = activity.intent.getStringExtra(Constants.DEEPLINK)
        val param = activity.intent.getStringExtra(Constants.PARAM)
        if (deeplink != null && param != null) {
            if (param == Constants.BLOGS) {
                ISBLOGAVILABLE = true
                BLOGID = deeplink
            } else if (param == Constants.VIDEOS) {
                println("show deeplink method")
                callYoutubeApi(deeplink)
            } else if (param == Constants.TESTIMONIALS) {
                println("show deeplink method")
                callYoutubeApi(deeplink)
            } else if (param == Constants.CASESTUDIES) {
                ISCASESTUDYAVILABLE = true
                BLOGID = deeplink
            } else if (param == "SignUP") {
                // Sign-up and refer links both select action_profile in the bottom navigation.
                activity.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.action_profile
            } else if (param == Constants.REFER) {
                activity.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.action_profile
            } else if (param == Constants.FINANCE) {
                selectedFinanceOptions()
            } else if (param == Constants.QUOTE) {
                if (userType.equals(Constants.CLIENT_GUEST)) {
                    showAlert()
                } else {
                    getQuoteTabSelection()
                }
            } else if (param == Constants.INSTALLED) {
                showProjectSharedAlert("", "")
            } else if (param == Constants.INPROGRESS) {
                // Reads the same DEEPLINK and PARAM extras as above, plus GOTO. GOTO is passed as
                // the selection that gotoTrackPeojects uses to choose between reloading projects
                // and opening the in-progress detail.
                val goTo = activity.intent.getStringExtra(Constants.GOTO)
                val id = activity.intent.getStringExtra(Constants.DEEPLINK)
                val param = activity.intent.getStringExtra(Constants.PARAM)
                if (goTo != null && id != null) {
                    getEachProposal(id, goTo, param!!)
                }
            } else if (param == "PaymentDetails") {
                val goTo = activity.intent.getStringExtra(Constants.GOTO)
                val id = activity.intent.getStringExtra(Constants.DEEPLINK)
                val param = activity.intent.getStringExtra(Constants.PARAM)
                if (goTo != null && id != null) {
                    getEachProposal(id, goTo, param!!)
                }
            }
        }
    }

    /**
     * MyApplication.ISPUSHVIEWD is set to true before the launch is tried. If no app can handle
     * the intent, startActivity throws and the toast is shown instead.
     */
    fun callYoutubeApi(deeplinkVal: String) {
        try {
            MyApplication.ISPUSHVIEWD = true
            // The arguments are the activity, the API key, the video id, a start time of 0 ms,
            // autoplay false and lightbox mode true, so the player opens as an overlay above this
            // screen.
            val launcher = YouTubeStandalonePlayer.createVideoIntent(
                activity,
                MyApplication.youtube_api,
                deeplinkVal,
                0,
                false,
                true
            )
            startActivity(launcher)
        } catch (ex: Exception) {
            println("youtube is not avilable")
            activity?.let { Toast.makeText(it, "Unable to play this video", Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * The first entry of the description array is used as the page URL; a null array gives an
     * empty URL. An empty array throws on get(0), the catch prints "BlogID Not Avilable" and
     * nothing is opened. A null title or id leaves the earlier MyApplication value in place.
     */
    fun callBlogsViewFragment(deeplinkVal: Array<String>?, blogTitle: String?, blogId: String?) {
        try {
            MyApplication.blogurl = deeplinkVal?.get(0) ?: ""
            if (blogTitle != null) {
                MyApplication.blogTitle = blogTitle
            }
            if (blogId != null) {
                MyApplication.blogID = blogId
            }
            MyApplication.blogType = Constants.BLOGS
            openDescriptionFragment()

        } catch (ex: Exception) {
            println("BlogID Not Avilable")
        }
    }

    /**
     * Same as callBlogsViewFragment but takes a list and sets blogType to Constants.CASESTUDIES.
     * An empty list throws on get(0), and the catch prints the message.
     */
    fun callCaseStudyFragment(
        deeplinkVal: ArrayList<String>?,
        blogTitle: String?,
        blogId: String?
    ) {
        try {
            MyApplication.blogurl = deeplinkVal?.get(0) ?: ""
            if (blogTitle != null) {
                MyApplication.blogTitle = blogTitle
            }
            if (blogId != null) {
                MyApplication.blogID = blogId
            }
            MyApplication.blogType = Constants.CASESTUDIES
            openDescriptionFragment()
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    /**
     * Callers set MyApplication.blogurl, blogTitle, blogID and blogType first. BLOGID is then
     * reset so the pending deep-link id is no longer the one just opened.
     */
    fun openDescriptionFragment() {
        try {
            BLOGID = ""
            val intent = Intent(activity, Blogs_WebFragment::class.java)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.localizedMessage
        }
    }

    /**
     * Chooses the greeting and header from the 24-hour clock. Hours 0 to 11 are morning, 12 to 16
     * afternoon and 17 to 23 evening; for example "16" gives afternoon and "17" gives evening.
     * Morning and afternoon use the header drawable, evening uses header_a.
     */
    fun changeImageBackground() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val currentDateTime = LocalDateTime.now()

                val dtf = DateTimeFormatter.ofPattern("HH")
                val formatedDate = currentDateTime.format(dtf)
                // The "HH" pattern always gives two digits, so toInt turns, for example, "09" into
                // 9.
                if (formatedDate.toInt() < 12) {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header)
                    morningLayout()
                } else if (17 > formatedDate.toInt()) {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header)
                    morningLayout()
                } else {
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header_a)
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodevening)
                    eveiningLayout()
                }
            } else {
                // Before API 26, java.time cannot be used, so SimpleDateFormat with the same "HH"
                // pattern and the same thresholds is used instead.
                val date = Date()
                val datetime = SimpleDateFormat("HH")
                val formatedDate: String? = datetime.format(date)
                if (formatedDate!!.toInt() < 12) {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header)
                    morningLayout()
                } else if (17 > formatedDate.toInt()) {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header)
                    morningLayout()
                } else {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header_a)
                    eveiningLayout()
                }
            }

        } catch (e: Exception) {
            println("Layout Not found")
        }
    }

    /**
     * Morning and afternoon styling for the profile area. Guests get user_img and an upper-cased
     * guest label. Registered users get the accent background, white texts and btn_gradient4 on
     * the quote button. Any view missing for the current type throws, and the exception is caught
     * and printed.
     */
    private fun morningLayout() {
        try {
            if (userType == Constants.CLIENT_GUEST) {
                view?.findViewById<ImageView>(R.id.profile_img1)!!.setBackgroundResource(R.drawable.user_img)
                view?.findViewById<TextView>(R.id.guest_username)!!.text = validateResponse.convertNameToUpperCase(Constants.CLIENT_GUEST)
            } else if (userType == Constants.CLIENT_USER) {
                view?.findViewById<ImageView>(R.id.profile_img2)!!.setBackgroundResource(R.drawable.user_img)
                view?.findViewById<RelativeLayout>(R.id.ignite_layout_user)!!.background =
                    context?.let { ContextCompat.getDrawable(it, R.color.colorAccent) }
                view?.findViewById<TextView>(R.id.user_powerofsolar_txt1)!!.setTextColor(resources.getColor(R.color.white))
                view?.findViewById<TextView>(R.id.powerof_Solartxt)!!.setTextColor(resources.getColor(R.color.white))
                view?.findViewById<RelativeLayout>(R.id.freequote_user_layout)!!.setBackgroundResource(R.drawable.btn_gradient4)
                view?.findViewById<TextView>(R.id.free_quote_txtview)!!.setTextColor(resources.getColor(R.color.colorAccent))
                view?.findViewById<TextView>(R.id.profile_char_txt)!!.text =
                    validateResponse.convertNameToUpperCase(MyApplication.userName)

            } else if (userType == Constants.CLIENT_PROJECT) {
                view?.findViewById<ImageView>(R.id.llout3_profile_img)!!.setBackgroundResource(R.drawable.user_img)
                view?.findViewById<TextView>(R.id.profile_project_txt)!!.text =
                    validateResponse.convertNameToUpperCase(MyApplication.userName)
            }
        } catch (e: Exception) {
            println("layout not found")
        }
    }

    /**
     * Evening counterpart of morningLayout. It uses user_img3, a white background, fontColor texts
     * and btn_shadow with a white label, so the user card contrasts with the header_a background.
     */
    private fun eveiningLayout() {
        try {
            if (userType == Constants.CLIENT_GUEST) {
                view?.findViewById<ImageView>(R.id.profile_img1)!!.setBackgroundResource(R.drawable.user_img3)
                view?.findViewById<TextView>(R.id.guest_username)!!.text = validateResponse.convertNameToUpperCase(Constants.CLIENT_GUEST)
            } else if (userType == Constants.CLIENT_USER) {
                view?.findViewById<ImageView>(R.id.profile_img2)!!.setBackgroundResource(R.drawable.user_img3)
                view?.findViewById<RelativeLayout>(R.id.ignite_layout_user)!!.background =
                    context?.let { ContextCompat.getDrawable(it, R.color.white) }
                view?.findViewById<TextView>(R.id.user_powerofsolar_txt1)!!.setTextColor(resources.getColor(R.color.fontColor))
                view?.findViewById<TextView>(R.id.powerof_Solartxt)!!.setTextColor(resources.getColor(R.color.fontColor))
                view?.findViewById<RelativeLayout>(R.id.freequote_user_layout)!!.setBackgroundResource(R.drawable.btn_shadow)
                view?.findViewById<TextView>(R.id.free_quote_txtview)!!.setTextColor(Color.WHITE)
                view?.findViewById<TextView>(R.id.profile_char_txt)!!.text =
                    validateResponse.convertNameToUpperCase(MyApplication.userName)

            } else if (userType == Constants.CLIENT_PROJECT) {
                view?.findViewById<ImageView>(R.id.llout3_profile_img)!!.setBackgroundResource(R.drawable.user_img3)
                view?.findViewById<TextView>(R.id.profile_project_txt)!!.text =
                    validateResponse.convertNameToUpperCase(MyApplication.userName)
            }
        } catch (e: Exception) {
            println("Layout is notfound")
        }
    }


    // Loads the blogs, fills the three blog slots and the blog list, and opens the blog
    // matching BLOGID when ISBLOGAVILABLE is set.
    fun responseForBlogs() {
        // The data is loaded with MyApplication.token. The reply fills up to three preview slots,
        // rebuilds blogs1 and publishes it as MyApplication.blogs1.
        val apiService = ServiceBuilder.buildService(ApiInterface::class.java)
        val blogsCall = apiService.getBlogsResponse(MyApplication.token)
        blogsCall.enqueue(object : Callback<BlogResponse1> {
            override fun onFailure(call: Call<BlogResponse1>, t: Throwable) {

                // isAdded is checked because the reply can arrive after the fragment has left its
                // activity. The spinner is hidden so a failed load does not keep showing it.
                if (isAdded) {
                    (this@HomeFragment.view?.findViewById(R.id.progressimg_layout1) as View).visibility =
                        View.GONE
                }
            }

            override fun onResponse(
                call: Call<BlogResponse1>,
                response: Response<BlogResponse1>
            ) {
                // Only a non-null body is handled. A reply without a body skips the whole block
                // below.
                val res = response.body()

                if (isAdded && res != null) {

                    (this@HomeFragment.view?.findViewById(R.id.progressimg_layout1) as View).visibility =
                        View.GONE


                    // The loop visits every index, but only indices 0, 1 and 2 have slots. With
                    // five blogs, for example, the first three fill the slots and all five still
                    // go into blogs1 further down.
                    if ((res.data?.size ?: 0) > 0) {
                        if (res.data?.size!! > 0) {
                            for (i in res.data!!.indices) {
                                when (i) {
                                    0 -> {
                                        Glide.with(this@HomeFragment.activity!!)
                                            .load(res.data!![0]?.blogImage ?: "")
                                            .into(this@HomeFragment.view?.findViewById((R.id.blog_img1)) as ImageView)
                                        (this@HomeFragment.view?.findViewById((R.id.blog_txt1)) as TextView).text =
                                            res.data!![0]?.blogCategory
                                        (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt1)) as TextView).text =
                                            res.data!![0]?.blogTitle

                                    }
                                    1 -> {
                                        Glide.with(this@HomeFragment.activity!!)
                                            .load(res.data!![1]?.blogImage ?: "")
                                            .into(this@HomeFragment.view?.findViewById((R.id.blog_img2)) as ImageView)
                                        (this@HomeFragment.view?.findViewById((R.id.blog_txt2)) as TextView).text =
                                            res.data!![1]?.blogCategory
                                        (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt2)) as TextView).text =
                                            res.data!![1]?.blogTitle

                                    }
                                    2 -> {
                                        Glide.with(this@HomeFragment.activity!!)
                                            .load(res.data!![2]?.blogImage ?: "")
                                            .into(this@HomeFragment.view?.findViewById((R.id.blog_img3)) as ImageView)
                                        (this@HomeFragment.view?.findViewById((R.id.blog_txt3)) as TextView).text =
                                            res.data!![2]?.blogCategory
                                        (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt3)) as TextView).text =
                                            res.data!![2]?.blogTitle

                                    }


                                }
                            }
                        }
                        // With one blog, slots two and three get the mask placeholder and blank
                        // texts, so a longer earlier load leaves no old content behind. With two
                        // blogs only slot three is blanked.
                        if (res.data?.size!! == 1) {
                            Glide.with(this@HomeFragment.activity!!)
                                .load("")
                                .placeholder(R.drawable.mask)
                                .into(this@HomeFragment.view?.findViewById((R.id.blog_img2)) as ImageView)
                            Glide.with(this@HomeFragment.activity!!)
                                .load("")
                                .placeholder(R.drawable.mask)
                                .into(this@HomeFragment.view?.findViewById((R.id.blog_img3)) as ImageView)

                            (this@HomeFragment.view?.findViewById((R.id.blog_txt2)) as TextView).text =
                                ""
                            (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt2)) as TextView).text =
                                ""
                            (this@HomeFragment.view?.findViewById((R.id.blog_txt3)) as TextView).text =
                                ""
                            (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt3)) as TextView).text =
                                ""

                        } else if (res.data?.size!! == 2) {
                            Glide.with(this@HomeFragment.activity!!)
                                .load("")
                                .placeholder(R.drawable.mask)
                                .into(this@HomeFragment.view?.findViewById((R.id.blog_img3)) as ImageView)

                            (this@HomeFragment.view?.findViewById((R.id.blog_txt3)) as TextView).text =
                                ""
                            (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt3)) as TextView).text =
                                ""

                        }


                        // blogs1 is rebuilt from scratch on every non-empty reply. A null entry in
                        // data gives a BlogData_input whose fields are all null.
                        blogs1.clear()
                        for (i in res.data!!.indices) {
                            val desc = res.data!![i]?.blogDescription
                            val image = res.data!![i]?.blogImage
                            val url = res.data!![i]?.blogUrl
                            val category = res.data!![i]?.blogCategory
                            val time = res.data!![i]?.blogPublishTime
                            val title = res.data!![i]?.blogTitle
                            val date = res.data!![i]?.blogPublishDate
                            val blogid = res.data!![i]?.blogID

                            var data_in = BlogData_input(
                                desc,
                                image,
                                url,
                                category,
                                time,
                                title,
                                date,
                                blogid
                            )
                            blogs1.add(data_in)

                        }

                        // Published for other screens after the rebuild, so it holds the same
                        // blogs as the previews.
                        MyApplication.blogs1 = blogs1

                        // Handles a pending blog link recorded before this reply. Only the first
                        // blog whose blogID equals BLOGID opens. If nothing matches, the flag
                        // stays set and the next reply tries again.
                        if (ISBLOGAVILABLE) {
                            if (blogs1.size > 0) {
                                var matchingBlogs = blogs1.filter {
                                    it.blogID == BLOGID
                                }
                                if (matchingBlogs.isNotEmpty()) {

                                    callBlogsViewFragment(
                                        matchingBlogs[0].blogDescription,
                                        matchingBlogs[0].blogTitle,
                                        matchingBlogs[0].blogID

                                    )


                                }


                            }
                        }


                    } else {
                        // An empty or missing data list blanks all three slots and clears blogs1,
                        // so the three blog image taps do nothing until a later reply has blogs.
                        Glide.with(this@HomeFragment.activity!!)
                            .load("")
                            .placeholder(R.drawable.mask)
                            .into(this@HomeFragment.view?.findViewById((R.id.blog_img1)) as ImageView)
                        Glide.with(this@HomeFragment.activity!!)
                            .load("")
                            .placeholder(R.drawable.mask)
                            .into(this@HomeFragment.view?.findViewById((R.id.blog_img2)) as ImageView)
                        Glide.with(this@HomeFragment.activity!!)
                            .load("")
                            .placeholder(R.drawable.mask)
                            .into(this@HomeFragment.view?.findViewById((R.id.blog_img3)) as ImageView)

                        (this@HomeFragment.view?.findViewById((R.id.blog_txt1)) as TextView).text =
                            ""
                        (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt1)) as TextView).text =
                            ""
                        (this@HomeFragment.view?.findViewById((R.id.blog_txt2)) as TextView).text =
                            ""
                        (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt2)) as TextView).text =
                            ""
                        (this@HomeFragment.view?.findViewById((R.id.blog_txt3)) as TextView).text =
                            ""
                        (this@HomeFragment.view?.findViewById((R.id.blog_subttl_txt3)) as TextView).text =
                            ""
                        blogs1.clear()
                    }
                }
            }
        })

    }


    fun responseForVideos() {
        // Works like responseForBlogs but for placeholder 2. It fills two explore cards from the
        // non-featured videos and a horizontal featured row, and publishes every video as
        // MyApplication.videos1.
        val retrofitBuilder = ServiceBuilder.buildService(ApiInterface::class.java)
        retrofitBuilder.getVideosResponse(MyApplication.token).enqueue(object : Callback<VideoResponse1> {
            override fun onFailure(call: Call<VideoResponse1>, t: Throwable) {
                if (isAdded) {
                    // requireView is safe to call here only because isAdded was checked first; the
                    // spinner is hidden on failure so the section does not load forever.
                    requireView().findViewById<View?>(R.id.progressimg_layout2).visibility = View.GONE
                }
            }

            override fun onResponse(call: Call<VideoResponse1>, response: Response<VideoResponse1>) {
                val responseForVideos = response.body()
                if (isAdded) {
                    if (responseForVideos != null) {
                        requireView().findViewById<View?>(R.id.progressimg_layout2).visibility = View.GONE
                        // Compared with the string "true", case-sensitively. Any other status
                        // hides both explore cards and the featured section.
                        if (responseForVideos.status.equals("true", ignoreCase = false)) {
                            // Non-featured videos fill the two explore cards
                            val featured = responseForVideos.data!!.filter {
                                // Despite its name, this list keeps videos whose featured field is
                                // exactly "false". A video whose featured field is null appears
                                // neither here nor in featuredVideos, yet it does go into
                                // normalVideos below.
                                it?.featured == "false"
                            }
                            val value = responseForVideos.data.size
                            // The first non-featured video shows card 1 and hides card 2. A second
                            // one shows card 2. With exactly one, card 2 stays INVISIBLE.
                            if (value > 0) {
                                val count = featured.size
                                if (count > 0) {
                                    for (i in 0 until count) {
                                        if (i == 0) {
                                            requireView().findViewById<RelativeLayout>(R.id.videos_layout1).visibility = View.VISIBLE
                                            requireView().findViewById<RelativeLayout>(R.id.videos_layout2).visibility = View.INVISIBLE
                                        } else if (i == 1) {
                                            requireView().findViewById<RelativeLayout>(R.id.videos_layout2).visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                            // Thumbnails, titles and dates are filled for at most the first two
                            // non-featured videos. A null title or date is shown as an empty text.
                            if(featured.size>0)
                            {
                                for (i in 0 until featured.size) {
                                    if (i == 0) {
                                        Glide.with(activity!!)
                                            .load(featured[i]?.videoThumbUrl)
                                            .into(requireView().findViewById<ImageView>(R.id.explore_video1))
                                        requireView().findViewById<TextView>(R.id.explore_video1_txt1).text =
                                            featured[i]?.videoTitle ?: ""
                                        requireView().findViewById<TextView>(R.id.explore_video1_subtxt1).text =
                                            featured[i]?.datePublished ?: ""

                                    } else if (i == 1) {
                                        Glide.with(activity!!)
                                            .load(featured[i]?.videoThumbUrl)
                                            .into(requireView().findViewById<ImageView>(R.id.explore_video2))
                                        requireView().findViewById<TextView>(R.id.explore_video2_txt2).text =
                                            featured[i]?.videoTitle ?:""
                                        requireView().findViewById<TextView>(R.id.explore_video2_subtxt2).text =
                                            featured[i]?.datePublished ?:""
                                    }
                                }
                            }
                            if (responseForVideos.data != null) {
                                // All three lists are rebuilt on each reply. A video's featured
                                // value decides whether it goes to featuredVideos or normalVideos,
                                // and every video also goes to videos1.
                                videos1.clear()
                                featuredVideos.clear()
                                normalVideos.clear()
                                val videoCount = responseForVideos.data.size
                                for (i in 0 until videoCount) {
                                    videos1.add(
                                        VideoData_input(
                                            responseForVideos.data[i]?.datePublished,
                                            responseForVideos.data[i]?.videoUrl,
                                            responseForVideos.data[i]?.videoDescription,
                                            responseForVideos.data[i]?.videoThumbUrl,
                                            responseForVideos.data[i]?.videoId,
                                            responseForVideos.data[i]?.videoTitle
                                        )
                                    )
                                    if (responseForVideos.data[i]?.featured == "true") {
                                        featuredVideos.add(
                                            VideoData_input(
                                                responseForVideos.data[i]?.datePublished,
                                                responseForVideos.data[i]?.videoUrl,
                                                responseForVideos.data[i]?.videoDescription,
                                                responseForVideos.data[i]?.videoThumbUrl,
                                                responseForVideos.data[i]?.videoId,
                                                responseForVideos.data[i]?.videoTitle
                                            )
                                        )
                                    } else {
                                        normalVideos.add(
                                            VideoData_input(
                                                responseForVideos.data[i]?.datePublished,
                                                responseForVideos.data[i]?.videoUrl,
                                                responseForVideos.data[i]?.videoDescription,
                                                responseForVideos.data[i]?.videoThumbUrl,
                                                responseForVideos.data[i]?.videoId,
                                                responseForVideos.data[i]?.videoTitle
                                            )
                                        )
                                    }
                                }
                                // A new adapter is created on each reply. The fragment is passed
                                // to it as the second argument.
                                if (featuredVideos.isEmpty()) {
                                    requireView().findViewById<RelativeLayout>(R.id.layout10).visibility = View.GONE
                                } else {
                                    requireView().findViewById<RelativeLayout>(R.id.layout10).visibility = View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.featured_recyclerview).apply {
                                        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                                        setLayoutManager(layoutManager)
                                        val gridadapter = Videos_Adapter(featuredVideos, this@HomeFragment)
                                        adapter = gridadapter
                                    }
                                }

                                MyApplication.videos1 = videos1
                            }
                        } else {
                            // Only videos1 and featuredVideos are cleared here; normalVideos keeps
                            // whatever the last successful reply put in it.
                            requireView().findViewById<RelativeLayout>(R.id.videos_layout1).visibility = View.INVISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.videos_layout2).visibility = View.INVISIBLE
                            videos1.clear()
                            featuredVideos.clear()
                            requireView().findViewById<RelativeLayout>(R.id.layout10).visibility = View.GONE
                        }
                    }
                }
            }
        })
    }
    fun responseForTestimonias() {
        // Hides placeholder 3 on a reply with a body or on failure. The whole response data list
        // is shown in a horizontal row, and a copy of each entry is published as
        // MyApplication.testimonialslist1.
        val retrofitBuilder = ServiceBuilder.buildService(ApiInterface::class.java)
        retrofitBuilder.getTestimonialsResponse(MyApplication.token).enqueue(object : Callback<TestimonialsResponse1> {
            override fun onFailure(call: Call<TestimonialsResponse1>, t: Throwable) {
                if (isAdded) {
                    requireView().findViewById<View?>(R.id.progressimg_layout3).visibility = View.GONE
                }
            }

            override fun onResponse(call: Call<TestimonialsResponse1>, response: Response<TestimonialsResponse1>) {
                val testimonialsResponse = response.body()
                if (isAdded) {
                    if (testimonialsResponse != null) {
                        requireView().findViewById<View?>(R.id.progressimg_layout3).visibility = View.GONE
                        // Compared with Constants.TRUE. Both branches still bind an adapter built
                        // from the response data.
                        if (testimonialsResponse.status == Constants.TRUE) {
                            testimonialslist1.clear()
                            val testimonialsDataList = testimonialsResponse.data
                            // Each testimonial's ten fields are copied one by one into a
                            // Testimonials_input, in the order the constructor takes them.
                            val size = testimonialsDataList!!.size
                            for (i in 0 until size) {
                                testimonialslist1.add(Testimonials_input(testimonialsDataList[i]?.image, testimonialsDataList[i]?.by, testimonialsDataList[i]?.description, testimonialsDataList[i]?.video, testimonialsDataList[i]?.datePublished, testimonialsDataList[i]?.videoThumbUrl, testimonialsDataList[i]?.videoId, testimonialsDataList[i]?.videoTitle, testimonialsDataList[i]?.company,testimonialsDataList[i]?.designation))
                            }
                            MyApplication.testimonialslist1 = testimonialslist1
                            // The adapter is built only while the fragment has a context. The
                            // context can be null if the reply arrives after the fragment has been
                            // detached.
                            val valueAdapter = if (context == null) null else Testimonials_Adapter(testimonialsResponse.data, this@HomeFragment)
                            if (valueAdapter != null) {
                                disPlayTestimonials(valueAdapter)
                            }
                        } else {
                            // A non-true status empties the shared list but still binds an adapter
                            // over whatever data the reply carried.
                            testimonialslist1.clear()
                            MyApplication.testimonialslist1 = testimonialslist1
                            val valueAdapter = if (context == null) null else Testimonials_Adapter(testimonialsResponse.data, this@HomeFragment)
                            if (valueAdapter != null) {
                                disPlayTestimonials(valueAdapter)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * A new horizontal layout manager and the given adapter replace the old ones on each call.
     * Nothing happens once the activity is gone.
     */
    fun disPlayTestimonials(valueAdapter: Testimonials_Adapter){
        if (activity != null){
            val recyclerView = view?.findViewById<View>(R.id.testimonials_recyclerview) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = valueAdapter
        }
    }

    private fun responseForWhygosolar(){
        val apiInterface = ServiceBuilder.buildService(ApiInterface::class.java)
        apiInterface.getSolorData().enqueue(object : Callback<Whygosolar>{

            override fun onResponse(call: Call<Whygosolar>, response: Response<Whygosolar>) {
                val data = response.body()

                if (isAdded){
                    if (data != null){
                        (view?.findViewById<View>(R.id.panindia_txt) as TextView).text = data.data.installations  + " " + "communities Pan-India"
                    }
                }
            }

            override fun onFailure(call: Call<Whygosolar>, t: Throwable) {
            }
        })
    }

    fun responseForGetQuotes(){
        // Picks one quote at random from the list. No token is sent. Unsuccessful HTTP replies and
        // network failures leave the current quote text unchanged.
        ServiceBuilder.buildService(ApiInterface::class.java).getQuotes()
            .enqueue(object : Callback<SolarQuotes> {

                override fun onResponse(call: Call<SolarQuotes>, response: Response<SolarQuotes>) {
                    if (response.isSuccessful) {
                        try {
                            val quotesData = response.body()
                            if (quotesData?.status.equals("true")) {
                                val quotesList = quotesData?.data
                                if (quotesList!!.isNotEmpty()) {
                                    // The range is inclusive, so a list of four quotes gives an
                                    // index from 0 to 3.
                                    val randomIndexValue =
                                        (0..(quotesList.size-1)).random()

                                    // Checks the view first because the reply can arrive after the
                                    // view has been destroyed. Any exception in the block falls
                                    // back to the quote1 string resource.
                                    if (view?.findViewById<View>(R.id.quote_txt) != null){

                                        (view?.findViewById<View>(R.id.quote_txt) as TextView).text = quotesList[randomIndexValue].quote ?: " "
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            (view?.findViewById<View>(R.id.quote_txt) as TextView).text = getString(R.string.quote1)
                        }
                    }
                }

                override fun onFailure(call: Call<SolarQuotes>, t: Throwable) {
                }
            })
    }

    fun responseForWeatherReport() {
        // Fills the weather card with sunrise, sunset, daylight, temperature, city and a
        // capitalised description, and caches the temperature, sunrise and sunset in
        // MyApplication.
        ServiceBuilder.buildService(ApiInterface::class.java).getWeatherReport(MyApplication.token)
            .enqueue(object : Callback<WetaherReport> {
                override fun onResponse(call: Call<WetaherReport>, response: Response<WetaherReport>) {
                    if (response.isSuccessful) {
                        try {
                            val weatherReport = response.body()
                            if (weatherReport != null) {
                                if (weatherReport.status.equals("true")) {
                                    if (weatherReport.data != null) {
                                        // Sunrise and sunset pass through convertTimetoLocal.
                                        // Daylight has its dot turned into a colon, so "11.45"
                                        // becomes "11:45 Hrs". Temperature is truncated, not
                                        // rounded, so "28.6" shows "28 ℃". A description such as
                                        // "partly cloudy" becomes "Partly Cloudy".
                                        val validateResponse = ValidateResponse()

                                        (view?.findViewById<View>(R.id.sunrise_txt) as TextView).text = weatherReport.data.sunRise?.let {
                                            validateResponse.convertTimetoLocal(
                                                    it
                                            )
                                        }
                                        (view?.findViewById<View>(R.id.sunset_txt) as TextView).text = weatherReport.data.sunSet?.let {
                                            validateResponse.convertTimetoLocal(
                                                    it
                                            )
                                        }

                                        (view?.findViewById<View>(R.id.day_light_txt) as TextView).text =
                                            if (weatherReport.data.daylight!!.contains(".")) weatherReport.data.daylight.replace(
                                                    ".",
                                                    ":"
                                            ) + " Hrs" else weatherReport.data.daylight + " Hrs"
                                        (view?.findViewById<View>(R.id.temperature_txt) as TextView).text =
                                            weatherReport.data.temperature?.toFloat()?.toInt()
                                                .toString() + " ℃"
                                        (view?.findViewById<View>(R.id.city_name_txt) as TextView).text = weatherReport.data.city ?: " -- "
                                        (view?.findViewById<View>(R.id.cloud_txt) as TextView).text =
                                            (weatherReport.data.weather ?: " -- ").lowercase(Locale.getDefault()).split(' ')
                                                .joinToString(" ") {
                                                    it.replaceFirstChar { firstLetter -> //Capitalizes the first letter of each word
                                                        firstLetter.uppercase()
                                                    }
                                                }
                                        //Storing the weather Details
                                        MyApplication.weatherTemp = weatherReport.data.temperature?.toFloat()?.toInt().toString() + " ℃"//Storing the weather info
                                        // The same converted sunset and sunrise times are cached
                                        // for other screens.
                                        MyApplication.SUNSET = weatherReport.data.sunSet?.let{
                                            validateResponse.convertTimetoLocal(
                                                it
                                            )
                                        }
                                        MyApplication.SUNRISE = weatherReport.data.sunRise?.let {
                                            validateResponse.convertTimetoLocal(
                                                    it
                                            )
                                        }
                                    }

                                } else {
                                    // Any status except "true" shows the server message as a toast
                                    // while the activity still exists.
                                    if (activity != null) activity?.toast(weatherReport.message.toString())
                                }
                            }

                        } catch (e: Exception) {
                            println("Exception Handled")
                        }
                    }
                }

                override fun onFailure(call: Call<WetaherReport>, t: Throwable) {
                }
            })
    }


    fun showAlert(){
        // Acts only when MyApplication.userType equals the literal "guest". For any other value
        // nothing happens.
        if (MyApplication.userType.equals("guest")) {//Guests are asked to sign up
            val inflater = LayoutInflater.from(activity)
            val dialogueView = inflater.inflate(R.layout.signup_alert, null)
            val builder = activity?.let {
                AlertDialog.Builder(it)
                        .setView(dialogueView)
            }
            //show dialog
            val mAlertDialog = builder?.show()
            if (mAlertDialog != null) {
                mAlertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            }

            (dialogueView.findViewById<View>(R.id.willdolater_btn) as RelativeLayout).setOnClickListener {
                mAlertDialog?.dismiss()
            }

            (dialogueView.findViewById<View>(R.id.signup_btn) as RelativeLayout).setOnClickListener {
                // Registration starts only if the dialog was actually shown, that is, when the
                // builder had an activity.
                if (mAlertDialog != null) {
                    // Sign-up opens registration and closes the host activity.
                    mAlertDialog.dismiss()
                    activity?.startActivity(Intent(activity, spcregister::class.java))
                    activity?.finish()
                }
            }
        }
    }

    fun getUserProfile(){
        // Caches the email, name, phone and picture URL in MyApplication and rewrites both header
        // names. When a picture exists, it is loaded into the avatar for the current type and the
        // initials text is cleared, so only the picture shows.
        ServiceBuilder.buildService(ApiInterface::class.java).getUserProfileData(MyApplication.token)
            .enqueue(object: Callback<Profile>{
                override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                    if (response.isSuccessful){
                        val profileResponse = response.body()
                        if (profileResponse != null){
                           // Status must be the string "true". Any exception while writing the
                           // views is caught and printed.
                           if (profileResponse.status.equals("true")){
                               try {
                                   val data:ProfileData? = profileResponse.data
                                   if (data != null){
                                       //Storing User Info
                                       MyApplication.userEmail = data.email.toString()
                                       MyApplication.PROFILEPIC = data.profileImage ?: ""
                                       MyApplication.userName = data.name ?: ""
                                       MyApplication.userPhone = data.phone ?: ""

                                       (view?.findViewById<View>(R.id.profile_name_txt) as TextView).setText( MyApplication.userName)
                                       (view?.findViewById<View>(R.id.profile_name_txt_3) as TextView).setText( MyApplication.userName)

                                       // Registered users show the picture in profile_img2.
                                       // Project owners show it in llout3_profile_img. Guests keep
                                       // the default image.
                                       if (data.profileImage != null){
                                           if (userType == Constants.CLIENT_USER) {
                                               if (activity != null) {
                                                   Glide.with(activity!!)
                                                           .load(data.profileImage)
                                                           .into(view?.findViewById<View>(R.id.profile_img2) as ImageView)

                                               }

                                               (view?.findViewById<View>(R.id.profile_char_txt) as TextView).text = ""
                                               } else if(userType == Constants.CLIENT_PROJECT) {
                                                  // Same as the registered-user case, but the picture
                                                  // goes into the project header avatar.
                                                  if (activity != null) {
                                                    Glide.with(activity!!)
                                                    .load(data.profileImage)
                                                    .into(view?.findViewById<View>(R.id.llout3_profile_img) as ImageView)
                                                   }

                                                   (view?.findViewById<View>(R.id.profile_project_txt) as TextView).text = ""
                                           }
                                       }
                                   }
                               }catch (e:Exception){
                                   println("Exception Handled")
                               }
                           }
                        }
                    }
                }

                override fun onFailure(call: Call<Profile>, t: Throwable) {
                }
            })
    }

    //********************Notification Response********************
    fun responseForNotifications(){
        // Decides which badge to use from MyApplication.userType, not from the fragment's own
        // copy. Registered users use notification_cnt_txt; every other type uses
        // project_notifycnt_txt.
        ServiceBuilder.buildService(ApiInterface::class.java).getTheNotificationCount(MyApplication.token)
                .enqueue(object : Callback<NotificationCntResponse>{
                    override fun onResponse(
                            call: Call<NotificationCntResponse>,
                            response: Response<NotificationCntResponse>
                    ) {
                        val notificationResponseData:NotificationCntResponse? = response.body()

                        if (notificationResponseData != null){
                            if (notificationResponseData.status.equals("true")){

                                try {

                                    if (MyApplication.userType == Constants.CLIENT_USER){
                                        // The count is parsed as an integer. "3" shows the badge
                                        // with 3, "0" hides it, and a null or non-numeric count
                                        // throws, which the catch below prints.
                                        if (Integer.parseInt(notificationResponseData.data!!.count!!) > 0 ) {
                                            (view?.findViewById<View>(R.id.notification_cnt_txt) as TextView).text = if (notificationResponseData.data?.count != null ) notificationResponseData.data?.count else " "
                                            (view?.findViewById<View>(R.id.notification_cnt_txt) as TextView).visibility = View.VISIBLE
                                        }else{
                                            (view?.findViewById<View>(R.id.notification_cnt_txt) as TextView).visibility = View.INVISIBLE
                                        }
                                    }else{
                                        if (Integer.parseInt(notificationResponseData.data!!.count!!) > 0 ) {
                                            (view?.findViewById<View>(R.id.project_notifycnt_txt) as TextView).text = if (notificationResponseData.data?.count != null ) notificationResponseData.data?.count else " "
                                            (view?.findViewById<View>(R.id.project_notifycnt_txt) as TextView).visibility = View.VISIBLE
                                        }else{
                                            (view?.findViewById<View>(R.id.project_notifycnt_txt) as TextView).visibility = View.INVISIBLE

                                        }
                                    }

                                }catch (e:Exception){
                                    println("TextField is not avilable")
                                }
                            }else{

                                try {


                                    // A non-true status hides whichever badge belongs to the
                                    // current type. Guests have no badge, so nothing changes for
                                    // them.
                                    if (MyApplication.userType == Constants.CLIENT_USER){
                                        (view?.findViewById<View>(R.id.notification_cnt_txt) as TextView).visibility = View.INVISIBLE
                                    }else if (MyApplication.userType == Constants.CLIENT_PROJECT){
                                        (view?.findViewById<View>(R.id.project_notifycnt_txt) as TextView).visibility = View.INVISIBLE
                                    }

                                }catch (e:Exception){

                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<NotificationCntResponse>, t: Throwable) {
                    }
                })
    }




    fun getUserProjects() {
        // Loads the tracked projects, splits them into installed and in-progress lists, then
        // updates the project rows on the main looper. A registered user who turns out to have
        // installed projects is switched to the project-owner layout.
        ServiceBuilder.buildService(ApiInterface::class.java).getTrackProjectsList(MyApplication.token)
                .enqueue(object : Callback<TrackProjects> {

                    override fun onResponse(call: Call<TrackProjects>, response: Response<TrackProjects>) {
                        // A reply without a body ends here, leaving the old lists and the swipe
                        // spinner as they are.
                        val projects = response.body() ?: return
                        val responseObj = ValidateResponse()
                        // This handler refreshes the project row whenever the ValidateResponse
                        // object reports that figures have arrived, which can happen after the
                        // adapter is bound.
                        responseObj.onFiguresArrived = { view?.findViewById<RecyclerView>(R.id.project_recycleview)?.adapter?.notifyDataSetChanged() }

                        this@HomeFragment.instaledProjects = responseObj.returnProjectList(projects)
                        this@HomeFragment.inProgressProjects = responseObj.returnInReviewProjectList(projects)

                        // Posts the view updates instead of running them here. The view is checked
                        // again inside, because it may be gone by the time the block runs.
                        Handler().postDelayed({
                            if (instaledProjects.size > 0) {
                                if (userType == Constants.CLIENT_USER) {
                                    try {
                                        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout) != null) {
                                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout)!!.isRefreshing = false
                                        }
                                        // Promotion to project owner. The fragment's field and the
                                        // shared MyApplication.userType both change, so later
                                        // refreshes and the badge choice follow the project
                                        // layout.
                                        this@HomeFragment.userType = Constants.CLIENT_PROJECT
                                        MyApplication.userType = Constants.CLIENT_PROJECT

                                        // Hides the guest and registered-user sections, shows the
                                        // project sections, then starts the project-only loads and
                                        // binds both project rows.
                                        view!!.findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.layout2).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.layout4).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.llayout5).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.layout9).visibility = View.GONE
                                        view!!.findViewById<RelativeLayout>(R.id.layout10).visibility = View.VISIBLE
                                        view!!.findViewById<RelativeLayout>(R.id.layout3).visibility = View.VISIBLE
                                        view!!.findViewById<RelativeLayout>(R.id.llayout6).visibility = View.VISIBLE
                                        view!!.findViewById<RelativeLayout>(R.id.layout8).visibility = View.VISIBLE
                                        // These loads start again after the promotion because the
                                        // weather card, the project badge and the project avatar
                                        // only exist in the project-owner sections.
                                        responseForWeatherReport()

                                        responseForNotifications()
                                        getUserProfile()

                                        val solorRecycleView = view!!.findViewById<RecyclerView>(R.id.solorProject_recyclerview)
                                        val solorLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                        solorRecycleView.layoutManager = solorLayoutManager
                                        solorRecycleView.adapter = solorCardAdapter


                                        val recycleView = view!!.findViewById<RecyclerView>(R.id.project_recycleview)
                                        val layout = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                        recycleView.layoutManager = layout
                                        // The adapter reads MyApplication.installedProjects, which
                                        // this branch assigns first.
                                        MyApplication.installedProjects = this@HomeFragment.instaledProjects
                                        val adapter = UserProjectsAdapater2(MyApplication.installedProjects, this@HomeFragment, this@HomeFragment)
                                        recycleView.adapter = adapter

                                    } catch (e: Exception) {
                                        println("layout not found")
                                    }
                                } else if (userType == Constants.CLIENT_PROJECT) {
                                    // Project owners have MyApplication.userType set to the
                                    // literal "Project" before the shared lists are replaced.
                                    MyApplication.userType = "Project"

                                    MyApplication.installedProjects = this@HomeFragment.instaledProjects
                                    // Unlike onViewCreated, this takes in-review candidates from
                                    // the in-progress list. It uses the same test: requested, not
                                    // approved and not rejected.
                                    val otherProjects = this@HomeFragment.inProgressProjects.filter {
                                        it.isCustomerApproved == Constants.FALSE && it.isCustomerRequest == Constants.TRUE &&
                                                it.isCustomerRejected == Constants.FALSE
                                    }
                                    MyApplication.inReviewProjects = ArrayList(otherProjects)

                                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout)?.isRefreshing = false
                                    // Stops if the view was destroyed during the delay. The shared
                                    // lists above have already been updated by then.
                                    if (view == null) return@postDelayed
                                    val recycleView = view!!.findViewById<RecyclerView>(R.id.project_recycleview)
                                    val layout = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                    recycleView.layoutManager = layout
                                    val adapter = UserProjectsAdapater2(MyApplication.installedProjects, this@HomeFragment, this@HomeFragment)
                                    recycleView.adapter = adapter

                                    //In review
                                    val recycleView1 = view!!.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView)
                                    val layout1 = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                    recycleView1.layoutManager = layout1
                                    val inReviewAdapter = InReviewHomeAdapter(MyApplication.inReviewProjects, this@HomeFragment, this@HomeFragment)
                                    recycleView1.adapter = inReviewAdapter
                                    if (otherProjects.isEmpty()) {
                                        view!!.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView).visibility = View.GONE
                                    } else {
                                        view!!.findViewById<RecyclerView>(R.id.InReviewProject_RecycleView).visibility = View.VISIBLE
                                    }
                                }
                            } else {

                                // With no installed projects the user stays on the registered
                                // layout, and only InReviewProject_Registered is rebound from the
                                // in-progress list.
                                val otherProjects = inProgressProjects.filter {
                                    it.isCustomerApproved == Constants.FALSE && it.isCustomerRequest == Constants.TRUE &&
                                            it.isCustomerRejected == Constants.FALSE
                                }
                                MyApplication.inReviewProjects = ArrayList(otherProjects)

                                // Returns before any view work if the view is gone. The spinner is
                                // stopped only when the view still exists.
                                if (view == null) return@postDelayed
                                val recycleView = view!!.findViewById<RecyclerView>(R.id.InReviewProject_Registered)
                                val layout = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                                recycleView.layoutManager = layout
                                val adapter = InReviewHomeAdapter(MyApplication.inReviewProjects, this@HomeFragment, this@HomeFragment)
                                recycleView.adapter = adapter
                                if (otherProjects.isEmpty()) {
                                    view!!.findViewById<RecyclerView>(R.id.InReviewProject_Registered).visibility = View.GONE
                                } else {
                                    view!!.findViewById<RecyclerView>(R.id.InReviewProject_Registered).visibility = View.VISIBLE
                                }


                                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout)?.isRefreshing = false
                            }
                        }, SPLASH_TIME_OUT)
                    }

                    override fun onFailure(call: Call<TrackProjects>, t: Throwable) {


                    }
                })
    }

    /**
     * Handles taps from the project adapters. The type chooses what opens: the installed detail
     * tab, the in-progress detail, the purchase order screen, or the inverter login dialog.
     */
    override fun OnProjectSelected(position: Int, type: String) {

        if (type == Constants.INSTALLED) {
            val fragment = SPC_DetailtabFragment()
            // Positions for installed taps index MyApplication.installedProjects, the same list
            // UserProjectsAdapater2 was given.
            val project = MyApplication.installedProjects[position]
            val bundle = Bundle()
            bundle.putSerializable(
                "data", ProjectInstalledDeatils(
                    name = project.projectName,
                    installationDate = project.installationDate,
                    address = project.address,
                    city  = project.city,
                    country = project.country,
                    projecttype = project.customerType,
                    systemtype = project.category,
                    systemsize = project.systemSize,
                    state = project.state,
                    zipcode = project.zipcode
                )

            )

            // For example, systemSize "5" gives "5" followed by Constants.KILOWATT. A null size
            // becomes "0.0".
            MyApplication.SYSTEMSIZE = (project.systemSize ?: "0.0") + Constants.KILOWATT


            // A null project id is sent as "0" and a null name as an empty string.
            bundle.putString(Constants.PROJECTID, project.id ?: "0")
            bundle.putString(Constants.PROJECTNAME, project.projectName ?: "")
            bundle.putString(Constants.INVERTERTYPE, project.inverter)
            bundle.putString(Constants.IS_INVERTERDATAATTACHED, project.inverterDataAttached)
            bundle.putString(Constants.PROJECTTYPE, project.projecttype ?: "")

            fragment.setArguments(bundle)
            val fragmentManager = activity?.supportFragmentManager
            var FRAGMENT_TAG = "over_viewfrag"
            var fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
            fragmentTransaction?.add(R.id.frame1, fragment, FRAGMENT_TAG)?.addToBackStack(null)
            fragmentTransaction?.commit()

            if (!viewModel.tab1.contains(FRAGMENT_TAG)) {
                viewModel.tab1.add(FRAGMENT_TAG)
            }
        } else if (type == Constants.INPROGRESS) {
            // In-progress taps also index MyApplication.installedProjects, not
            // MyApplication.inReviewProjects.
            val project = MyApplication.installedProjects[position]
            val fragment = InProgressDetail_Fragment()

            val bundle = Bundle()
            bundle.putSerializable(
                "data", ProjectInstalledDeatils(
                    name = project.projectName,
                    installationDate = project.installationDate,
                    address = project.address,
                    city  = project.city,
                    country = project.country,
                    projecttype = project.customerType,
                    systemtype = project.category,
                    systemsize = project.systemSize,
                    state = project.state,
                    zipcode = project.zipcode
                )
            )
            // Stage "3" gives position 2. A null stage gives 0 - 1 = -1, and a stage that is not a
            // number throws.
            bundle.putInt(Constants.STAGEPOSITION,(project.stage?.toInt() ?: 0)-1)
            bundle.putString(Constants.PROJECTNAME,project.projectName ?: "--")
            bundle.putString(Constants.INVERTERTYPE,project.inverter )
            bundle.putString(Constants.PROJECTID,project.id )
            bundle.putSerializable(Constants.STAGEDETAILS,project.stageDetails )
            bundle.putString(Constants.PROJECTTYPE,project.projecttype ?: "")


            bundle.putSerializable(Constants.PAYMENTDETAILS,project.paymentDetails)
            bundle.putString(Constants.PDFURL,project.poPdfPath)
            bundle.putString(Constants.IS_USER_APPROVED,project.isCustomerApproved)
            bundle.putString(Constants.IS_USER_REJECTED,project.isCustomerRejected)
            bundle.putString(Constants.IS_USER_REQUESTED,project.isCustomerRequest)
            bundle.putString(Constants.PROJECT_POVALUE,project.poValue)
            bundle.putString(Constants.PROJECT_COST,project.systemSize)



            fragment.setArguments(bundle)
            val fragmentManager = activity?.supportFragmentManager
            var FRAGMENT_TAG = "inprogress_deatilfrag"
            var fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
            fragmentTransaction?.add(R.id.frame1, fragment, FRAGMENT_TAG)?.addToBackStack(null)
            fragmentTransaction?.commit()

            if (!viewModel.tab1.contains(FRAGMENT_TAG)) {
                viewModel.tab1.add(FRAGMENT_TAG)
            }
        } else if (type == Constants.INREVIEW) {
            // In-review taps index MyApplication.inReviewProjects, the list the in-review adapters
            // were built from.
            val  project = MyApplication.inReviewProjects[position]
            val intent  =  Intent(activity,SPCPurchaseOrder::class.java)
            intent.putExtra(Constants.PROJECTID, project.id)
            intent.putExtra(Constants.PROJECTNAME,  project.projectName)
            intent.putExtra(Constants.PDFURL,  project.poPdfPath)
            intent.putExtra(Constants.IS_USER_APPROVED, project.isCustomerApproved)
            intent.putExtra(Constants.IS_USER_REJECTED, project.isCustomerRejected)
            intent.putExtra(Constants.IS_USER_REQUESTED, project.isCustomerRequest)
            intent.putExtra(Constants.PROJECT_POVALUE, project.poValue)

            // The purchase order screen is started for a result, so its reply comes back to this
            // fragment's onActivityResult.
            startActivityForResult(intent, 1006)


        } else if (type == Constants.LOGIN) {


            // The dialog is created only when there is a context. The field views are looked up
            // after show, when the dialog's content exists.
            var mDialogView =
                LayoutInflater.from(context).inflate(R.layout.inverter_login, null)
            val mBuilder = context?.let {
                AlertDialog.Builder(it)
                    .setView(mDialogView)

            }
            mAlertDialog = mBuilder?.show()
            mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            this.email_txt = mAlertDialog?.findViewById<EditText>(R.id.inverter_email_txt)
            this.password_txt = mAlertDialog?.findViewById<EditText>(R.id.inverter_password_txt)

            val image_cross =
                mDialogView.findViewById<ImageView>(R.id.inverter_crossimg)
            image_cross.setOnClickListener {

                mAlertDialog?.dismiss()

            }

            val loginBtn = mDialogView.findViewById<RelativeLayout>(R.id.layout_loginBtn)
            loginBtn.setOnClickListener {

                if (mAlertDialog != null) {


                    // Both fields are trimmed and checked only for being non-empty. There is no
                    // format check before the request is sent.
                    var email = email_txt?.text.toString().trim()
                    var password = password_txt?.text.toString().trim()


                    // Each error toast is anchored to the bottom with a 200-pixel offset, so it
                    // sits above the dialog's login button.
                    if (email.length > 0) {
                        if (password.length > 0) {
                            validateInveterUser(position)
                        } else {
                            val toast =
                                Toast.makeText(activity, getString(R.string.pwderrormsg), Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.BOTTOM, 0, 200)
                            toast.show()
                        }
                    } else {
                        val toast =
                            Toast.makeText(activity, getString(R.string.entervalidmailid), Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.BOTTOM, 0, 200)
                        toast.show()
                    }


                }


            }


        }

    }

    fun validateInveterUser(position: Int) {

        // Sends the token, the project id found by the same position, a fixed vendor string and
        // the credentials from the open dialog.
        val service = ServiceBuilder.buildService(ApiInterface::class.java)

        var token = MyApplication.token
        // The position must still be valid in MyApplication.installedProjects; if getUserProjects
        // has replaced the list with a shorter one, this lookup throws.
        var project_id = MyApplication.installedProjects[position].id
        var email = email_txt?.text.toString().trim()
        var password = password_txt?.text.toString().trim()

        val requestCall = service.getInverterResponse(token, InverterInput(project_id, "growatt",email,password))

        // HANDLE THE RESPONSE FROM SERVER
        requestCall.enqueue(object : Callback<InverterResponse> {
            override fun onResponse(call: Call<InverterResponse>, response: Response<InverterResponse>) {
                if (response.isSuccessful) {
                    val result: InverterResponse? = response.body()
                    // A status of "true" dismisses the login dialog and shows the server message.
                    // Any other status shows the server message as a toast.
                    if (result?.status == "true") {
                        mAlertDialog?.dismiss()
                        showDialogInveterSuccess(result?.message ?: " ")

                    }else{
                        val toast =
                            Toast.makeText(activity, result?.message, Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.BOTTOM, 0, 200)
                        toast.show()
                    }

                }else {
                    // An HTTP error and a network failure show the same generic toast.
                    val toast =
                        Toast.makeText(activity, "Please check the login details!!", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.BOTTOM, 0, 200)
                    toast.show()
                }


            }

            override fun onFailure(call: Call<InverterResponse>, t: Throwable) {

                val toast =
                    Toast.makeText(activity, "Please check the login details!!", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.BOTTOM, 0, 200)
                toast.show()
            }

        })

    }


    fun showDialogInveterSuccess(message : String) {

        // Nothing is shown once the fragment has no context.
        val builder = context?.let { AlertDialog.Builder(it) };
        builder?.setTitle("Login Success")
        builder?.setMessage(message)
        // Not cancelable, so back presses and outside taps are ignored and only OK closes it.
        builder?.setCancelable(false)
        builder?.setPositiveButton("OK") { dialog, which ->

            dialog.dismiss()


        }
        val alertDialog: AlertDialog? = builder?.create()
        alertDialog?.show()
    }



    private var valueList: HashMap<String, ArrayList<BlogData_input>> = HashMap()


    private var secondGuestToken: String = ""


    private fun getGuestToken() {
        val customercare = ServiceBuilder.buildService(ApiInterface::class.java)
        val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // five random alphanumeric characters identify the guest
        var randomString = (1..5)
            .map { Random.nextInt(0, charPool.size) }
            .map(charPool::get)
            .joinToString("")
        customercare.getGuestToken(GuestInput(randomString))
            .enqueue(GuestTokenCallback())


    }




    fun getEachProposal(projectId: String, selected: String, param: String) {

        // Loads a single proposal by id. Only a successful reply whose status is "true" reaches
        // gotoTrackPeojects; a network failure is only printed.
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
                        val string = jsonObject.string()
                        val json = JSONObject(string)
                        val getProjects = json.get("status")
                        if (getProjects == true) {
                            if (json.get("data") != JSONObject.NULL) {
                                val jsonArray = json.getJSONArray("data")
                                if (jsonArray?.length() == 0) {

                                    MyApplication.listOfPredevIntProjects = ArrayList()
                                } else {

                                    val collectiongsonObject1s = ArrayList<JSONObject>()
                                    for (index in 0 until jsonArray.length()) {
                                        val jsonObject1 = jsonArray[index] as JSONObject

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

                    if (MyApplication.getProjectID != "") {
                        EventBus.getDefault().post(SpecficCall(SpecficCall.INPROGRESS))

                    } else {
                        EventBus.getDefault().post(SpecficCall(SpecficCall.INPROGRESS))

                    }
                    val errorCode = response.code()
                    if (errorCode in 400..500) {
                        try {
                            val msg = response.errorBody()?.string()
                            val element = JsonParser().parse(msg).asJsonObject.get("message").asString
                            activity?.toast(element)
                        } catch (e: Exception) {
                            println(e.localizedMessage)
                        }
                    }
                }
            }

        })
    }


    fun gotoTrackPeojects(eachProposal: EachProposal, selected: String, param: String) {
        // For Constants.INSTALLED it reloads the projects. For Constants.INPROGRESS it adds the
        // in-progress detail fragment over frame1. Any other selection does nothing, and any
        // exception is printed as "type not matched".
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
                bundle.putSerializable("data", projectInstalledDeatils)
                // stage numbers start at 1, positions at 0
                bundle.putInt(Constants.STAGEPOSITION, (eachProposal.data?.stage?.toInt()
                        ?: 0) - 1)

                bundle.putString(Constants.PROJECTNAME, eachProposal.data?.projectName ?: "--")
                bundle.putString(Constants.INVERTERTYPE, eachProposal.data?.inverter)
                bundle.putString(Constants.PROJECTID, eachProposal.data?.id)
                bundle.putString(Constants.PROJECTTYPE, eachProposal.data?.projectType ?: "")
                // Unlike the tap path in OnProjectSelected, this bundle also carries the project
                // type id and the deep-link param.
                bundle.putString(Constants.PROJECTTYPEID, eachProposal.data?.projectTypeId ?: "")
                bundle.putSerializable(Constants.STAGEDETAILS, eachProposal.data?.stageDetails)
                bundle.putSerializable(Constants.PAYMENTDETAILS, eachProposal.data?.getpaymentdetails())
                bundle.putString(Constants.PARAM, param)
                bundle.putString(Constants.PDFURL, eachProposal.data?.pdfLink)
                bundle.putString(Constants.IS_USER_APPROVED, eachProposal.data?.isCustomerApproved)
                bundle.putString(Constants.IS_USER_REJECTED, eachProposal.data?.isCustomerRejected)
                bundle.putString(Constants.IS_USER_REQUESTED, eachProposal.data?.isCustomerRequest)
                bundle.putString(Constants.PROJECT_POVALUE, eachProposal.data?.poValue)
                // The cost comes from systemPrice here, while OnProjectSelected puts systemSize
                // under the same key.
                bundle.putString(Constants.PROJECT_COST, eachProposal.data?.systemPrice)

                inProgressDetail_fragment.arguments = bundle

                val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                fragmentManager?.add(R.id.frame1, inProgressDetail_fragment, "inprogress_deatilfrag")
                    ?.addToBackStack(null)

                fragmentManager?.commit()
                if (!viewModel.tab1.contains("inprogress_deatilfrag")) {
                    viewModel.tab1.add("inprogress_deatilfrag")
                }

            }
        } catch (e: Exception) {
            println("type not matched")
        }
    }


    fun getCaseStudies() {
        // Loads case studies of type "casestudy". A pending case-study link is opened, and the
        // list is cached as MyApplication.caseStudies for customerAdDeeplink.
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
                                        // Only the first case study whose blogID equals BLOGID
                                        // opens. Without a match the flag stays set for the next
                                        // reply.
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
                                        // Cached after the matching step. An exception while
                                        // matching skips this assignment and is printed.
                                        MyApplication.caseStudies = getCaseStudy.data


                                    } catch (e: Exception) {
                                        println(e.localizedMessage)
                                    }
                                } else {

                                    // A non-true status still caches whatever data came back and
                                    // shows the server message when there is one.
                                    MyApplication.caseStudies = getCaseStudy.data


                                    val message = getCaseStudy.message
                                    if (message != null) {
                                        activity?.toast("${message}")
                                    }
                                }
                            }
                        } else {
                            val errorCode = response.code()
                            // Statuses from 400 to 500 inclusive have the "message" field of the
                            // JSON error body shown as a toast. A body that does not parse is only
                            // printed.
                            if (errorCode in 400..500) {
                                try {
                                    val msg = response.errorBody()?.string()
                                    val element = JsonParser().parse(msg).asJsonObject.get("message").asString ?: " "
                                    activity?.toast(element)
                                } catch (e: Exception) {
                                    println(e.localizedMessage)
                                }
                            }
                        }
                    }
                })
    }


    fun customerAdDeeplink(deeplinkVal: String, selected: String) {
        // Routes a link that arrives while this fragment is already showing. Blog and case-study
        // links open right away when the cached list already holds the id. Sign-up and refer links
        // select R.id.profile, which is a different item from the action_profile that showDeepLink
        // uses.
        if (selected == Constants.BLOGS) {


            ISBLOGAVILABLE = true
            BLOGID = deeplinkVal
            // If blogs1 is non-empty but has no matching id, nothing opens now. The next
            // responseForBlogs reply tries the match again because ISBLOGAVILABLE stays set.
            if (blogs1.size > 0) {
                val filter = blogs1.filter { it ->
                    it.blogID == BLOGID
                }
                if (filter.isNotEmpty()) {

                    callBlogsViewFragment(filter[0].blogDescription, filter[0].blogTitle, filter[0].blogID)

                }
            }


        } else if (selected == Constants.VIDEOS) {

            callYoutubeApi(deeplinkVal)


        } else if (selected == Constants.TESTIMONIALS) {

            callYoutubeApi(deeplinkVal)

        } else if (selected == Constants.CASESTUDIES) {
            // Matches against the cached MyApplication.caseStudies. An empty cache waits for the
            // next getCaseStudies reply, which checks the flag.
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

            if(userType.equals(Constants.CLIENT_GUEST)){
                showAlert()
            }else{
                getQuoteTabSelection()
            }


        }else if (selected == Constants.INPROGRESS) {

            // The in-progress case ignores its arguments and rereads GOTO, DEEPLINK and PARAM from
            // the host intent. All three must be present before the proposal is fetched.
            val selected =   activity?.intent?.getStringExtra(Constants.GOTO)
            val deeplinkVal =   activity?.intent?.getStringExtra(Constants.DEEPLINK)
            val param =   activity?.intent?.getStringExtra(Constants.PARAM)


            if (selected != null && deeplinkVal != null && param != null) {

                getEachProposal(deeplinkVal, selected,param)
            }
        }


    }

    fun selectedFinanceOptions(){

        // Started for a result, so the finance screen's reply comes back to this fragment's
        // onActivityResult.
        Intent(activity, SPC_financeActivity::class.java).let {
            startActivityForResult(it,1004)
        }


    }







    private var ISTOKEN = false

    /**
     * EventBus delivers Status events here only while this object is registered with
     * EventBus.getDefault(). Only an event with Status.TOKEN_ID changes ISTOKEN.
     */
    @Subscribe
    fun onEvent(event: Status) {
        if (event.id == Status.TOKEN_ID) {


            ISTOKEN = false

        }
    }

    var projectsHashMap: HashMap<String, Is> = HashMap()

    /**
     * Unlike the other screens here, the quote form is added to flHome, not frame1. Its tag is
     * recorded in homeAddedTags, not tab1.
     */
    fun callCustomerQuote(){

        val inputEssentials_fragment = SPC_getqoteform()
        // The target fragment with request code 1 lets the form report back to this fragment.
        inputEssentials_fragment.setTargetFragment(this, 1)



        val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
        fragmentManager?.add(R.id.flHome, inputEssentials_fragment, "inputEssentials_frag")
                ?.addToBackStack(null)

        fragmentManager?.commit()
        if (!viewModel.homeAddedTags.contains("inputEssentials_frag")) {
            viewModel.homeAddedTags.add("inputEssentials_frag")
        }

    }


    fun showProjectSharedAlert(projectId: String, selected: String) {
        // Greets MyApplication.userName in the header. The sub-header fills the
        // project_sharemessage string with the intent's SHAREBY and SHAREPROJECT extras, using
        // empty strings when they are absent. The cross and OK both just close the dialog.
        val mInflater = LayoutInflater.from(activity)
        val mView = mInflater.inflate(R.layout.shareprojectalert, null)
        val alertDilogBuilder = activity?.let {
            AlertDialog.Builder(it)
                .setView(mView) }
        val mAlertDialog = alertDilogBuilder?.show()
        mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        title_Txt = mAlertDialog?.findViewById(R.id.login_headerTxt)
        subtitle_txt = mAlertDialog?.findViewById(R.id.shareproject_subheader)
        // The header and sub-header are found only after show. Either one can be null when there
        // is no activity.
        if(title_Txt!=null) {
            title_Txt!!.text = "Hello " + MyApplication.userName + "!"

        }
        if(subtitle_txt!=null){
            subtitle_txt!!.text = activity?.resources?.getString(R.string.project_sharemessage,activity?.intent?.getStringExtra(Constants.SHAREBY)?:"",activity?.intent?.getStringExtra(Constants.SHAREPROJECT)?:"")
        }

        val shareProject_cross = mView.findViewById<ImageView>(R.id.shareProject_crossimg)
        shareProject_cross.setOnClickListener {
            mAlertDialog?.dismiss()
        }
        val okBtn = mView.findViewById<RelativeLayout>(R.id.layout_okBtn)
        okBtn.setOnClickListener {
            mAlertDialog?.dismiss()
        }
    }
    fun annualMainataniceContractAlert() {
        // The dialog opens only while there is an activity. Interested closes it and opens
        // SPC_AMC_Activity sliding up, while the current screen stays still.
        val mInflater = LayoutInflater.from(activity)
        val mView = mInflater.inflate(R.layout.alert_amc_layout, null)
        val alertDilogBuilder = activity?.let {
            AlertDialog.Builder(it)
                .setView(mView)
        }
        val mAlertDialog = alertDilogBuilder?.show()
        mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val close = mView.findViewById<ImageView>(R.id.amc_alert_close)
        close.setOnClickListener {
            mAlertDialog?.dismiss()
        }
        val interested = mView.findViewById<RelativeLayout>(R.id.layout_interested)
        interested.setOnClickListener {
            mAlertDialog?.dismiss()
            val i = Intent(activity, SPC_AMC_Activity::class.java)
            startActivity(i)
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
    }
    override fun onResume() {
        // Runs on the first resume as well, right after onViewCreated started its own loads.
        super.onResume()
        refreshTheLayout()
    }
    fun refreshTheLayout(){
        // Registered users and project owners reload projects, profile, header, badge and shared
        // content. getUserProjects stops the swipe spinner once its reply arrives. Guests have the
        // spinner stopped at once and reload only the shared sections.
        try {
            if (MyApplication.userType == Constants.CLIENT_USER || MyApplication.userType == Constants.CLIENT_PROJECT) {
                getUserProjects()
                getUserProfile()
                changeImageBackground()
                responseForNotifications()
                responseForGetQuotes()
                responseForBlogs()
                responseForVideos()
                getCaseStudies()
                responseForTestimonias()
            } else {
                // Guests have no projects load to wait for, so the spinner is stopped before the
                // requests go out.
                val swipeContainers =
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout)
                swipeContainers?.isRefreshing = false
                responseForGetQuotes()
                responseForBlogs()
                responseForVideos()
                getCaseStudies()
                responseForTestimonias()
            }
        } catch (e:Exception){
            println(e.localizedMessage)
        }
    }

    companion object {
        /**
         * Gives the fragment an empty arguments bundle. Nothing in this class reads arguments.
         */
        @JvmStatic
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

    }
}
