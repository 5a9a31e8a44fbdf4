/*
 * Shows a four-tab pager of media content, feeding a tabbarAdapter with lists taken from
 * MyApplication and appending to those lists from network responses. onViewCreated builds the
 * tabs, attaches the adapter through the child fragment manager, picks the starting page from
 * MyApplication.tabselection and links tab taps and page swipes in both directions.
 * onActivityCreated runs afterwards: it fetches the activity-scoped MainViewModel, logs an
 * analytics event and wires the back button, which trims a tab stack held by the view model before
 * popping. Three fetch methods enqueue Retrofit calls that append parsed items to the blog, video
 * and testimonial lists. Only the blog call rebuilds the adapter and reselects the page.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyratec.freyrenergycx.Adapters.tabbarAdapter
import com.cyratec.freyrenergycx.Model.BlogData_input
import com.cyratec.freyrenergycx.Model.BlogResponse1
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.TestimonialsResponse
import com.cyratec.freyrenergycx.Model.Testimonials_input
import com.cyratec.freyrenergycx.Model.VideoData_input
import com.cyratec.freyrenergycx.Model.VideoResponse
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every callback here checks isAdded before touching the view, so responses that arrive after the
 * fragment is removed are dropped.
 */
class SPC_MediaFragment : Fragment() {

    /**
     * Assigned in onActivityCreated; the back-button listener reads it, so it must be set before
     * any click.
     */
    private lateinit var viewModel: MainViewModel
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    /**
     * These three lists start empty and are passed, unchanged, to each adapter built in this
     * class, next to the *1 lists.
     */
    var blogs = ArrayList<Blogs_input>()
    var videos = ArrayList<Blogs_input>()
    var testimonialslist = ArrayList<Blogs_input>()
    /**
     * Replaced in onViewCreated by the lists from MyApplication; the fetch methods then append to
     * whatever list these fields hold.
     */
    var blogs1 = ArrayList<BlogData_input>()
    var videos1 = ArrayList<VideoData_input>()
    var testimonialslist1 = ArrayList<Testimonials_input>()
    /**
     * Holds MyApplication.tabselection, read when the view is created and again after blogs
     * reload.
     */
    var value: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.blogs_fragment_guest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts with whatever MyApplication already holds, so pages can show content
        // before any fetch here completes.
        blogs1 = MyApplication.blogs1
        videos1 = MyApplication.videos1
        testimonialslist1 = MyApplication.testimonialslist1

        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)

        // The tabs are added in this order, so positions 0 to 3 are Blogs, Videos, Case Studies
        // and Testimonials, and tabCount passed to the adapter is 4.
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.Blogs))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.Videos))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.Case_Studies))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.Testimonials))

        // The parent hierarchy no longer saves or restores this pager's state, so after recreation
        // the starting page comes from tabselection below and not from a restored position.
        viewPager!!.isSaveFromParentEnabled = false

        // Stays null when the fragment has no activity, in which case the pager is given no
        // adapter.
        var adapter: tabbarAdapter? = null

        activity?.let { act ->
            childFragmentManager?.let { manager ->
                adapter = tabbarAdapter(act, manager, tabLayout!!.tabCount, blogs, videos, testimonialslist,blogs1, videos1, testimonialslist1)
            }
        }
        viewPager!!.adapter = adapter

        value = MyApplication.tabselection
        // The string is mapped to a page index, for example "2" opens page 2; any other value
        // leaves the pager on its current item.
        when (value) {
            "0" -> {
                viewPager!!.currentItem = 0
            }
            "1" -> {
                viewPager!!.currentItem = 1
            }
            "2" -> {
                viewPager!!.currentItem = 2
            }
            "3" -> {
                viewPager!!.currentItem = 3
            }
            else -> {
                System.out.print("error")
            }
        }

        // Swiping the pager selects the matching tab, and the listener below turns a tab tap into
        // a page change; the two together keep them in step.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    // The tab position is used directly as the page index, which relies on the tab
                    // order above matching the adapter's page order.
                    viewPager!!.currentItem = tab.position
                } catch (e: Exception) {
                    var value = e.localizedMessage
                    System.out.println(value)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })


    }

    /**
     * Runs after onViewCreated, so view is already set and the back button can be found.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so this fragment shares tab1 and tab5 with the other fragments
        // of that activity; throws when detached.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) } ?: throw Exception("Invalid Activity")

        // Logged every time the fragment's activity is created, including on recreation.
        mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
        val analyticsParams = Bundle()
        analyticsParams.putString("media_screens", "Media Page")
        mFirebaseAnalytics?.logEvent("media_screens", analyticsParams)
        view?.findViewById<ImageButton>(R.id.media_back_btn)
            ?.setOnClickListener{

                try {
                    // Drop the last entry of the back stack of the tab this screen was opened from
                    val stringValue = viewModel.getPresentActiveFragmentTag()
                    // Only HOME trims tab1 and only MENU trims tab5; any other tag leaves both
                    // stacks as they are but still pops below.
                    if (stringValue == Constants.HOME) {
                        if (viewModel.tab1.isNotEmpty()) {
                            viewModel.tab1.remove(viewModel.tab1.last())
                        }
                    } else if (stringValue == Constants.MENU) {
                        if (viewModel.tab5.isNotEmpty()) {
                            viewModel.tab5.remove(viewModel.tab5.last())
                        }
                    }
                    // Pops synchronously; fragmentManager is null once detached, and the call is
                    // then skipped.
                    fragmentManager?.popBackStackImmediate()
                }catch (e: Exception){
                    // Any exception thrown in the block lands here and is only printed.
                    System.out.println("Empty array")
                }
            }
    }

    /**
     * Sends MyApplication.token, and on a "true" status with data appends each item to blogs1
     * before rebuilding the adapter.
     */
    fun getBlogsResponse() {
        val destinationService = ServiceBuilder.buildService(ApiInterface::class.java)
        val requestCall = destinationService.getBlogsResponse(MyApplication.token)
        requestCall.enqueue(object : Callback<BlogResponse1> {
            override fun onResponse(call: Call<BlogResponse1>, response: Response<BlogResponse1>) {
                if (isAdded) {
                    if (response.isSuccessful) {
                        // The progress view is hidden in the success branch, the else branch and
                        // onFailure, whatever the body holds.
                        view?.findViewById<View>(R.id.llProgressBar)?.visibility = View.GONE
                        if (response.body() != null) {
                            // The status is compared as the string "true", so a response with any
                            // other value adds nothing.
                            if (response.body()?.status == "true") {
                                if (response.body()?.data != null) {
                                    for (i in response.body()!!.data!!.indices) {
                                        var blogDescription =
                                            response.body()!!.data!![i]?.blogDescription
                                        var blogImageUri = response.body()!!.data!![i]?.blogImage
                                        var blogUrl = response.body()!!.data!![i]?.blogUrl
                                        // The variable names don't match what is read;
                                        // BlogData_input receives, in order, description, image,
                                        // URL, category, publish time, title, publish date and ID.
                                        var blogDate = response.body()!!.data!![i]?.blogCategory
                                        var blogTitle = response.body()!!.data!![i]?.blogPublishTime
                                        var blogDate1 = response.body()!!.data!![i]?.blogTitle
                                        var Date1 = response.body()!!.data!![i]?.blogPublishDate
                                        var ID = response.body()!!.data!![i]?.blogID
                                        // Items are appended without deduplication, so calling
                                        // this twice adds the same blogs twice.
                                        blogs1.add(BlogData_input(blogDescription, blogImageUri, blogUrl, blogDate, blogTitle, blogDate1,Date1,ID))
                                    }

                                    // A fresh adapter replaces the old one so the pages are
                                    // rebuilt over the grown blogs1.
                                    var adapter: tabbarAdapter? = null

                                    activity?.let { act ->
                                        childFragmentManager?.let { manager ->
                                            adapter = tabbarAdapter(
                                                act, manager, tabLayout!!.tabCount, blogs, videos, testimonialslist,
                                                blogs1, videos1, testimonialslist1)
                                        }
                                    }

                                    viewPager!!.adapter = adapter

                                    // Applied again so the pager returns to the selected tab after
                                    // the adapter swap.
                                    value = MyApplication.tabselection
                                    // "0" to "3" are handled here. Any other value falls into
                                    // else.
                                    when (value) {
                                        "0" -> {
                                            viewPager!!.currentItem = 0
                                        }
                                        "1" -> {
                                            viewPager!!.currentItem = 1
                                        }
                                        "2" -> {
                                            viewPager!!.currentItem = 2
                                        }
                                        "3" -> {
                                            viewPager!!.currentItem = 3
                                        }
                                        else -> {
                                            System.out.print("error")
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        view?.findViewById<View>(R.id.llProgressBar)?.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<BlogResponse1>, t: Throwable) {
                if (isAdded) {
                    view?.findViewById<View>(R.id.llProgressBar)?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Sends no token, touches no progress view and builds no adapter; items only appear if the
     * adapter later reads videos1.
     */
    fun videosResponse(){

        val destinationService = ServiceBuilder.buildService(ApiInterface::class.java)
        val requestCall: Call<VideoResponse>
        requestCall = destinationService.getVideosResponseInMedia()
        requestCall.enqueue(object : Callback<VideoResponse> {
            override fun onResponse(call: Call<VideoResponse>, response: Response<VideoResponse>) {
                if (isAdded) {
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            if (response.body()?.status == "true") {
                                if (response.body()?.data != null) {
                                    for (i in response.body()!!.data!!.indices) {
                                        // A null element gives null for each of its fields, and
                                        // those nulls are stored as they are.
                                        val datePublished = response.body()!!.data!![i]?.datePublished
                                        val videoUrl = response.body()!!.data!![i]?.videoUrl
                                        val videoDescription = response.body()!!.data!![i]?.videoDescription
                                        val  videoThumbUrl = response.body()!!.data!![i]?.videoThumbUrl
                                        val videoId = response.body()!!.data!![i]?.videoId
                                        val videoTitle = response.body()!!.data!![i]?.videoTitle

                                        // Appended in order: publish date, URL, description,
                                        // thumbnail, ID, title.
                                        videos1.add(VideoData_input(datePublished, videoUrl, videoDescription, videoThumbUrl, videoId, videoTitle))
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // A failed request leaves videos1 unchanged and shows nothing.
            override fun onFailure(call: Call<VideoResponse>, t: Throwable) {
                if (isAdded) {

                }
            }
        })

    }

    /**
     * Works like videosResponse: it appends to testimonialslist1 and does not rebuild the adapter.
     */
    fun testimonialsResponse(){

        val destinationService = ServiceBuilder.buildService(ApiInterface::class.java)
        val requestCall: Call<TestimonialsResponse>
        requestCall = destinationService.getTestimonialsResponseInMedia()
        requestCall.enqueue(object : Callback<TestimonialsResponse> {
            override fun onResponse(call: Call<TestimonialsResponse>, response: Response<TestimonialsResponse>) {
                if (isAdded) {
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            if (response.body()?.status == "true") {
                                if (response.body()?.data != null) {
                                    for (i in response.body()!!.data!!.indices) {
                                        val image = response.body()!!.data!![i]?.image
                                        val by = response.body()!!.data!![i]?.by
                                        val description = response.body()!!.data!![i]?.description
                                        val  video = response.body()!!.data!![i]?.video
                                        val datePublished = response.body()!!.data!![i]?.datePublished
                                        val videoThumbUrl = response.body()!!.data!![i]?.videoThumbUrl
                                        val videoId = response.body()!!.data!![i]?.videoId
                                        val videoTitle = response.body()!!.data!![i]?.videoTitle
                                        val company = response.body()!!.data!![i]?.company
                                        val designation = response.body()!!.data!![i]?.designation


                                        // The ten values go into Testimonials_input positionally
                                        // in the order read above.
                                        testimonialslist1.add(Testimonials_input(image, by, description, video, datePublished, videoThumbUrl,videoId,videoTitle,company,designation))
                                    }

                                    // Logs the whole list through toString, not its size, under
                                    // the tag "Size".
                                    Log.i("Size",""+testimonialslist1.toString())
                                }

                            }
                        }
                    }
                }
            }
            // A failure is ignored and testimonialslist1 keeps its earlier contents.
            override fun onFailure(call: Call<TestimonialsResponse>, t: Throwable) {
            }
        })

    }

}
