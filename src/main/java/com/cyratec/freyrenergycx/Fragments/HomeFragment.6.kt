package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Adapters.Testimonials_Adapter
import com.cyratec.freyrenergycx.Adapters.Videos_Adapter
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.TestimonialsResponse1
import com.cyratec.freyrenergycx.Model.Testimonials_input
import com.cyratec.freyrenergycx.Model.VideoData_input
import com.cyratec.freyrenergycx.Model.VideoResponse1
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The home screen loads videos and testimonials from the API with MyApplication.token and also
 * passes itself to both adapters as the OnProjectInterface listener.
 */
class HomeFragment : Fragment(), OnProjectInterface {
    /**
     * This backs the featured list adapter and is refilled with the entries whose featured flag is
     * "true".
     */
    var featuredVideos = ArrayList<VideoData_input>()

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            // The arguments bundle is attached but empty, so the fragment reads no arguments.
            return HomeFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    /**
     * The videos response drives two explore cards, a featured carousel and the shared
     * MyApplication.videos1 list.
     */
    private fun responseForVideos() {
        val retrofitBuilder = ServiceBuilder.buildService(ApiInterface::class.java)
        retrofitBuilder.getVideosResponse(MyApplication.token).enqueue(object : Callback<VideoResponse1> {
            override fun onFailure(call: Call<VideoResponse1>, t: Throwable) {
                // The callback can arrive after the fragment is detached, when requireView() would
                // throw, so every view access in these callbacks sits behind isAdded.
                if (isAdded) {
                    requireView().findViewById<View?>(R.id.progressimg_layout2).visibility = View.GONE
                }
            }

            override fun onResponse(call: Call<VideoResponse1>, response: Response<VideoResponse1>) {
                val responseForVideos = response.body()
                // The spinner is hidden only when a body arrives; a null body in onResponse leaves
                // it showing.
                if (isAdded) {
                    if (responseForVideos != null) {
                        requireView().findViewById<View?>(R.id.progressimg_layout2).visibility = View.GONE
                        // The status is a string and must be exactly "true", case included; any
                        // other value takes the else branch.
                        if (responseForVideos.status.equals("true", ignoreCase = false)) {
                            // Non-featured videos fill the two explore cards
                            val featured = responseForVideos.data!!.filter {
                                // Only an exact "false" qualifies, so an entry whose flag is null
                                // or another value reaches neither explore card, yet it still
                                // lands in normalVideos below.
                                it?.featured == "false"
                            }
                            val value = responseForVideos.data.size
                            if (value > 0) {
                                val count = featured.size
                                if (count > 0) {
                                    // For example, with one non-featured video card 1 is visible
                                    // and card 2 stays INVISIBLE, keeping its space. With two or
                                    // more, both cards show, and entries past the second do not
                                    // change visibility.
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
                            if(featured.size>0)
                            {
                                // Only the first two non-featured entries are bound; a missing
                                // title or date shows as an empty string.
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
                                // These lists are refilled from scratch on each successful
                                // response.
                                videos1.clear()
                                featuredVideos.clear()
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
                                    // Only an exact "true" counts as featured; everything else,
                                    // null included, goes to normalVideos.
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
                                // The featured section is removed from layout entirely, not just
                                // hidden, when no video is flagged "true".
                                if (featuredVideos.isEmpty()) {
                                    requireView().findViewById<RelativeLayout>(R.id.layout10).visibility = View.GONE
                                } else {
                                    requireView().findViewById<RelativeLayout>(R.id.layout10).visibility = View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.featured_recyclerview).apply {
                                        // A new horizontal layout manager and adapter are attached
                                        // on every response, so the list always reflects
                                        // featuredVideos as just rebuilt.
                                        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                                        setLayoutManager(layoutManager)
                                        val gridadapter = Videos_Adapter(featuredVideos, this@HomeFragment)
                                        adapter = gridadapter
                                    }
                                }

                                // This holds every video, featured or not, in response order.
                                MyApplication.videos1 = videos1
                            }
                        } else {
                            // The cards use INVISIBLE to keep their space, while the featured
                            // section uses GONE to collapse.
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
    /**
     * The testimonials response fills testimonialslist1 and the testimonials display.
     */
    private fun responseForTestimonias() {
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
                        if (testimonialsResponse.status == Constants.TRUE) {
                            testimonialslist1.clear()
                            val testimonialsDataList = testimonialsResponse.data
                            // A null data list with a matching status throws here.
                            val size = testimonialsDataList!!.size
                            for (i in 0 until size) {
                                testimonialslist1.add(Testimonials_input(testimonialsDataList[i]?.image, testimonialsDataList[i]?.by, testimonialsDataList[i]?.description, testimonialsDataList[i]?.video, testimonialsDataList[i]?.datePublished, testimonialsDataList[i]?.videoThumbUrl, testimonialsDataList[i]?.videoId, testimonialsDataList[i]?.videoTitle, testimonialsDataList[i]?.company,testimonialsDataList[i]?.designation))
                            }
                            MyApplication.testimonialslist1 = testimonialslist1
                            // The adapter is built from the raw response data, not from
                            // testimonialslist1, and only while a context is available.
                            val valueAdapter = if (context == null) null else Testimonials_Adapter(testimonialsResponse.data, this@HomeFragment)
                            if (valueAdapter != null) {
                                disPlayTestimonials(valueAdapter)
                            }
                        } else {
                            // On a non-matching status the shared list is emptied, but the display
                            // is still rebuilt from whatever data the response carries.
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
}
