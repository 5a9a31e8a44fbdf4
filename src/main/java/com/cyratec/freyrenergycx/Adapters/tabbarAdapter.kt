/*
 * Supplies the fragments for a tabbed pager, creating a new fragment for each tab position and
 * giving it the matching blog, video or testimonial lists. Each pair of lists goes into a Bundle
 * under fixed keys. That Bundle becomes the fragment's arguments and is also passed to the
 * fragment's getArugs, so the keys used here must match the ones each fragment reads.
 * FragmentStatePagerAdapter calls getItem when it needs a page and getCount to learn how many
 * pages there are.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.cyratec.freyrenergycx.Activities.blogs_fragment
import com.cyratec.freyrenergycx.Activities.testimonials_fragment
import com.cyratec.freyrenergycx.Activities.videos_fragment
import com.cyratec.freyrenergycx.Fragments.SPCCaseStudy_Fragment
import com.cyratec.freyrenergycx.Model.BlogData_input
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.Model.Testimonials_input
import com.cyratec.freyrenergycx.Model.VideoData_input

import java.util.ArrayList

class tabbarAdapter(private val myContext: Context, fm: FragmentManager, internal var totalTabs: Int,
                    private val blogs: ArrayList<Blogs_input>,
                    private val videos: ArrayList<Blogs_input>,
                    private val testimonials: ArrayList<Blogs_input>,
                    private val blogs1: ArrayList<BlogData_input>,
                    private val videos1: ArrayList<VideoData_input>,
                    private val testimonials1: ArrayList<Testimonials_input>
                    ) : FragmentStatePagerAdapter(fm) {

    // this is for fragment tabs
    override fun getItem(position: Int): Fragment {


        // Positions 0, 1 and 3 carry data. Position 2 gets SPCCaseStudy_Fragment with no
        // arguments. Any position above 3, which can only happen when totalTabs exceeds 4, falls
        // back to a videos_fragment with no arguments.
        return when (position) {
            0 -> {
                val blogs_fragment = blogs_fragment()
                val bundle=Bundle()
                bundle.putParcelableArrayList("bundle",blogs)
                bundle.putParcelableArrayList("blogs1",blogs1)
                blogs_fragment.arguments=bundle
                blogs_fragment.getArugs(bundle)
                blogs_fragment

            }
            1 -> {
                val videos_fragment =videos_fragment()
                val bundle=Bundle()
                bundle.putParcelableArrayList("videos",videos)
                bundle.putParcelableArrayList("videos1",videos1)
                videos_fragment.arguments=bundle
                videos_fragment.getArugs(bundle)


                videos_fragment

            }
            2 -> {
                SPCCaseStudy_Fragment()

            }
            3 -> {
                val testimonials_fragment = testimonials_fragment()
                val bundle=Bundle()
                bundle.putParcelableArrayList("Testimonials",testimonials)
                bundle.putParcelableArrayList("Testimonials1",testimonials1)
                testimonials_fragment.arguments=bundle
                testimonials_fragment.getArugs(bundle)
                testimonials_fragment

            }

            else -> return videos_fragment()
        }
    }

    // this determines the number of tabs
    override fun getCount(): Int {
        // Pages are numbered from 0 to totalTabs minus 1, so a value of 4 matches the cases in
        // getItem exactly.
        return totalTabs
    }
}
