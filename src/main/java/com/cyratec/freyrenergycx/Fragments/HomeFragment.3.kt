package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyratec.freyrenergycx.Activities.Blogs_WebFragment
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_LanguageChange_Activity
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SPC_Notification
import com.cyratec.freyrenergycx.Utils.Constants
import java.util.Locale

class HomeFragment : Fragment(), OnProjectInterface {

    private lateinit var viewModel: MainViewModel
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var prefs: SharedPreferences? = null
    private var BLOGID: String? = null
    private var ISBLOGAVILABLE = false
    private var ISCASESTUDYAVILABLE = false
    private var userType = ""

    companion object {
        @JvmStatic
        fun newInstance() =
            HomeFragment().apply {
                // The empty bundle makes arguments non-null even though nothing is passed.
                arguments = Bundle().apply {}
            }
    }

    // Click handlers wired up in onActivityCreated.
    private fun openFirstBlog(fragment: HomeFragment, activity: SPC_Home_Activity, view: View) {
        // Index 0 is read only when the list is non-empty. The second and third handlers need at
        // least 2 and 3 entries.
        if (fragment.blogs1.size != 0) {
            if (fragment.blogs1.get(0).blogDescription?.isNotEmpty()!!) {
                // If the first description entry is null, the url becomes a single space rather
                // than null. The id, url and title are set before Blogs_WebFragment starts.
                MyApplication.blogurl = fragment.blogs1.get(0).blogDescription?.get(0) ?: " "
                MyApplication.blogID = fragment.blogs1.get(0).blogID.toString()
                MyApplication.blogTitle = fragment.blogs1.get(0).blogTitle.toString()
                val gotourl = Intent(activity, Blogs_WebFragment::class.java)
                fragment.startActivity(gotourl)
            }
        }
    }


    private fun openSecondBlog(fragment: HomeFragment, activity: SPC_Home_Activity, view: View) {
        if (fragment.blogs1.size >= 2) {
            if (fragment.blogs1.get(1).blogDescription?.isNotEmpty()!!) {
                MyApplication.blogurl = fragment.blogs1.get(1).blogDescription?.get(0) ?: " "
                MyApplication.blogID = fragment.blogs1.get(1).blogID.toString()
                MyApplication.blogTitle = fragment.blogs1.get(1).blogTitle.toString()
                val gotourl = Intent(activity, Blogs_WebFragment::class.java)
                fragment.startActivity(gotourl)
            }

        }
    }

    private fun openThirdBlog(fragment: HomeFragment, activity: SPC_Home_Activity, view: View) {
        if (fragment.blogs1.size >= 3) {
            if (fragment.blogs1.get(2).blogDescription?.isNotEmpty()!!) {
                MyApplication.blogurl = fragment.blogs1.get(2).blogDescription?.get(0) ?: " "
                MyApplication.blogID = fragment.blogs1.get(2).blogID.toString()
                MyApplication.blogTitle = fragment.blogs1.get(2).blogTitle.toString()
                val gotourl = Intent(activity, Blogs_WebFragment::class.java)
                fragment.startActivity(gotourl)
            }
        }
    }

    private fun onAlertClick(fragment: HomeFragment, view: View) {
        fragment.showAlert()
    }

    private fun onMenuTabClick(fragment: HomeFragment, view: View) {
        fragment.menutabSelection()
    }

    /**
     * This behaves exactly like onMenuTabClick.
     */
    private fun onMenuTabClickAgain(fragment: HomeFragment, view: View) {
        fragment.menutabSelection()
    }

    private fun onMediaTabClick(fragment: HomeFragment, view: View) {
        try {
            // The tab index is set before the media fragment is added, and any exception from
            // either step is only printed.
            MyApplication.tabselection = "2"
            fragment.mediaFragmentSelection()
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    private fun onAmcClick(fragment: HomeFragment, view: View) {
        fragment.annualMainataniceContractAlert()
    }

    private fun onFinanceClick(fragment: HomeFragment, view: View) {
        fragment.selectedFinanceOptions()
    }

    private fun onRefreshLayout(fragment: HomeFragment) {
        fragment.refreshTheLayout()
    }


    private fun openlanguageactivity() {
        val openAnimIntent = Intent(
            activity?.applicationContext,
            SPC_LanguageChange_Activity::class.java
        )
        startActivity(openAnimIntent)
        // This must come right after startActivity so the slide-up animation applies to that
        // launch.
        activity?.overridePendingTransition(R.anim.language_change_slideup, R.anim.stay)
    }

    // Toggles the stored language between English and Hindi and restarts MainActivity.
    private fun laguageChange() {
        val editor: SharedPreferences.Editor? = prefs?.edit()
        val languageChange = prefs?.getString(Constants.LANGUAGECHANGE, "en")
        if (languageChange == Constants.ENGLISH) {
            editor?.putString(Constants.LANGUAGECHANGE, Constants.HINDI)
            // commit() writes synchronously, so the new language is on disk before MainActivity
            // starts and reads it.
            editor?.commit()
            setAppLocale(Constants.HINDI)
            mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
            val bundle = Bundle()
            bundle.putString("HindiLanguage", "User Selected Hindi Language")
            mFirebaseAnalytics?.logEvent("HindiLanguage", bundle)
            val i = Intent(activity?.applicationContext, MainActivity::class.java)
            // Only the switch to Hindi clears the task and logs an analytics event. The switch
            // back to English starts MainActivity on top of the existing stack.
            activity?.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        } else if (languageChange == Constants.HINDI) {
            editor?.putString(Constants.LANGUAGECHANGE, Constants.ENGLISH)
            editor?.commit()
            setAppLocale(Constants.ENGLISH)
            activity?.startActivity(Intent(activity?.applicationContext, MainActivity::class.java))
        }
    }

    fun setAppLocale(localeCode: String) {
        // Sets the JVM default locale and builds a configuration for the code, using setLocale on
        // API 24+ and the older locale field below it. Any exception is printed and swallowed, so
        // a failure here never stops the restart in laguageChange.
        try {
            val locale = Locale(localeCode)
            Locale.setDefault(locale)
            val configuration = Configuration()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
            }
            else{
                configuration.locale = locale
            }
            val resources: Resources? = activity?.applicationContext?.resources
            resources?.displayMetrics
            activity?.getApplicationContext()?.createConfigurationContext(configuration)
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    private fun viewVisibility() {
        // Each branch reveals only the rows for that user type. Any other value, including the
        // initial empty userType, leaves the layout's own visibility untouched.
        if (userType == Constants.CLIENT_GUEST) {
            // The !! calls throw if the view is not created yet or an id is missing from the
            // inflated layout, so this must run after onCreateView.
            view?.findViewById<RelativeLayout>(R.id.layout1)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout10)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout4)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout9)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout5)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout7)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout11)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout12)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.gosolar_layout)!!.setVisibility(View.INVISIBLE)
            view?.findViewById<TextView>(R.id.gosolar_txt)!!.text = getResources().getString(R.string.gosolor)

        }
        else if (userType == Constants.CLIENT_USER) {
            view?.findViewById<RelativeLayout>(R.id.layout2)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout10)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout4)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout9)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout5)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout7)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout11)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout12)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.gosolar_layout)!!.setVisibility(View.INVISIBLE)
            view?.findViewById<TextView>(R.id.getsolarbysunpro_txt)!!.text = getResources().getString(R.string.get_solar_powered_by_cyratec)
        }
        else if (userType == Constants.CLIENT_PROJECT) {
            view?.findViewById<RelativeLayout>(R.id.layout3)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout10)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.amc_rlayout)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout6)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout7)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout12)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout9)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.layout8)!!.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout>(R.id.llayout11)!!.setVisibility(View.VISIBLE)
        }
    }

    private fun mediaFragmentSelection() {
        val fragment1: Fragment = SPC_MediaFragment()
        val fm: FragmentManager? = getFragmentManager()
        val fragmentTransaction: FragmentTransaction? = fm?.beginTransaction()
        if (fragmentTransaction != null) {
            // add() rather than replace() keeps this fragment underneath, and the back stack entry
            // lets Back remove the media page.
            fragmentTransaction.add(R.id.frame1, fragment1, Constants.MEDIA_PAGE)
                    ?.addToBackStack(null)
            fragmentTransaction.commit()
            // tab1 holds each tag at most once, however many times the page is opened.
            if (!viewModel.tab1.contains(Constants.MEDIA_PAGE)) {
                viewModel.tab1.add(Constants.MEDIA_PAGE)
            }
        }
    }

    private fun menutabSelection() {
        // This throws ClassCastException unless the host is SPC_Home_Activity. Selecting the item
        // routes through the bottom bar just as a tap would.
        var bootomnavBar = (activity as SPC_Home_Activity).findViewById<BottomNavigationView>(R.id.bnvHome)
        bootomnavBar.setSelectedItemId(R.id.bottom_calculations)
    }

    private fun getQuoteTabSelection() {
        (activity as SPC_Home_Activity).getQuoteSlideup()
    }


    private fun notificationScreen() {
        val fragment1: Fragment = SPC_Notification()
        val fm: FragmentManager? = getFragmentManager()
        val fragmentTransaction: FragmentTransaction? = fm?.beginTransaction()

        // This uses the same add-plus-back-stack pattern as the media page, tagged "notification".
        fragmentTransaction?.add(R.id.frame1, fragment1, "notification")
                ?.addToBackStack(null)
        fragmentTransaction?.commit()
        // Repeated opens do not add a second "notification" entry to tab1.
        if (!viewModel.tab1.contains("notification")) {
            viewModel.tab1.add("notification")
        }
    }


    fun showGuestDeeplink(){
        val activity = getActivity() as SPC_Home_Activity
        // Both values come from the host activity's launch intent. Without a DEEPLINK extra,
        // nothing happens.
        val type = activity.getIntent().getStringExtra(Constants.DEEPLINK)
        val param = activity.getIntent().getStringExtra(Constants.PARAM)
        if (type != null) {
            // Blog and case-study links only record flags and BLOGID here for later use. Videos
            // and testimonials both go to callYoutubeApi.
            if (param == Constants.BLOGS) {
                ISBLOGAVILABLE = true
                BLOGID = type
            } else if (param == Constants.VIDEOS) {
                callYoutubeApi(type.toString())
            } else if (param == Constants.TESTIMONIALS) {
                callYoutubeApi(type.toString())
            } else if (param == Constants.CASESTUDIES) {
                ISCASESTUDYAVILABLE = true
                BLOGID = type
            } else if (param == Constants.FINANCE) {
                selectedFinanceOptions()
            } else if (param == Constants.QUOTE) {
                // The match is exact and case-sensitive. Guests get the alert instead of the quote
                // slide-up.
                if (userType.equals(Constants.CLIENT_GUEST, ignoreCase = false)) {
                    showAlert()
                } else {
                    getQuoteTabSelection()
                }
            }
        }
    }
}
