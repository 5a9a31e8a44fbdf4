package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.BlogData_input
import com.cyratec.freyrenergycx.Model.BlogResponse1
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home screen showing up to three blog previews and keeping the full blog list for later use.
 */
class HomeFragment : Fragment(), OnProjectInterface {

    /**
     * Holds the blogs from the most recent successful, non-empty response. It is rebuilt on each
     * such response.
     */
    var blogs1 = ArrayList<BlogData_input>()

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    // Loads the blogs, fills the three blog slots and the blog list, and opens the blog
    // matching BLOGID when ISBLOGAVILABLE is set.
    fun responseForBlogs() {
        val apiService = ServiceBuilder.buildService(ApiInterface::class.java)
        // The request is authorised with the token held in MyApplication.
        val replayCustomer = apiService.getBlogsResponse(MyApplication.token)
        replayCustomer.enqueue(object : Callback<BlogResponse1> {
            override fun onFailure(call: Call<BlogResponse1>, t: Throwable) {

                // The callback can arrive after the fragment is detached. Touching the view
                // without isAdded would act on a fragment with no view.
                if (isAdded) {
                    (this@HomeFragment.view?.findViewById(R.id.progressimg_layout1) as View).visibility =
                        View.GONE
                }
            }

            override fun onResponse(
                call: Call<BlogResponse1>,
                response: Response<BlogResponse1>
            ) {
                val res = response.body()

                // Retrofit gives a null body for unsuccessful responses. In that case nothing on
                // screen is changed, including the progress layout.
                if (isAdded && res != null) {

                    (this@HomeFragment.view?.findViewById(R.id.progressimg_layout1) as View).visibility =
                        View.GONE


                    if (res.data?.size!! > 0) {
                        if (res.data?.size!! > 0) {
                            // Only the first three items fill the fixed slots (0 to 2). Any
                            // further blogs reach only blogs1, and so are never shown here.
                            for (i in res.data!!.indices) {
                                when (i) {
                                    0 -> {
                                        // activity is forced non-null here. This relies on the
                                        // isAdded check above, which ensures the fragment is
                                        // attached to an activity.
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
                        // With fewer than three blogs the unused slots are reset to the mask
                        // placeholder and empty text. This keeps content from an earlier load from
                        // lingering. For example, 2 blogs leaves slot 3 masked.
                        if (res.data?.size!! == 1) {
                            // An empty model makes Glide show only the placeholder, so the slot
                            // shows the mask drawable.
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


                        // Cleared before refilling, so repeated loads replace the list instead of
                        // appending duplicates.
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

                            // BlogData_input takes its fields by position. This order
                            // (description, image, url, category, time, title, date, id) must
                            // match its constructor, since most are likely the same type and a
                            // swap would compile silently.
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

                        // The rebuilt list is shared through MyApplication so other screens read
                        // the same blogs.
                        MyApplication.setBlogs1(blogs1)

                        if (ISBLOGAVILABLE) {
                            if (blogs1.size > 0) {
                                // Matches on blogID against BLOGID. If several blogs share the id,
                                // only the first is opened.
                                var bookingslist = blogs1.filter {
                                    it.blogID == BLOGID
                                }
                                if (bookingslist.isNotEmpty()) {

                                    callBlogsViewFragment(
                                        bookingslist[0].blogDescription,
                                        bookingslist[0].blogTitle,
                                        bookingslist[0].blogID

                                    )


                                }


                            }
                        }


                    } else {
                        // An empty list resets all three slots and empties blogs1. In this branch
                        // blogs1 is not passed to MyApplication.setBlogs1.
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

}
