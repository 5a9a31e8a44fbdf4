/*
 * Supplies the project overview, statistics and alert tabs to a ViewPager without giving them any
 * data.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cyratec.freyrenergycx.Fragments.SPC_AlertFragment
import com.cyratec.freyrenergycx.Fragments.SPC_ProjectOverviewFragment
import com.cyratec.freyrenergycx.Fragments.SPC_StatisticsFragment

class OverViewNoDataTabbar(
    private val myContext: Context,
    fm: FragmentManager,
    internal var totalTabs: Int

) : FragmentPagerAdapter(fm) {
    /**
     * Positions 0 to 2 map to fixed fragments. Any other position, reachable when totalTabs is
     * above 3, gets another project overview fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> {
                SPC_ProjectOverviewFragment()
            }
            1 -> {
                SPC_StatisticsFragment()
            }

            2 -> {
                SPC_AlertFragment()
            }

            else -> {
                SPC_ProjectOverviewFragment()
            }

        }

    }
    override fun getCount(): Int {
        return totalTabs
    }

}
