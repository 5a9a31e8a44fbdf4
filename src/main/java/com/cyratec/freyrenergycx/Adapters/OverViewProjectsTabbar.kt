/*
 * Supplies the overview tabs to a ViewPager. The project overview and statistics fragments receive
 * their data as Serializable Bundle arguments, while the alert tab and any position past 2 get
 * none. getCount returns totalTabs as given, so the caller decides how many of these pages exist.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cyratec.freyrenergycx.Fragments.SPC_AlertFragment
import com.cyratec.freyrenergycx.Fragments.SPC_ProjectOverviewFragment
import com.cyratec.freyrenergycx.Fragments.SPC_StatisticsFragment
import com.cyratec.freyrenergycx.Model.Overview
import com.cyratec.freyrenergycx.Model.Statistics

class OverViewProjectsTabbar(
    private val myContext: Context,
    fm: FragmentManager,
    internal var totalTabs: Int,
    private val overView: Overview,
    private val stastics: Statistics

) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> {

                val fragobj = SPC_ProjectOverviewFragment()
                var b = Bundle()
                // "overviewData" is the key under which the fragment has to read this Overview
                // back from its arguments.
                b.putSerializable("overviewData",  overView)
                fragobj.setArguments(b);
                fragobj
            }

            1 -> {
                val fragobj = SPC_StatisticsFragment()
                var b = Bundle()
                // The key is spelled "stastics", and the reading side has to use that exact
                // spelling to find the Statistics.
                b.putSerializable("stastics",  stastics)
                fragobj.setArguments(b);
                fragobj

            }

            2 -> {
                SPC_AlertFragment()
            }

            else -> SPC_ProjectOverviewFragment()

        }

    }

    override fun getCount(): Int {
        return totalTabs
    }
}
