/*
 * Supplies the pages of a tabbed project tracker through FragmentStatePagerAdapter. The caller
 * passes the arrays of in-review, in-progress, installed and draft projects along with a tab
 * count. getItem builds a new fragment for a position and hands it one of those arrays in its
 * arguments Bundle under a fixed key, which that fragment reads back. The number of pages is
 * whatever totalTabs holds, not the number of arrays.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cyratec.freyrenergycx.Fragments.InReviewDetails_Fragment
import com.cyratec.freyrenergycx.Fragments.SPC_Project_drafts
import com.cyratec.freyrenergycx.Fragments.SPC_Project_inprogress
import com.cyratec.freyrenergycx.Fragments.SPC_Project_installed
import com.cyratec.freyrenergycx.Model.Draft
import com.cyratec.freyrenergycx.Model.InProgress
import com.cyratec.freyrenergycx.Model.InstalledProjects
import java.io.Serializable

class TrackProjectsTabbar(
    private val myContext: Context,
    fm: FragmentManager,
    internal var totalTabs: Int, private val installed: Array<InstalledProjects>?, private val inReview: Array<InProgress?>?, private val inProgress: Array<InProgress?>?, private val drafts: Array<Draft>?): FragmentStatePagerAdapter(fm) {

    /**
     * Tab order is fixed: 0 in review, 1 in progress, 2 installed, 3 drafts. The key written here
     * must match the key the target fragment reads, and a null array is stored as null.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {


            0 -> {
                val fragment = InReviewDetails_Fragment()
                val bundle = Bundle()
                bundle.putSerializable("inReview", inReview)
                fragment.arguments = bundle
                return fragment
            }
            1 -> {
                val projectInprogress = SPC_Project_inprogress()
                val bundle = Bundle()
                bundle.putSerializable("inProgress", inProgress)
                projectInprogress.arguments = bundle
                return projectInprogress
            }
            2 -> {
                val projectInstalled = SPC_Project_installed()
                val bundle = Bundle()
                bundle.putSerializable("installed", installed as Serializable?)
                projectInstalled.arguments = bundle
                return projectInstalled
            }
            3 -> {
                val projectDrafts = SPC_Project_drafts()
                val bundle = Bundle()
                bundle.putSerializable("drafts", drafts)
                projectDrafts.arguments = bundle
                return projectDrafts
            }



            else -> return SPC_Project_installed()
        }
    }

    override fun getCount(): Int {
        return totalTabs
    }
}
