package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.cyratec.freyrenergycx.Activities.Blogs_WebFragment
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date

public class HomeFragment : Fragment(), OnProjectInterface {
    private var ISCASESTUDYAVILABLE = false
    private var ISBLOGAVILABLE = false
    private var BLOGID: String? = null
    private var userType: String = ""
    private val validateResponse = ValidateResponse()

    // Routes the deep link carried by the home activity's intent to the matching screen.
    fun showDeepLink() {
        // The cast throws when the fragment is detached or hosted by another activity, so call
        // this only while attached to SPC_Home_Activity.
        val activity = (activity as SPC_Home_Activity)
        val deeplink = activity.intent.getStringExtra(Constants.DEEPLINK)
        val param = activity.intent.getStringExtra(Constants.PARAM)
        // Both extras must be present. If either is missing, or the param matches no branch below,
        // nothing happens.
        if (deeplink != null && param != null) {
            if (param == Constants.BLOGS) {
                // Blogs and case studies open nothing here. They only record the flag and id, and
                // openDescriptionFragment resets BLOGID to "" once a page is opened.
                ISBLOGAVILABLE = true
                BLOGID = deeplink
            } else if (param == Constants.VIDEOS) {
                println("show deeplink method")
                callYoutubeApi(deeplink)
            } else if (param == Constants.TESTIMONIALS) {
                println("show deeplink method")
                callYoutubeApi(deeplink)
            } else if (param == Constants.CASESTUDIES) {
                ISCASESTUDYAVILABLE = true
                BLOGID = deeplink
            } else if (param == "SignUP") {
                activity.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.action_profile
            } else if (param == Constants.REFER) {
                activity.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.action_profile
            } else if (param == Constants.FINANCE) {
                selectedFinanceOptions()
            } else if (param == Constants.QUOTE) {
                // Guests get an alert instead of the quote tab.
                if (userType.equals(Constants.CLIENT_GUEST)) {
                    showAlert()
                } else {
                    getQuoteTabSelection()
                }
            } else if (param == Constants.INSTALLED) {
                showProjectSharedAlert("", "")
            } else if (param == Constants.INPROGRESS) {
                val goTo = activity.intent.getStringExtra(Constants.GOTO)
                val id = activity.intent.getStringExtra(Constants.DEEPLINK)
                // This shadows the outer param and rereads the same extra. The outer check already
                // proved it non-null, so the !! below holds.
                val param = activity.intent.getStringExtra(Constants.PARAM)
                if (goTo != null && id != null) {
                    getEachProposal(id, goTo, param!!)
                }
            } else if (param == "PaymentDetails") {
                val goTo = activity.intent.getStringExtra(Constants.GOTO)
                val id = activity.intent.getStringExtra(Constants.DEEPLINK)
                val param = activity.intent.getStringExtra(Constants.PARAM)
                if (goTo != null && id != null) {
                    getEachProposal(id, goTo, param!!)
                }
            }
        }
    }

    fun callYoutubeApi(deeplinkVal: String) {
        try {
            // The flag is set before the launch, so it stays true even when the player cannot
            // start and the exception is swallowed.
            MyApplication.ISPUSHVIEWD = true
            // Starts at 0 ms, without autoplay, in lightbox mode.
            val launcher = YouTubeStandalonePlayer.createVideoIntent(
                activity,
                MyApplication.youtube_api,
                deeplinkVal,
                0,
                false,
                true
            )
            startActivity(launcher)
        } catch (ex: Exception) {
            println("youtube is not avilable")
        }
    }

    /**
     * Passes data only through MyApplication fields. A null title or id keeps whatever value an
     * earlier call left there.
     */
    fun callBlogsViewFragment(deeplinkVal: Array<String?>?, blogTitle: String?, blogId: String?) {
        try {
            // A null array gives an empty url. An empty array throws on get(0), the catch swallows
            // it, and nothing opens.
            MyApplication.blogurl = deeplinkVal?.get(0) ?: ""
            if (blogTitle != null) {
                MyApplication.blogTitle = blogTitle
            }
            if (blogId != null) {
                MyApplication.blogID = blogId
            }
            MyApplication.blogType = Constants.BLOGS
            // The shared fields must be set before this call, since the intent carries no extras.
            openDescriptionFragment()

        } catch (ex: Exception) {
            println("BlogID Not Avilable")
        }
    }

    fun callCaseStudyFragment(
        deeplinkVal: ArrayList<String?>?,
        blogTitle: String?,
        blogId: String?
    ) {
        try {
            // A null list gives an empty url. An empty list throws on get(0) and is swallowed, so
            // nothing opens.
            MyApplication.blogurl = deeplinkVal?.get(0) ?: ""
            if (blogTitle != null) {
                MyApplication.blogTitle = blogTitle
            }
            if (blogId != null) {
                MyApplication.blogID = blogId
            }
            MyApplication.blogType = Constants.CASESTUDIES
            openDescriptionFragment()
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    fun openDescriptionFragment() {
        try {
            BLOGID = ""
            // No extras are attached; the blog or case study is described only by the
            // MyApplication fields set by the callers.
            val intent = Intent(activity, Blogs_WebFragment::class.java)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.localizedMessage
        }
    }

    /**
     * Hour buckets on the 24-hour clock: 0–11 morning, 12–16 afternoon, 17–23 evening. For
     * example, 16 gives afternoon and 17 gives evening. The afternoon branch reuses the morning
     * header and morningLayout.
     */
    private fun changeImageBackground() {
        try {
            // LocalDateTime needs API 26. Older devices fall back to Date with SimpleDateFormat in
            // the default locale and time zone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val currentDateTime = LocalDateTime.now()

                val dtf = DateTimeFormatter.ofPattern("HH")
                val formatedDate = currentDateTime.format(dtf)
                if (formatedDate.toInt() < 12) {
                    // Each !! throws when the view or that id is missing. The catch stops the
                    // rest, so views updated before the failing one keep their new values.
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header)
                    morningLayout()
                } else if (17 > formatedDate.toInt()) {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header)
                    morningLayout()
                } else {
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header_a)
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodevening)
                    eveiningLayout()
                }
            } else {
                val date = Date()
                val datetime = SimpleDateFormat("HH")
                val formatedDate: String? = datetime.format(date)
                if (formatedDate!!.toInt() < 12) {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodmorning)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header)
                    morningLayout()
                } else if (17 > formatedDate.toInt()) {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodafternoon)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header)
                    morningLayout()
                } else {
                    view?.findViewById<TextView>(R.id.greetings_txt)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<TextView>(R.id.greetings_txt_3)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<TextView>(R.id.greetings_guest)!!.text = resources.getString(R.string.goodevening)
                    view?.findViewById<ImageView>(R.id.rectangle)!!.setBackgroundResource(R.drawable.header_a)
                    eveiningLayout()
                }
            }

        } catch (e: Exception) {
            println("Layout Not found")
        }
    }

    /**
     * Only the three known user types are handled. An empty or unmatched userType leaves every
     * view unchanged.
     */
    private fun morningLayout() {
        try {
            if (userType == Constants.CLIENT_GUEST) {
                view?.findViewById<ImageView>(R.id.profile_img1)!!.setBackgroundResource(R.drawable.user_img)
                // The guest label shows the CLIENT_GUEST constant itself, not a stored user name.
                view?.findViewById<TextView>(R.id.guest_username)!!.text = validateResponse.convertNameToUpperCase(Constants.CLIENT_GUEST)
            } else if (userType == Constants.CLIENT_USER) {
                view?.findViewById<ImageView>(R.id.profile_img2)!!.setBackgroundResource(R.drawable.user_img)
                // When context is null the background is set to null rather than skipped.
                view?.findViewById<RelativeLayout>(R.id.ignite_layout_user)!!.background =
                    context?.let { ContextCompat.getDrawable(it, R.color.colorAccent) }
                view?.findViewById<TextView>(R.id.user_powerofsolar_txt1)!!.setTextColor(resources.getColor(R.color.white))
                view?.findViewById<TextView>(R.id.powerof_Solartxt)!!.setTextColor(resources.getColor(R.color.white))
                view?.findViewById<RelativeLayout>(R.id.freequote_user_layout)!!.setBackgroundResource(R.drawable.btn_gradient4)
                view?.findViewById<TextView>(R.id.free_quote_txtview)!!.setTextColor(resources.getColor(R.color.colorAccent))
                view?.findViewById<TextView>(R.id.profile_char_txt)!!.text =
                    validateResponse.convertNameToUpperCase(MyApplication.userName)

            } else if (userType == Constants.CLIENT_PROJECT) {
                view?.findViewById<ImageView>(R.id.llout3_profile_img)!!.setBackgroundResource(R.drawable.user_img)
                view?.findViewById<TextView>(R.id.profile_project_txt)!!.text =
                    validateResponse.convertNameToUpperCase(MyApplication.userName)
            }
        } catch (e: Exception) {
            println("layout not found")
        }
    }

    /**
     * This mirrors morningLayout with the evening drawables and colours. Keep the two in step when
     * adding a user type.
     */
    private fun eveiningLayout() {
        try {
            if (userType == Constants.CLIENT_GUEST) {
                view?.findViewById<ImageView>(R.id.profile_img1)!!.setBackgroundResource(R.drawable.user_img3)
                view?.findViewById<TextView>(R.id.guest_username)!!.text = validateResponse.convertNameToUpperCase(Constants.CLIENT_GUEST)
            } else if (userType == Constants.CLIENT_USER) {
                view?.findViewById<ImageView>(R.id.profile_img2)!!.setBackgroundResource(R.drawable.user_img3)
                view?.findViewById<RelativeLayout>(R.id.ignite_layout_user)!!.background =
                    context?.let { ContextCompat.getDrawable(it, R.color.white) }
                view?.findViewById<TextView>(R.id.user_powerofsolar_txt1)!!.setTextColor(resources.getColor(R.color.fontColor))
                view?.findViewById<TextView>(R.id.powerof_Solartxt)!!.setTextColor(resources.getColor(R.color.fontColor))
                view?.findViewById<RelativeLayout>(R.id.freequote_user_layout)!!.setBackgroundResource(R.drawable.btn_shadow)
                view?.findViewById<TextView>(R.id.free_quote_txtview)!!.setTextColor(Color.WHITE)
                view?.findViewById<TextView>(R.id.profile_char_txt)!!.text =
                    validateResponse.convertNameToUpperCase(MyApplication.userName)

            } else if (userType == Constants.CLIENT_PROJECT) {
                view?.findViewById<ImageView>(R.id.llout3_profile_img)!!.setBackgroundResource(R.drawable.user_img3)
                view?.findViewById<TextView>(R.id.profile_project_txt)!!.text =
                    validateResponse.convertNameToUpperCase(MyApplication.userName)
            }
        } catch (e: Exception) {
            println("Layout is notfound")
        }
    }

}
