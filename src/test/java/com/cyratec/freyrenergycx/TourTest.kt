/*
 * Checks the guided tour shown on a guest's first home screen. The tour pager is visible at once
 * and the shown flag is already stored. Each tap on the current page moves to the next tip, which
 * appears as a popup window whose text latestTooltip reads. After the sixth tip a further tap
 * hides the pager and the tool buttons, and only then is the ads request made; a second home
 * launch shows no tour.
 */
package com.cyratec.freyrenergycx

import android.view.View
import android.view.WindowManagerGlobal
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A4 the guided tour on the first home screen. */
@RunWith(RobolectricTestRunner::class)
class TourTest {
    @Before
    fun setUp() {
        AppTest.setUp()
    }

    @Test
    fun firstHomeOpenStepsThroughTheTourOnce() {
        MyApplication.userType = Constants.CLIENT_GUEST
        MyApplication.userName = "Guest"
        // Calls made before this launch are dropped from the later checks, so only this home
        // screen's requests count.
        val calls = AppTest.server.calls.size
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        val pager = home.findViewById<ViewPager2>(R.id.viewpager)
        assertEquals(View.VISIBLE, pager.visibility)
        // The flag is already true right after launch, before the tour is finished.
        assertTrue(Returning.prefs.getBoolean(Constants.ISTOOLTIPSHOWN, false))
        val tips = listOf("Home: your dashboard", "Track your projects here", "Get a free quote here", "Chat with us here",
            "Quick actions", "Your menu and settings")
        assertTrue(AppTest.waitFor { latestTooltip() == tips[0] })
        // Steps 1 to 5 each tap the current page and expect the pager at that index with its
        // matching tip.
        for (step in 1..5) {
            page(pager).performClick()
            assertTrue("step $step: ${latestTooltip()}", AppTest.waitFor { latestTooltip() == tips[step] })
            assertEquals(step, pager.currentItem)
        }
        // No ads are requested while the tour is running.
        assertFalse(AppTest.server.calls.drop(calls).contains("GET /fetchAds"))
        page(pager).performClick()
        assertEquals(View.GONE, pager.visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.toolbtn_layout).visibility)
        assertTrue(AppTest.waitFor { AppTest.server.calls.drop(calls).contains("GET /fetchAds") })
        // the next home screen shows no tour
        val again = AppTest.launch(SPC_Home_Activity::class.java).get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.viewpager).visibility)
    }

    /**
     * Waits until the current page is bound, since the pager's RecyclerView may not have laid it
     * out yet.
     */
    private fun page(pager: ViewPager2): View {
        AppTest.waitFor { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem) != null }
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    /** The text of the window shown last (the tooltips are popup windows over the home screen). */
    private fun latestTooltip(): String? = HomeStart.texts(WindowManagerGlobal.getInstance().windowViews.last()).firstOrNull()
}
