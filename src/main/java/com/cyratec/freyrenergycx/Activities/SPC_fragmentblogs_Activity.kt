/*
 * Shows a portrait screen with Blogs, Videos and Testimonials tabs over a ViewPager whose pages
 * come from tabbarAdapter. onCreate reads the shared data lists and the starting tab from fields
 * on MyApplication, builds the adapter, picks the first page shown, and then links pager swipes
 * and tab taps both ways. The toolbar's up arrow closes the activity.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyratec.freyrenergycx.Adapters.tabbarAdapter
import com.cyratec.freyrenergycx.Model.BlogData_input
import com.cyratec.freyrenergycx.Model.Blogs_input
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Testimonials_input
import com.cyratec.freyrenergycx.Model.VideoData_input
import com.cyratec.freyrenergycx.R

class SPC_fragmentblogs_Activity : AppCompatActivity() {

    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    var blogs = ArrayList<Blogs_input>()
    var videos = ArrayList<Blogs_input>()
    var testimonialslist = ArrayList<Blogs_input>()
    var blogs1 = ArrayList<BlogData_input>()
    var videos1 = ArrayList<VideoData_input>()
    var testimonialslist1 = ArrayList<Testimonials_input>()
    var value = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView, so the layout is first inflated in
        // portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.blogs_fragment_guest)
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The non-null assertions depend on setSupportActionBar having installed the toolbar on
        // the line above, so these calls must stay after it.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // These assign references, so this activity and MyApplication share the same list objects
        // rather than separate copies.
        blogs1 = MyApplication.blogs1
        videos1 = MyApplication.videos1
        testimonialslist1 = MyApplication.testimonialslist1

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Blogs"));
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Videos"));
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Testimonials"));
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL;


        // tabCount is 3 after the three addTab calls, which tells the adapter how many pages to
        // supply.
        val adapter = tabbarAdapter(this, supportFragmentManager, tabLayout!!.tabCount, blogs, videos, testimonialslist, blogs1, videos1, testimonialslist1);
        viewPager!!.adapter = adapter;
        // Only "0", "1" or "2" move the pager; any other value just prints and leaves the pager on
        // its first page.
        value = MyApplication.tabselection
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
            else -> {
                print("error")
            }
        }
        // Swipes update the selected tab, and the listener below turns tab taps into page changes.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout!!))
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

    }


}
