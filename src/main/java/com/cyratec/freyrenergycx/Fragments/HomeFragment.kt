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

class HomeFragment : Fragment(), OnProjectInterface {

    /**
     * Built once per fragment instance, before any view exists. The same adapter is attached to
     * card_slider for guests or card_slider1 for registered users, never to both in one view.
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
    private val whyFreyrAdapter =
        whyFreyrAdapter(
            listOf(
                WhyFreyr(R.drawable.freyr1),
                WhyFreyr(R.drawable.freyr2),
                WhyFreyr(R.drawable.freyr3),
                WhyFreyr(R.drawable.freyr4)
            ), this
        )
    private var viewModel: MainViewModel? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    var ISCASESTUDYAVILABLE: Boolean = false
    var ISBLOGAVILABLE: Boolean = false
    var isTestimonialsLinkAvilable: Boolean = false
    var isVideoDeeplinkAvilable: Boolean = false

    var blogs1: ArrayList<BlogData_input> = ArrayList<BlogData_input>()
    var videos1: ArrayList<VideoData_input> = ArrayList<VideoData_input>()
    var featuredVideos: ArrayList<VideoData_input> = ArrayList<VideoData_input>()
    var normalVideos: ArrayList<VideoData_input> = ArrayList<VideoData_input>()
    var testimonialslist1: ArrayList<Testimonials_input> = ArrayList<Testimonials_input>()
    val energyItems: ArrayList<EnergyItem> = ArrayList<EnergyItem>()

    var userType: String? = ""

    var instaledProjects: ArrayList<Instaled_input> = ArrayList<Instaled_input>()
    var inProgressProjects: ArrayList<Instaled_input> = ArrayList<Instaled_input>()

    val validateResponse = ValidateResponse()

    var mAlertDialog: AlertDialog? = null
    var mAlertDialog2: AlertDialog? = null
    var email_txt: EditText? = null
    var password_txt: EditText? = null

    var BLOGID: String = ""

    var prefs: SharedPreferences? = null
    var title_Txt: TextView? = null
    var subtitle_txt: TextView? = null

    private val SPLASH_TIME_OUT: Long = 3000

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.spc_home_fragment1, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays null if the fragment is already detached when the view is created.
        prefs = activity?.getSharedPreferences(
            MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE
        )

        // Built here rather than as a field because getString needs an attached activity. If the
        // activity is gone, the headline text falls back to an empty string.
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
        // These three placeholder layouts are made visible before any fetch starts. Each `!!`
        // throws if the inflated layout lacks the id.
        getView()?.findViewById<View>(R.id.progressimg_layout1)!!.visibility = View.VISIBLE
        getView()?.findViewById<View>(R.id.progressimg_layout2)!!.visibility = View.VISIBLE
        getView()?.findViewById<View>(R.id.progressimg_layout3)!!.visibility = View.VISIBLE

        getView()?.findViewById<LinearLayout>(R.id.layout_projects)!!.setOnClickListener {
        }

        // Read once per view creation, so a later change to MyApplication.userType is not
        // reflected until the view is rebuilt.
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
        getUserProfile()

        // caseStudy response
        getCaseStudies()


        // Set the layout manager on the recyclerview
        val whyFreyrRecyclerview: RecyclerView = getView()?.findViewById<RecyclerView>(R.id.whyfreyr_recyclerview)!!
        // This slider is set up for every user type, before the branch on userType.
        whyFreyrRecyclerview.setLayoutManager(
            LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        whyFreyrRecyclerview.setAdapter(whyFreyrAdapter)

        // Throws if the host is not SPC_Home_Activity or the fragment is detached, so this
        // fragment only works inside that activity.
        val aty = (getActivity()) as SPC_Home_Activity


        // The quote extra defaults to false when the launching intent does not carry it.
        val quoteFlag = aty.getIntent().getBooleanExtra(Constants.QUOTE, false)
        // Guests never get the quote slide-up, even when the extra is set.
        if (userType != Constants.CLIENT_GUEST && quoteFlag) {
            (getActivity() as SPC_Home_Activity).getQuoteSlideup()
        }



        // Exactly one branch runs. A null userType, or one that matches none of the three
        // constants, leaves the sliders unset, fetches no notifications and shows no deep link.
        if (userType == Constants.CLIENT_GUEST) {
            // Guests get their own deep-link handling. The other two branches call showDeepLink
            // after their sliders are set up.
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
            val card_slider1_recyclerview = getView()?.findViewById<RecyclerView>(R.id.card_slider1)!!
            card_slider1_recyclerview.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            card_slider1_recyclerview.setAdapter(stepCardAdapter)

            // Notifications are fetched for registered and project users only, not for guests.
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

            // Replaces the shared in-review list with a new ArrayList on every view creation. It
            // holds only installed projects that are not approved, are requested and are not
            // rejected. For example, three projects with request TRUE, one of them approved, leave
            // two entries.
            MyApplication.inReviewProjects = ArrayList(
                MyApplication.installedProjects.filter { installedProject ->
                    installedProject.isCustomerApproved() == Constants.FALSE && installedProject.isCustomerRequest() == Constants.TRUE && installedProject.isCustomerRejected() == Constants.FALSE
                })
            // Applies the same condition to the list just built, so its emptiness always matches
            // MyApplication.inReviewProjects and decides the visibility below.
            val inReviewProjectsFiltered = MyApplication.inReviewProjects.filter { installedProject ->
                    installedProject.isCustomerApproved() == Constants.FALSE && installedProject.isCustomerRequest() == Constants.TRUE && installedProject.isCustomerRejected() == Constants.FALSE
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
            // The adapter keeps the list object that MyApplication.inReviewProjects points to
            // right now. A later reassignment of that field is not seen here until the view is
            // created again.
            inReviewProject.setAdapter(
                InReviewHomeAdapter(
                    MyApplication.inReviewProjects,
                    this,
                    this
                )
            )

            // The in-review row is hidden when there is nothing to review, so no empty horizontal
            // list takes up space.
            if (inReviewProjectsFiltered.isEmpty()) {
                getView()?.findViewById<RecyclerView>(R.id.InReviewProject_Registered)!!.visibility =
                    View.GONE
            } else {
                getView()?.findViewById<RecyclerView>(R.id.InReviewProject_Registered)!!.visibility =
                    View.VISIBLE
            }

            showDeepLink()

        } else if (userType == Constants.CLIENT_PROJECT) {
            // Only project users get the weather report, in addition to notifications.
            responseForWeatherReport()
            responseForNotifications()
            val projectCardSlideroal = getView()?.findViewById<RecyclerView>(R.id.project_recycleview)!!
            projectCardSlideroal.setLayoutManager(
                LinearLayoutManager(
                    aty,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            // Receives the shared installedProjects list itself, so this slider shows whatever
            // that list holds when it is drawn.
            projectCardSlideroal.setAdapter(
                UserProjectsAdapater2(
                    MyApplication.installedProjects,
                    this,
                    this
                )
            )

            // The same rebuild as for registered users, but the result feeds the project layout's
            // InReviewProject_RecycleView instead of InReviewProject_Registered.
            MyApplication.inReviewProjects = ArrayList(
                MyApplication.installedProjects.filter { installedProject ->
                    installedProject.isCustomerApproved() == Constants.FALSE && installedProject.isCustomerRequest() == Constants.TRUE && installedProject.isCustomerRejected() == Constants.FALSE
                })

            val inReviewProjectsFiltered = MyApplication.inReviewProjects.filter { installedProject ->
                installedProject.isCustomerApproved() == Constants.FALSE && installedProject.isCustomerRequest() == Constants.TRUE && installedProject.isCustomerRejected() == Constants.FALSE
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

            showDeepLink()
        }


    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            // Attaches an empty Bundle, so arguments is never null for instances made through this
            // factory.
            fragment.arguments = bundle
            return fragment
        }

    }
}
