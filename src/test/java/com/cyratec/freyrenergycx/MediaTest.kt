/*
 * Walks the knowledge centre from a guest's home screen. Its lists, detail screens and shares are
 * checked through the intents the screens start. tab opens the media page once per test via home's
 * blogs button, then selects a tab, waits until that tab's child fragment has a view, and returns
 * its list rows. started pops the next activity intent from an activity. HomeStart.shared yields
 * the shared text, whose last line holds a dynamic link that target unpacks into the content type
 * and id. The home field is shared across these helpers: tab sets it on first use, and the last
 * test sets it itself.
 */
package com.cyratec.freyrenergycx

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cyratec.freyrenergycx.Activities.Blogs_WebFragment
import com.cyratec.freyrenergycx.Activities.SPCCaseStudy_Activity
import com.cyratec.freyrenergycx.Activities.SPC_fragmentblogs_Activity
import com.cyratec.freyrenergycx.Activities.Utils.YoutubeIframe
import com.cyratec.freyrenergycx.Activities.blogs_fragment
import com.cyratec.freyrenergycx.Activities.testimonials_fragment
import com.cyratec.freyrenergycx.Activities.videos_fragment
import com.cyratec.freyrenergycx.Fragments.SPCCaseStudy_Fragment
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H1-H3: the knowledge centre's lists, reading and sharing a blog or case study, watching and sharing a video or testimonial. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    @Before
    fun setUp() {
        AppTest.setUp()
    }

    /**
     * Set by the first tab call or directly in caseStudyAndMediaScreensOpenOnTheirOwn. JUnit
     * creates a new test instance per test, so each test starts with it unset.
     */
    private lateinit var home: AppCompatActivity

    /** Home's "see all" of the blogs, then the knowledge centre's tab [tab]; the rows of that tab's list. */
    private fun tab(tab: Int, type: Class<out Fragment>, list: Int): List<View> {
        // Only the first call signs in as a guest and opens the media page. Later calls just
        // switch tabs on the same page, so a test can call tab repeatedly.
        if (!::home.isInitialized) {
            home = HomeStart.guest()
            HomeStart.fragment(home).requireView().findViewById<View>(R.id.blogaArticle_btn).performClick()
            // The media page is added asynchronously; the wait ends once the fragment with that
            // tag exists and is visible.
            AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE)?.isVisible == true }
        }
        // The !! fails the test if the media page was closed between calls.
        val media = home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE)!!.requireView()
        media.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        // The wait needs both the pager index and a created view for the requested fragment type,
        // because pages are built lazily. Rows are read only after both hold.
        AppTest.waitFor { media.findViewById<ViewPager>(R.id.viewPager).currentItem == tab && page(type) != null }
        return HomeStart.rows(page(type)!!.requireView(), list)
    }

    /**
     * Picks the first child fragment of the requested type that has a view; pager fragments that
     * exist without a view are skipped.
     */
    private fun page(type: Class<out Fragment>) = home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE)!!
        .childFragmentManager.fragments.firstOrNull { type.isInstance(it) && it.view != null }

    /**
     * nextStartedActivity removes the intent from the queue, so successive calls return successive
     * starts; the !! fails the test when nothing was started.
     */
    private fun started(from: Activity = home): Intent = shadowOf(from).nextStartedActivity!!

    /** The id and type a shared link leads to (the app's own link inside the dynamic link). */
    private fun target(shared: String): Pair<String?, String?> {
        // The dynamic link's "link" parameter is itself a URL, so it is parsed a second time
        // before its own query is read.
        val link = Uri.parse(Uri.parse(shared.lines().last()).getQueryParameter("link"))
        // The pair is (selected, id). In blogOpensAndShares, for example, the second blog yields
        // "Blogs" to "B2".
        return link.getQueryParameter("selected") to link.getQueryParameter("id")
    }

    @Test
    fun knowledgeCentreShowsEveryList() {
        val blogs = tab(0, blogs_fragment::class.java, R.id.blogArticle_recyclerview).map { text(it, R.id.blogarticle_itemTxt) }
        val loading = home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE)!!.requireView().findViewById<View>(R.id.llProgressBar)
        // Once the blogs list is filled, the media page's progress overlay must be hidden.
        assertEquals(View.GONE, loading.visibility)
        assertEquals(listOf("Is your roof ready for solar?", "How much can you save?", "Five maintenance tips", "Subsidies for home solar"), blogs)
        val videos = tab(1, videos_fragment::class.java, R.id.videos_recyclerview).map { text(it, R.id.blogarticle_itemTxt) }
        assertEquals(listOf("How rooftop solar works", "Caring for your panels", "Reading your energy report", "Net metering explained"), videos)
        val cases = tab(2, SPCCaseStudy_Fragment::class.java, R.id.caseStudy_recyclerview).map { text(it, R.id.blogarticle_itemTxt) }
        assertEquals(listOf("A 100 kW factory roof", "A school that runs on sunshine"), cases)
        val people = tab(3, testimonials_fragment::class.java, R.id.testimonials_recyclerview).map { text(it, R.id.profile_name_txt) }
        assertEquals(listOf("Anil Reddy, Home owner", "Farah Khan, Principal", "Suresh Rao, Plant manager"), people)
        // back leaves the knowledge centre for home
        home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE)!!.requireView().findViewById<View>(R.id.media_back_btn).performClick()
        // Back removes the media page fragment, so its tag no longer resolves.
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(Constants.MEDIA_PAGE) == null }
        assertTrue(HomeStart.fragment(home).isVisible)
    }

    @Test
    fun blogOpensAndShares() {
        val rows = tab(0, blogs_fragment::class.java, R.id.blogArticle_recyclerview)
        // Row index 1 is "How much can you save?", which is why the share text starts with that
        // title and the id is B2.
        rows[1].performClick()
        val intent = started()
        assertEquals(Blogs_WebFragment::class.java.name, intent.component!!.className)
        // The intent from the row click is launched as-is, so the screen renders exactly what the
        // list passed.
        val blog = AppTest.launch(Blogs_WebFragment::class.java, intent).get()
        assertEquals("Blogs", text(blog.window.decorView, R.id.blogstitle_txt))
        // lastLoadData is the HTML body handed to the WebView, so the article text must be in it.
        assertTrue(shadowOf(blog.findViewById<WebView>(R.id.blog_webview)).lastLoadData.data.contains("Each kilowatt makes about 120 units"))
        blog.findViewById<View>(R.id.shareimg_layout).performClick()
        val text = HomeStart.shared(blog)
        // The text doubles as the assertion message, so a failure shows the whole share text.
        assertTrue(text, text.startsWith("How much can you save?\n"))
        assertEquals("Blogs" to "B2", target(text))
        // the row's own share icon
        rows[3].findViewById<View>(R.id.blogshare_img_layout).performClick()
        // A share from a list row is started from home, not from a blog screen.
        assertEquals("Blogs" to "B4", target(HomeStart.shared(home)))
    }

    @Test
    fun caseStudyOpensAndShares() {
        val rows = tab(2, SPCCaseStudy_Fragment::class.java, R.id.caseStudy_recyclerview)
        rows[0].performClick()
        // Case studies open in the same Blogs_WebFragment; only the title and content differ.
        val study = AppTest.launch(Blogs_WebFragment::class.java, started()).get()
        assertEquals("Case Studies", text(study.window.decorView, R.id.blogstitle_txt))
        assertTrue(shadowOf(study.findViewById<WebView>(R.id.blog_webview)).lastLoadData.data.contains("Rao Textiles cut its daytime grid use"))
        study.findViewById<View>(R.id.shareimg_layout).performClick()
        // Case-study links carry Constants.CASESTUDIES as their type, unlike the literal "Blogs"
        // and "Videos".
        assertEquals(Constants.CASESTUDIES to "CS1", target(HomeStart.shared(study)))
        rows[1].findViewById<View>(R.id.blogshare_img_layout).performClick()
        val text = HomeStart.shared(home)
        assertTrue(text, text.startsWith("A school that runs on sunshine\n"))
        assertEquals(Constants.CASESTUDIES to "CS2", target(text))
    }

    @Test
    fun videoPlaysAndShares() {
        val rows = tab(1, videos_fragment::class.java, R.id.videos_recyclerview)
        rows[2].performClick()
        val player = started()
        // A video row starts an ACTION_VIEW intent with a "video_id" extra rather than the in-app
        // player; row index 2 maps to vid003.
        assertEquals(Intent.ACTION_VIEW, player.action)
        assertEquals("vid003", player.getStringExtra("video_id"))
        rows[0].findViewById<View>(R.id.videoshare_img_layout).performClick()
        val text = HomeStart.shared(home)
        assertTrue(text, text.startsWith("How rooftop solar works\n"))
        assertEquals("Videos" to "vid001", target(text))
        // home's video cards and featured carousel open the in-app player
        tab(0, blogs_fragment::class.java, R.id.blogArticle_recyclerview)
        // The tab call above guarantees home is set and the media page is on top; popping the back
        // stack returns to home's own fragment.
        home.supportFragmentManager.popBackStackImmediate()
        val view = HomeStart.fragment(home).requireView()
        view.findViewById<View>(R.id.videos_layout2).performClick()
        // Home's second video card opens the in-app player keyed by Constants.YOUTUBE_VIDEOID, not
        // the "video_id" extra the list uses.
        assertEquals("vid004", started().getStringExtra(Constants.YOUTUBE_VIDEOID))
        // The second featured card (index 1) carries vid002.
        HomeStart.rows(view, R.id.featured_recyclerview)[1].findViewById<View>(R.id.color_rv).performClick()
        val iframe = started()
        assertEquals(YoutubeIframe::class.java.name, iframe.component!!.className)
        assertEquals("vid002", iframe.getStringExtra(Constants.YOUTUBE_VIDEOID))
        assertTrue(AppTest.launch(YoutubeIframe::class.java, iframe).get().window.decorView.isShown)
    }

    @Test
    fun testimonialPlaysAndShares() {
        val rows = tab(3, testimonials_fragment::class.java, R.id.testimonials_recyclerview)
        rows[2].findViewById<View>(R.id.playVideo_btn).performClick()
        val player = started()
        assertEquals(YoutubeIframe::class.java.name, player.component!!.className)
        assertEquals("tst003", player.getStringExtra(Constants.YOUTUBE_VIDEOID))
        val page = AppTest.launch(YoutubeIframe::class.java, player).get().findViewById<WebView>(R.id.youtube_webview)
        // The player writes an embed iframe for the testimonial id into HTML loaded with a base
        // URL.
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("src=\"https://www.youtube.com/embed/tst003\""))
        rows[0].findViewById<View>(R.id.testimonialShare_img_layout).performClick()
        val text = HomeStart.shared(home)
        assertTrue(text, text.startsWith("Anil's rooftop\n"))
        assertEquals("Testimonials" to "tst001", target(text))
        // a written testimonial has no video to share
        rows[1].findViewById<View>(R.id.testimonialShare_img_layout).performClick()
        // The condition never holds, so the app simply runs for the wait's full length before the
        // check below.
        AppTest.waitFor(2) { false }
        // A written testimonial's share icon starts nothing, so the queue is empty.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun caseStudyAndMediaScreensOpenOnTheirOwn() {
        // The token is set before the standalone case-study screen is launched, which then loads
        // its list.
        MyApplication.token = "seed-token-ravi"
        val studies = AppTest.launch(SPCCaseStudy_Activity::class.java).get()
        AppTest.waitFor { studies.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.caseStudy_recyclerview).adapter != null }
        assertEquals(listOf("A 100 kW factory roof", "A school that runs on sunshine"),
            HomeStart.rows(studies.window.decorView, R.id.caseStudy_recyclerview).map { text(it, R.id.blogarticle_itemTxt) })
        home = HomeStart.guest()
        // tabselection "0" makes the standalone media screen open on the blogs tab, which the wait
        // below looks for.
        MyApplication.tabselection = "0"
        val media = AppTest.launch(SPC_fragmentblogs_Activity::class.java).get()
        AppTest.waitFor { media.supportFragmentManager.fragments.any { it is blogs_fragment && it.view != null } }
        val blogs = media.supportFragmentManager.fragments.first { it is blogs_fragment }.requireView()
        // The standalone screen shows the same four blogs as the tab inside home.
        assertEquals(4, HomeStart.rows(blogs, R.id.blogArticle_recyclerview).size)
    }
}
