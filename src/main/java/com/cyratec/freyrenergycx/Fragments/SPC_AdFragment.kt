/*
 * Shows a promotional ad overlay inside the home activity, with the image taken from an AdData
 * object passed in the fragment arguments. The activity's ad frame becomes visible three seconds
 * after setup, and tapping the close icon or the image removes the fragment. Tapping the image
 * also resolves the ad's deep link through Firebase Dynamic Links, logs an analytics event, and
 * passes the link's id and selected query parameters to the HomeFragment registered under the view
 * model's home tag. Setup needs SPC_Home_Activity as host, and without AdData the remaining setup
 * is skipped because that exception is caught and printed.
 */
package com.cyratec.freyrenergycx.Fragments

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Model.AdData
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class SPC_AdFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_adview, container, false)
    }

    private lateinit var viewModel: MainViewModel
    /**
     * Copied from MyApplication.userType when the activity is created; the deep-link callback
     * compares it against the client constants.
     */
    var userType:String = ""
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        // A host that is null or not SPC_Home_Activity throws here, before the try block, so this
        // failure is not caught below.
        val ac = activity as SPC_Home_Activity?
            ?: throw NullPointerException("null cannot be cast to non-null type com.cyratec.freyrenergycx.Activities.SPC_Home_Activity")
        // Scoped to the activity, so homeTag is the same value the activity's other fragments see.
        viewModel = ViewModelProviders.of(ac).get(MainViewModel::class.java)
            ?: throw Exception("Invalid Activity")

        userType = MyApplication.userType
        try {

            val relativeLayout = ac.findViewById<RelativeLayout>(R.id.adrlayout)
            relativeLayout?.startAnimation(AnimationUtils.loadAnimation(ac, R.anim.bounce))
            view!!.findViewById<ImageView>(R.id.adimage).bringToFront()
            // A click listener makes the root layout clickable, so taps on the overlay are
            // consumed instead of reaching the views underneath.
            requireView().findViewById<RelativeLayout>(R.id.adfrag_rlayout).setOnClickListener {
                println("layout is clicked")
            }
            val bundle = this.arguments
            val datas =
                bundle?.getSerializable(Constants.IMAGEPATH) as AdData?
                    ?: throw NullPointerException("null cannot be cast to non-null type com.cyratec.freyrenergycx.Model.AdData")
            // Only the first URL is loaded; an empty list leaves the image view as the layout
            // defines it.
            if (datas.imageUrl.isNotEmpty()){
                val path = datas.imageUrl[0]

                Glide.with(this).load(path).into(requireView().findViewById<ImageView>(R.id.adimage))
            }

            // Show the ad frame after a short delay
            Handler().postDelayed({
                // Looked up on the activity when the 3000 ms delay ends, independent of whether
                // this fragment is still attached.
                val frameLayout =
                    ac.findViewById<FrameLayout>(R.id.adframe)
                frameLayout.visibility = View.VISIBLE
            }, 3000)

            requireView().findViewById<ImageView>(R.id.adcross_img).setOnClickListener {
                destroyTheFragment()
            }
            requireView().findViewById<ImageView>(R.id.adimage).setOnClickListener {


                // The ad is removed first; the rest of the handler uses the captured activity and
                // data, so it keeps working after removal.
                destroyTheFragment()
                var fmanager = ac.supportFragmentManager
                var fragment = fmanager.findFragmentByTag(viewModel.homeTag)
                // The fragment found under homeTag must be a HomeFragment for this cast to
                // succeed.
                var homefragment = fragment as HomeFragment


                // With no deep-link URL, tapping the image only closes the ad.
                if (datas.deepLinkingURL!=null) {
                    FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(Uri.parse(datas.deepLinkingURL))
                        .addOnSuccessListener { pendingDynamicLinkData ->
                            Log.i("DEEPLINK", "We have a deeplink")
                            if (pendingDynamicLinkData != null) {
                                val deepLink = pendingDynamicLinkData.link
                                // Missing parameters become empty strings, e.g. a link with only
                                // ?id=42 passes id "42" and selected "".
                                val selected =
                                    deepLink?.getQueryParameter("selected").orEmpty()
                                val id = deepLink?.getQueryParameter("id").orEmpty()

                                try {
                                    // The captured activity is used, as this fragment may already
                                    // be detached by now.
                                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(ac)
                                    val bundle = Bundle()
                                    bundle.putString("FeatureAds", "Opened Deep Linking Using Ads")
                                    bundle.putString("Type", "Android")
                                    bundle.putString("itemID", datas.id.orEmpty())
                                    bundle.putString("id", id.orEmpty())
                                    mFirebaseAnalytics?.logEvent("OpenedDeeplinkingUsingAds", bundle)
                                } catch (e: Exception) {
                                    println(e.localizedMessage)
                                }

                                // All three recognised user types make the same call; any other
                                // user type logs the event but does not navigate.
                                if (userType == Constants.CLIENT_GUEST) {
                                    homefragment.customerAdDeeplink(id, selected)
                                }
                                else if (userType == Constants.CLIENT_USER) {
                                    homefragment.customerAdDeeplink( id, selected )
                                }
                                else if (userType == Constants.CLIENT_PROJECT) {
                                    homefragment.customerAdDeeplink( id,selected,)
                                }
                            }
                        }
                        .addOnFailureListener { e -> println( e.localizedMessage ) }
                }

            }

        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    /**
     * Assigned only inside the deep-link success callback.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Removes whichever fragment is tagged Constants.FEATUREADS, not necessarily this instance.
     * Does nothing when the fragment is detached or no such fragment exists. The commit runs
     * asynchronously.
     */
    fun destroyTheFragment() {
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        val featuredAd = activity?.supportFragmentManager?.findFragmentByTag(Constants.FEATUREADS)

        if (featuredAd != null && transaction != null) {
            transaction.remove ( featuredAd ).commit()
        }

    }
}
