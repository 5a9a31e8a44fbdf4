package com.cyratec.freyrenergycx.Fragments

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_ReferEarn_Activity
import com.cyratec.freyrenergycx.Activities.SPC_guestemailus_Activity
import com.cyratec.freyrenergycx.Activities.Utils.YoutubeIframe
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

/**
 * Home screen. Every listener is wired in onActivityCreated, so the view must already exist, and
 * the host must be SPC_Home_Activity or the cast further down throws.
 */
class HomeFragment : Fragment(), OnProjectInterface {

    private lateinit var viewModel: MainViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.profile_name_txt).text = MyApplication.userName
        requireView().findViewById<TextView>(R.id.profile_name_txt_3).text = MyApplication.userName
        // The view model is scoped to the activity, so its tab1 list is shared with other
        // fragments in the same host. It throws if the fragment is no longer attached.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }
                ?: throw Exception("Invalid Activity")

        viewVisibility()
        // Below API 26 the three translate icons are hidden. INVISIBLE keeps their layout space,
        // so the headers do not shift.
        if (Build.VERSION.SDK_INT < 26) {
            requireView().findViewById<ImageView>(R.id.translate).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.translate2).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.translate3).visibility = View.INVISIBLE
        }

        // This local shadows the fragment's activity property. The listeners below capture this
        // cast reference.
        val activity = activity as SPC_Home_Activity
        if (activity.intent.getBooleanExtra(Constants.KNOWLEDGECENTER, false)) {
            // The no-argument Handler posts to the current thread's looper. mediaFragmentSelection
            // runs once, 2000 ms after setup, only when the launching intent asked for it.
            Handler().postDelayed({ mediaFragmentSelection() }, 2000)
        }

        // If any view lookup in a try block fails, the listeners after it in that same block are
        // skipped and only the message is printed.
        try {
            requireView().findViewById<Button>(R.id.blogaArticle_btn).setOnClickListener {
                MyApplication.tabselection = "0"
                mediaFragmentSelection()
            }

        } catch (e: Exception) {
            println(e.localizedMessage)
        }

        try {
            requireView().findViewById<Button>(R.id.exploreVideos_btn).setOnClickListener {
                MyApplication.tabselection = "1"
                mediaFragmentSelection()
            }
            requireView().findViewById<ImageView>(R.id.translate).setOnClickListener { openlanguageactivity() }
            requireView().findViewById<ImageView>(R.id.translate2).setOnClickListener { openlanguageactivity() }
            requireView().findViewById<ImageView>(R.id.translate3).setOnClickListener { openlanguageactivity() }
        } catch (e: Exception) {
            println(e.localizedMessage)
        }

        try {
            requireView().findViewById<Button>(R.id.testimonials_btn).setOnClickListener {
                MyApplication.tabselection = "3"
                mediaFragmentSelection()
            }
            requireView().findViewById<Button>(R.id.featuredcontent_btn).setOnClickListener {
                MyApplication.tabselection = "1"
                mediaFragmentSelection()
            }
        } catch (e: Exception) {
            println(e.localizedMessage)
        }

        requireView().findViewById<RelativeLayout>(R.id.callus_btn).setOnClickListener {
            val factory = LayoutInflater.from(context)
            val deleteDialogView = factory.inflate(R.layout.phone_alert, null)
            // deleteDialog stays null when the fragment has no context. Both dialog buttons then
            // do nothing.
            val deleteDialog: AlertDialog? = context?.let {
                AlertDialog.Builder(it)
                        .setView(deleteDialogView)
                        .show()
            }
            // Clears the default dialog frame so only phone_alert's own background shows.
            deleteDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            deleteDialogView.findViewById<RelativeLayout>(R.id.no_btn).setOnClickListener { deleteDialog?.dismiss() }
            deleteDialogView.findViewById<RelativeLayout>(R.id.exit_btn).setOnClickListener {
                if (deleteDialog != null) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in. If no app
                        // can handle it, the exception is swallowed and the dialog stays open,
                        // because dismiss comes after startActivity.
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = Uri.parse("tel:" + MyApplication.phoneNumber)
                        startActivity(callIntent)
                        deleteDialog.dismiss()
                    } catch (ignored: Exception) {
                    }

                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.emailus_btn).setOnClickListener {
            val emailusFragment = SPC_guestemailus_Activity()
            // add, not replace, so the home content stays underneath frame1. Back pops the email
            // screen.
            fragmentManager?.beginTransaction()?.add(R.id.frame1, emailusFragment, "emailus")?.addToBackStack(null)
                    ?.commit()
            // Records the "emailus" tag at most once, however many times the button is tapped.
            if (!viewModel.tab1.contains("emailus")) {
                viewModel.tab1.add("emailus")
            }
        }
        // Selecting the bottom navigation item runs its selection listener as if the user had
        // tapped it.
        requireView().findViewById<RelativeLayout>(R.id.chatus_btn).setOnClickListener { activity.findViewById<BottomNavigationView>(R.id.bnvHome).setSelectedItemId(R.id.chat) }


        requireView().findViewById<Button>(R.id.seeall_projects).setOnClickListener { activity.findViewById<BottomNavigationView>(R.id.bnvHome).setSelectedItemId(R.id.track) }

        requireView().findViewById<ImageView>(R.id.bell).setOnClickListener { notificationScreen() }
        requireView().findViewById<ImageView>(R.id.user_notification_imag).setOnClickListener { notificationScreen() }
        requireView().findViewById<RelativeLayout>(R.id.projectnoti_layout).setOnClickListener { notificationScreen() }
        requireView().findViewById<RelativeLayout>(R.id.freequoterlayout).setOnClickListener { showAlert() }

        requireView().findViewById<RelativeLayout>(R.id.gosolar_layout).setOnClickListener {
            // Guests get the quote alert instead of the quote tab.
            if (userType == Constants.CLIENT_GUEST) {
                showAlert()
            } else {
                getQuoteTabSelection()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.sharenow_rlayout).setOnClickListener { startActivity(Intent(activity, SPC_ReferEarn_Activity::class.java)) }
        requireView().findViewById<RelativeLayout>(R.id.freequote_user_layout).setOnClickListener { getQuoteTabSelection() }

        requireView().findViewById<RelativeLayout>(R.id.videos_layout1).setOnClickListener {
            // The size check guards index 0 only.
            if (normalVideos.size != 0) {
                try {
                    val intent = Intent(activity, YoutubeIframe::class.java)
                    intent.putExtra(Constants.YOUTUBE_VIDEOID, normalVideos[0].videoId)
                    startActivity(intent)
                } catch (ignored: Exception) {
                    println("youtube not avialble")
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.videos_layout2).setOnClickListener {
            if (normalVideos.size != 0) {
                try {
                    val intent = Intent(activity, YoutubeIframe::class.java)
                    // With a single video, index 1 throws. The same catch absorbs that and prints
                    // the YouTube message.
                    intent.putExtra(Constants.YOUTUBE_VIDEOID, normalVideos[1].videoId)
                    startActivity(intent)
                } catch (ignored: Exception) {
                    println("youtube not avialble")
                }
            }

        }
        requireView().findViewById<RelativeLayout>(R.id.blog_layout1).setOnClickListener {
            MyApplication.tabselection = "1"
            mediaFragmentSelection()
        }
        requireView().findViewById<RelativeLayout>(R.id.blog_layout2).setOnClickListener {
            MyApplication.tabselection = "0"
            mediaFragmentSelection()
        }
        requireView().findViewById<RelativeLayout>(R.id.blog_layout3).setOnClickListener {
            MyApplication.tabselection = "2"
            mediaFragmentSelection()
        }


        requireView().findViewById<ImageView>(R.id.profile_img1).setOnClickListener {
            MyApplication.tabselection = "2"
            openlanguageactivity()
        }
        requireView().findViewById<ImageView>(R.id.profile_img2).setOnClickListener {
            MyApplication.tabselection = "2"
            openlanguageactivity()
        }
        requireView().findViewById<ImageView>(R.id.llout3_profile_img).setOnClickListener {
            MyApplication.tabselection = "2"
            openlanguageactivity()
        }

        requireView().findViewById<RelativeLayout>(R.id.casestudy_rlayout).setOnClickListener {
            MyApplication.tabselection = "4"
            mediaFragmentSelection()
        }


        requireView().findViewById<RelativeLayout>(R.id.regisiter_btn_rlayout).setOnClickListener {
            MyApplication.tabselection = "4"
            mediaFragmentSelection()
        }

        changeImageBackground()

        try {
            // Refresh reloads the background image and re-runs both tab selections, leaving
            // tabselection at "1".
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_layout).setOnRefreshListener {
                changeImageBackground()
                MyApplication.tabselection = "1"
                mediaFragmentSelection()
                getQuoteTabSelection()
            }

            requireView().findViewById<RelativeLayout>(R.id.referearnlayout).setOnClickListener {
            }

            requireView().findViewById<ImageView>(R.id.learn_more_btn).setOnClickListener {
                MyApplication.tabselection = "1"
                openlanguageactivity()
            }

        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): HomeFragment {
            // An empty Bundle is attached, so arguments is never null for fragments built here.
            val fragment = HomeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
