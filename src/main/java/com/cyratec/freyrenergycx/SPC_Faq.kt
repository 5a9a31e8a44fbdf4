/*
 * Shows the FAQ web page in a WebView inside a fragment, with a logo loader that hides after two
 * seconds and a back button that pops this fragment. Links whose URL contains GetQuote, ContactUS
 * or Service are intercepted, and openSelectedFaq turns them into the quote slide-up of
 * SPC_Home_Activity, a call dialog or the service request screen. All wiring happens in
 * onActivityCreated, after the view exists, using a MainViewModel scoped to the host activity so
 * its tab stacks are shared with other fragments. The saved language code is applied to the
 * activity's resources after the page starts loading.
 */
package com.cyratec.freyrenergycx

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Activities.SPCServiceRequest_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.CustomerAPI
import java.util.Locale

class SPC_Faq : Fragment() {
    private lateinit var viewModel: MainViewModel
    var prefs :  SharedPreferences?= null
    /**
     * Action chosen for the most recently intercepted link; it is reset for every URL.
     */
    var selectedValue = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
       return inflater.inflate(R.layout.activity_s_p_c__faq, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws if the fragment is not attached to an activity.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }
                ?: throw Exception("Invalid Activity")

        val requestBuilder = Glide.with(this)
        // Glide loads the raw logo resource into the loader image.
        requestBuilder.load(R.raw.sunprologo).into(requireView().findViewById<View>(R.id.loader) as ImageView)

        // The loader overlay is optional in the layout; without it nothing is shown or hidden.
        if (requireView().findViewById<View>(R.id.progressimg_layout)!=null){
            (requireView().findViewById<View>(R.id.progressimg_layout) as CardView).visibility=View.VISIBLE

            val handler = Handler()
            // If the view is gone after 2000 ms, the cast of null throws and the catch ignores it.
            handler.postDelayed({
                try {
                    (view?.findViewById<View>(R.id.progressimg_layout) as CardView).visibility=View.GONE
                }
                catch (e:Exception){
                    e.localizedMessage
                }
            }, 2000)
        }


        // Before popping, the entry for this screen is removed from the tab list that matches the
        // active tab; other tags leave every list unchanged. That list must not be empty, since
        // last() throws on an empty list.
        requireView().findViewById<ImageButton>(R.id.faq1).setOnClickListener {
            if (viewModel.presentActiveFragmentTag==Constants.MENU){
                viewModel.tab5.remove(viewModel.tab5.last())
            }else if (viewModel.presentActiveFragmentTag==Constants.TRACK){
                viewModel.tab2.remove(viewModel.tab2.last())
            }else if (viewModel.presentActiveFragmentTag==Constants.HOME){
                viewModel.tab1.remove(viewModel.tab1.last())
            }
            fragmentManager?.popBackStackImmediate()
        }

        if (requireView().findViewById<View>(R.id.faq2)!=null){
            // JavaScript is enabled so scripts on the FAQ page can run.
            requireView().findViewById<WebView>(R.id.faq2).settings.javaScriptEnabled = true
            requireView().findViewById<WebView>(R.id.faq2).webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    try {
                        // The checks run in order, so a later match wins. A URL with none of the
                        // keywords leaves selectedValue empty.
                        selectedValue = ""
                        // A null URL makes this throw; the catch then leaves selectedValue empty
                        // and the WebView loads the link itself.
                        if (url!!.contains("GetQuote")){
                            selectedValue=Constants.GETQUOTE
                        }
                        if (url.contains("ContactUS")){
                            selectedValue=Constants.CONTACTUS
                        }
                        // A URL containing both ContactUS and Service ends up as SERVICE.
                        if(url.contains("Service")){
                            selectedValue=Constants.SERVICE
                        }
                        openSelectedFaq(selectedValue)
                    } catch (e: Exception) {
                        println(e.localizedMessage)
                    }

                    // Returning true means the WebView does not open a matched link itself; other
                    // links load normally.
                    return selectedValue.isNotEmpty()
                }
            }
            requireView().findViewById<WebView>(R.id.faq2).webChromeClient = WebChromeClient()
            // The page address is the live API base with "faqs" appended.
            requireView().findViewById<WebView>(R.id.faq2).loadUrl(CustomerAPI.LIVEAPI+"faqs")
            prefs = activity?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            // The language defaults to "en" when none was saved.
            prefs?. let { pref ->
                pref.getString(Constants.LANGUAGECHANGE, "en")?.let { setAppLocale(it) }
            }

        }
    }

    /**
     * This does not override any Fragment method, so the host must call it. It steps back through
     * the WebView history first and only then hands back-navigation to the activity.
     */
    fun onBackPressed() {
        if (requireView().findViewById<WebView>(R.id.faq2).canGoBack()){
            requireView().findViewById<WebView>(R.id.faq2).goBack()
        }else{
            activity!!.onBackPressed()
        }
    }

    /**
     * An empty or unknown type does nothing, which covers ordinary links.
     */
    fun openSelectedFaq(type :String){
        if (type==Constants.GETQUOTE){
            try {
                (activity!! as SPC_Home_Activity).getQuoteSlideup()
            } catch (e: Exception) {
                println(e.localizedMessage)
            }

        }else if (type==Constants.CONTACTUS){
            val inflater = LayoutInflater.from(activity)
            val dialogs = inflater.inflate(R.layout.phone_alert, null)
            val quitDialog =
                activity?.let { AlertDialog.Builder(it).setView(dialogs) }?.show()
            // A transparent window background lets the inflated layout's own shape show.
            quitDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            dialogs.findViewById<RelativeLayout>(R.id.no_btn).setOnClickListener { quitDialog?.dismiss() }

            dialogs.findViewById<RelativeLayout>(R.id.exit_btn).setOnClickListener {
                if (quitDialog!=null){
                    try{
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        val call = android.content.Intent(Intent.ACTION_DIAL)
                        call.data = Uri.parse("tel:${MyApplication.phoneNumber}")
                        activity?.startActivity(call)
                        quitDialog?.dismiss()
                    }
                    catch (e :java.lang.Exception){
                    }
                }
            }
        }else if (type==Constants.SERVICE){
            try {
                // Throws if the fragment is detached; the exception is caught and printed.
                startActivity(Intent(activity, SPCServiceRequest_Activity::class.java))
            } catch (e: Exception) {
                println(e.localizedMessage)
            }
        }
    }


    /**
     * Sets both the JVM default locale and the activity's resource configuration, so only text
     * loaded after this call uses the new language.
     */
    fun setAppLocale(localeCode: String) {
        try {
            val locale = Locale(localeCode)
            Locale.setDefault(locale)
            val config = Configuration()
            // setLocale exists from API 24; older versions set the locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale)
            }else{
                config.locale = locale
            }
            activity?.baseContext?.resources?.updateConfiguration(config, activity?.applicationContext?.resources?.displayMetrics)
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }
}
