/*
 * Hosts the bottom-navigation shell of the app. onCreate reads shared preferences to choose
 * between the first-run tooltip walkthrough and an ad fetch, then selects the tab named in the
 * intent; that selection goes through the item listener into loadFragment. loadFragment keeps one
 * fragment per tab, tagged with the item id as a string, and adds it to frame1 on first use and
 * hides or shows it afterwards. MainViewModel holds the last and present tabs and the per-tab tag
 * lists tab1 to tab5 that loadFragment and the back-key handling both pop. Dialogs and two
 * asynchronous Retrofit calls write their outcomes back to the same preferences or open other
 * screens.
 */
package com.cyratec.freyrenergycx.Activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cyratec.freyrenergycx.Adapters.guestguideAdapter
import com.cyratec.freyrenergycx.Fragments.ChatFragment
import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Fragments.SPC_AdFragment
import com.cyratec.freyrenergycx.Fragments.SPC_Trackprojects_Header
import com.cyratec.freyrenergycx.Fragments.menuFragment
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.AdData
import com.cyratec.freyrenergycx.Model.FetchAdResponse
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.WhatsAppInput
import com.cyratec.freyrenergycx.Model.WhatsApp_Response
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SPC_getqoteform
import com.cyratec.freyrenergycx.Utils.CommonUtils
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.Constants.CHAT
import com.cyratec.freyrenergycx.Utils.Constants.CLEANPANELS
import com.cyratec.freyrenergycx.Utils.Constants.CLIENT_GUEST
import com.cyratec.freyrenergycx.Utils.Constants.CLIENT_PROJECT
import com.cyratec.freyrenergycx.Utils.Constants.CLIENT_USER
import com.cyratec.freyrenergycx.Utils.Constants.HOME
import com.cyratec.freyrenergycx.Utils.Constants.IMAGEPATH
import com.cyratec.freyrenergycx.Utils.Constants.ISFROMPUSH
import com.cyratec.freyrenergycx.Utils.Constants.ISTOOLTIPSHOWN
import com.cyratec.freyrenergycx.Utils.Constants.IS_MOBILENUMVERIFIED
import com.cyratec.freyrenergycx.Utils.Constants.IS_NOTSHOWN
import com.cyratec.freyrenergycx.Utils.Constants.IS_SHOWN
import com.cyratec.freyrenergycx.Utils.Constants.MENU
import com.cyratec.freyrenergycx.Utils.Constants.PHONE_NUMBER
import com.cyratec.freyrenergycx.Utils.Constants.TRACK
import com.cyratec.freyrenergycx.Utils.Constants.WHATSAPP_STATUS
import com.cyratec.freyrenergycx.Utils.ContextUtils

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

import kotlinx.android.synthetic.main.activity_home.*

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also serves as the OnBoardingInterface given to guestguideAdapter, so steps of the walkthrough
 * pager arrive in OnitemSelected.
 */
class SPC_Home_Activity : AppCompatActivity() , OnBoardingInterface {

    /**
     * Assigned in onCreate before the navigation listener is attached; loadFragment and onKeyDown
     * read it, so any tab selection before that point would throw on the uninitialised property.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Opened in onCreate; the dialogs and network callbacks reach it through safe calls, so their
     * reads and writes do nothing while it is null.
     */
    var prefs : SharedPreferences?= null
    var user : String? = null
    /**
     * Holds the greeting view of the most recent registration dialog; it is reassigned each time
     * getQuoteSlideup shows that dialog.
     */
    var title_Txt : TextView?= null

    companion object {
        const val PARAM_NAVIGATION_ID = "navigation_id"

        /**
         * Builds an intent that opens this screen in a fresh task, clearing whatever activities
         * the task held; onCreate reads the id and selects it in the bottom bar, falling back to
         * the home item when it is absent.
         */
        fun newInstance(context: Context, navigationId: Int) : Intent {
            return Intent(context, SPC_Home_Activity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(PARAM_NAVIGATION_ID, navigationId)
            }
        }
    }

    /**
     * Returning true keeps the tapped item selected; a tab that gets the sign-up alert stays
     * unselected. Assigning bnvHome.selectedItemId also fires this listener, so every programmatic
     * tab change goes through loadFragment.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        loadFragment(item.itemId)
        // Example: a guest tapping chat gets true and the item stays highlighted, while a guest
        // tapping track gets false after loadFragment has shown the sign-up alert. A user type
        // outside the three checked here also gets false.
        return@OnNavigationItemSelectedListener (MyApplication.userType == CLIENT_GUEST && (item.itemId == R.id.home || item.itemId == R.id.chat)) ||
                MyApplication.userType == CLIENT_USER || MyApplication.userType == CLIENT_PROJECT
    }

    /**
     * Created at construction with this activity as both context and callback; it is attached to
     * the pager only on the first run, when the walkthrough is shown.
     */
    private val guestguideAdapter21 = guestguideAdapter(this, this )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        setContentView(R.layout.activity_home)

        prefs = getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
        val isToolTipShown = prefs?.getBoolean(ISTOOLTIPSHOWN, false)
        // WHATSAPP_STATUS falls back to the literal string "null" when absent, so the later
        // IS_NOTSHOWN check only passes if that value was stored earlier.
        val isFirstTimeLoggedin = prefs?.getString(WHATSAPP_STATUS,"null")
        val rateusCount = prefs?.getInt(Constants.RATEUS_COUNT,0)

        // The rating dialog appears only when the stored count is exactly 2; declining it stores
        // -1, which keeps this check false on later launches unless the count is rewritten.
        if(rateusCount != null)  {
            if(rateusCount == 2) {
                showRateUsAlert()
            }
        }

        // First-run path: the pager is shown with swiping disabled, so it moves only through
        // OnitemSelected, and the flag is committed synchronously so the walkthrough is not shown
        // again on the next launch.
        if(!isToolTipShown!!) {
            viewpager.isUserInputEnabled = false
            viewpager.adapter = guestguideAdapter21
            viewpager.visibility = View.VISIBLE
            toolbtn_layout.visibility = View.VISIBLE
            tbutton6.visibility = View.VISIBLE
            showFirstToolTip()
            val edit = prefs?.edit()

            edit?.putBoolean(ISTOOLTIPSHOWN,true)
            edit?.commit()
        } else {

            // On later launches the ad fetch is skipped when the activity was opened from a push
            // notification; onResume requests the ad in that case once the push has been viewed.
            val isfrompush = this.intent.getBooleanExtra(ISFROMPUSH, false)

            if(!isfrompush) {
                // ISADSHOW lives on MyApplication, so this path requests the ad at most once per
                // process; setting it afterwards also stops onResume and later recreations from
                // fetching again. The !! throws if the flag was never set.
                if(!MyApplication.ISADSHOW!!) {
                    getTheCustomerAds()
                    // Raises the ad frame above the tab content in z-order; showAds hides it again
                    // when an ad arrives.
                    adframe.bringToFront()
                }

                if(!MyApplication.ISADSHOW!!) {
                    MyApplication.ISADSHOW = true
                }
            }
        }

        // The clean-panels banner is offered only to project clients and only when the launching
        // intent asks for it; the cross button hides it.
        if(MyApplication.userType == CLIENT_PROJECT) {
            val cleanpanels = this.intent.getBooleanExtra(CLEANPANELS,false)
            if(cleanpanels)
                cleanpanel_layout.visibility = View.VISIBLE
        }

        clean_cross.setOnClickListener {
            cleanpanel_layout.visibility = View.GONE
        }

        user = intent.getStringExtra("user")
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        // The listener has to be attached before selectedItemId is assigned, because that
        // assignment is what triggers the first loadFragment call.
        bnvHome.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        // With no navigation id in the intent, home is selected.
        val intExtra = intent.getIntExtra(PARAM_NAVIGATION_ID, R.id.home)
        bnvHome.selectedItemId = intExtra

        fabAddEntry.setOnClickListener {
            // Guests get the sign-up alert; everyone else goes through getQuoteSlideup, which
            // still checks mobile verification.
            if (MyApplication.userType == "guest") {
                showAlert()
            } else {
                getQuoteSlideup()
            }
        }

        // The WhatsApp consent dialog is shown only to non-guests whose status is still
        // IS_NOTSHOWN and whose mobile flag is "1"; the stored phone number, or an empty string,
        // is sent with their answer.
        if(MyApplication.userType != "guest") {
            if(isFirstTimeLoggedin.equals(IS_NOTSHOWN)) {
                val isMobVerified = prefs?.getString(IS_MOBILENUMVERIFIED,"0")

                if(isMobVerified == "1") {
                    showWhatsAppAlert(prefs?.getString(PHONE_NUMBER,""))
                }
            }
        }
    }

    /**
     * Called from the ad response callback with the first eligible ad. The frame is hidden and the
     * ad fragment is added over the container and pushed on the back stack.
     * commitAllowingStateLoss lets this run even if the response arrives after the activity has
     * saved its state, and any exception is only printed.
     */
    fun showAds(adData : AdData) {
        try {
            adframe.visibility = View.GONE
            val fragment = SPC_AdFragment()
            val bundle = Bundle()
            bundle.putSerializable(IMAGEPATH, adData)
            val fragTransaction = supportFragmentManager.beginTransaction()
            fragment.arguments = bundle
            fragTransaction.add(R.id.container, fragment, "featureads").addToBackStack(null)
            fragTransaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    /**
     * Verified users (flag "1") open the quote screen for a result with request code 1000 and a
     * slide-up animation. Anyone else, including users whose flag is missing and defaults to "0",
     * gets a dialog greeting them by name that can forward them to the customer details screen.
     */
    fun getQuoteSlideup() {
        val isMobVerified = prefs?.getString(IS_MOBILENUMVERIFIED,"0")

        if(isMobVerified == "1"){
            val intent = Intent(applicationContext,SPC_GetQuote_Activity::class.java)
            startActivityForResult(intent, 1000)
            overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.stay
            )
        }else{

            val inflater = LayoutInflater.from(this)
            @SuppressLint("InflateParams")
            val dialogView = inflater.inflate(R.layout.registercard_layout, null)

            val dialogBuilder = AlertDialog.Builder(this).setView(dialogView)

            val alertDialog = dialogBuilder.show()
            alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // Looked up on the dialog after show(), when its content view exists; a null result
            // just leaves the greeting unset.
            title_Txt = alertDialog?.findViewById(R.id.userTitle_txt)
            title_Txt?.text = "Hi "+MyApplication.userName+"!"

            dialogView.findViewById<ImageView>(R.id.cross_img).setOnClickListener {
                alertDialog?.dismiss()
            }

            dialogView.findViewById<RelativeLayout>(R.id.social_registerbtn).setOnClickListener {
                alertDialog?.dismiss()

                val intent = Intent(this,SPC_CustomerDetails_Activity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Switches on the result code, not the request code, so any screen started from here can steer
     * this activity by the code it returns. Each tab id comes from this activity's own launching
     * intent, so the literal id in each case applies only when that intent carried no navigation
     * id; for example, result 1001 with no extra selects chat.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(resultCode) {
            1000 -> {
                val intExtra = intent.getIntExtra(PARAM_NAVIGATION_ID, R.id.home)
                bnvHome.selectedItemId = intExtra
            }

            1001 -> {
                val intExtra = intent.getIntExtra(PARAM_NAVIGATION_ID, R.id.chat)
                bnvHome.selectedItemId = intExtra
            }

            1003 -> {
                try {

                    // Refreshes the track list before switching to it. If no fragment has that tag
                    // yet, the cast of null fails and the catch still selects the tab, and
                    // loadFragment then creates the fragment.
                    val frag = supportFragmentManager.findFragmentByTag(viewModel.trackTag) as SPC_Trackprojects_Header
                    frag.getTrackProjects()
                    val intExtra = intent.getIntExtra(PARAM_NAVIGATION_ID, R.id.track)
                    bnvHome.selectedItemId = intExtra
                }catch (e: java.lang.Exception) {
                    val intExtra = intent.getIntExtra(PARAM_NAVIGATION_ID, R.id.track)
                    bnvHome.selectedItemId = intExtra
                }
            }

            // Codes 1004 and 1005 reopen the sign-up alert and the quote flow respectively.
            1004 -> {
                showAlert()
            }

            1005 -> {
                getQuoteSlideup()
            }
        }
    }

    /**
     * Reuses the fragment already registered under the item id's string tag and creates one only
     * when the manager has none. An id with no case yields null, and each branch that would show a
     * fragment returns early on null.
     */
    fun loadFragment(itemId: Int) {
        val uniqueTag = itemId.toString()
        var fragment = supportFragmentManager.findFragmentByTag(uniqueTag)

        if (fragment == null) {

            fragment = when (itemId) {

                R.id.home -> HomeFragment.newInstance()
                R.id.chat -> ChatFragment.newInstance()
                R.id.Pro -> SPC_getqoteform.newInstance()
                R.id.menu -> menuFragment.newInstance()
                R.id.track -> SPC_Trackprojects_Header.newInstance()
                else -> null
            }
        }

        // Records the active tab for the back-key handler and stores the first tag seen in
        // homeTag, trackTag or menuTag; those fields must be non-null here or the !! throws. Pro
        // has no case, so selecting it leaves presentActiveFragmentTag at the previous tab.
        when (itemId) {
            R.id.home -> {

                if(viewModel.homeTag?.isEmpty()!!) {
                    viewModel.homeTag = uniqueTag
                }

                viewModel.presentActiveFragmentTag = HOME
            }
            R.id.track -> {

                if(viewModel.trackTag?.isEmpty()!!) {
                    viewModel.trackTag = uniqueTag
                }

                viewModel.presentActiveFragmentTag = TRACK
            }

            R.id.chat -> {

                if(viewModel.menuTag?.isEmpty()!!) {
                    viewModel.menuTag = uniqueTag
                }

                viewModel.presentActiveFragmentTag = CHAT
            }

            R.id.menu -> {

                if(viewModel.menuTag?.isEmpty()!!) {
                    viewModel.menuTag = uniqueTag
                }

                viewModel.presentActiveFragmentTag = MENU
            }
        }

        // Guests may only see home and chat. The previous fragment is hidden and the new one is
        // added the first time or shown again later, so each tab keeps its state between switches.
        if (MyApplication.userType == CLIENT_GUEST && itemId == R.id.home) {
            if (fragment == null)
                return

            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            if (viewModel.lastActiveFragmentTag != null) {
                val lastFragment = supportFragmentManager.findFragmentByTag(viewModel.lastActiveFragmentTag)
                if (lastFragment != null) {
                    fragmentTransaction.hide(lastFragment)
                }
            }

            if (!fragment.isAdded) {
                fragmentTransaction.add(R.id.frame1, fragment, uniqueTag)
            } else {
                fragmentTransaction.show(fragment)
            }

            fragmentTransaction.commit()
            viewModel.lastActiveFragmentTag = uniqueTag

        } else if (MyApplication.userType == CLIENT_GUEST && itemId == R.id.chat) {
            // Same hide-then-add-or-show sequence as the home case, for the guest chat tab.
            if (fragment == null)
                return

            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            if (viewModel.lastActiveFragmentTag != null) {
                val lastFragment = supportFragmentManager.findFragmentByTag(viewModel.lastActiveFragmentTag)
                if (lastFragment != null) {
                    fragmentTransaction.hide(lastFragment)
                }
            }

            if (!fragment.isAdded) {
                fragmentTransaction.add(R.id.frame1, fragment, uniqueTag)
            } else {
                fragmentTransaction.show(fragment)
            }

            fragmentTransaction.commit()
            viewModel.lastActiveFragmentTag = uniqueTag

        } else if (MyApplication.userType == CLIENT_USER || MyApplication.userType == CLIENT_PROJECT) {
            if (fragment == null)
                return

            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            // Unwinds the stack of the tab being left, newest first. Each tag still found in the
            // manager pops one back-stack entry at once and is dropped from the list; with tab1
            // holding two live tags, two entries are popped and the list ends empty. Tags whose
            // fragment is gone are skipped and stay in the list. These pops run outside the
            // pending transaction begun above.
            if (viewModel.lastTab == R.id.home) {

                if (viewModel.tab1.size > 0) {
                    for(i in viewModel.tab1.size - 1 downTo 0) {
                        val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab1[i])
                        if(tagFragment != null) {
                            supportFragmentManager.popBackStackImmediate()
                            viewModel.tab1.removeAt(i)
                        }
                    }
                }
            }

            // The menu, track and Pro tabs unwind tab5, tab2 and tab3 in the same way.
            if (viewModel.lastTab == R.id.menu) {

                if (viewModel.tab5.size > 0) {
                    for(i in viewModel.tab5.size - 1 downTo 0) {
                        val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab5[i])
                        if(tagFragment != null) {
                            supportFragmentManager.popBackStackImmediate()
                            viewModel.tab5.removeAt(i)
                        }
                    }
                }
            }

            if (viewModel.lastTab == R.id.track) {

                if (viewModel.tab2.size > 0) {
                    for(i in viewModel.tab2.size - 1 downTo 0) {
                        val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab2[i])
                        if(tagFragment != null) {
                            supportFragmentManager.popBackStackImmediate()
                            viewModel.tab2.removeAt(i)
                        }
                    }
                }
            }

            if (viewModel.lastTab == R.id.Pro) {

                if (viewModel.tab3.size > 0) {
                    for(i in viewModel.tab3.size - 1 downTo 0) {
                        val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab3[i])
                        if(tagFragment != null) {
                            supportFragmentManager.popBackStackImmediate()
                            viewModel.tab3.removeAt(i)
                        }
                    }
                }
            }

            // The chat tab's stacked fragments are only hidden inside this transaction, not
            // popped, so they stay on the back stack and in tab4.
            if (viewModel.lastTab == R.id.chat) {

                if(viewModel.tab4.size > 0) {

                    for(i in 0..viewModel.tab4.size - 1) {
                        val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab4[i])
                        if(tagFragment != null) {
                            fragmentTransaction.hide(tagFragment)
                        }
                    }
                }
            }

            // Hides the root of the previously active tab, whose tag was stored by the last
            // successful switch.
            if (viewModel.lastActiveFragmentTag != null) {
                val lastFragment = supportFragmentManager.findFragmentByTag(viewModel.lastActiveFragmentTag)
                if (lastFragment != null) {
                    fragmentTransaction.hide(lastFragment)
                }
            }

            if (!fragment.isAdded) {
                fragmentTransaction.add(R.id.frame1, fragment, uniqueTag)
            } else {
                fragmentTransaction.show(fragment)
            }

            // commit is asynchronous, but lastActiveFragmentTag and lastTab are updated right away
            // so the next switch knows what to hide and unwind.
            fragmentTransaction.commit()
            viewModel.lastActiveFragmentTag = uniqueTag
            viewModel.lastTab = itemId
        } else {
            // Reached for guests on any tab other than home or chat, and for any user type outside
            // the three known ones.
            showAlert()
        }
    }

    /**
     * Sign-up prompt: the later button closes it, while the sign-up button opens the registration
     * screen without dismissing the dialog.
     */
    fun showAlert() {
        val inflater = LayoutInflater.from(this)
        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.signup_alert, null)
        val dialogBuilder = AlertDialog.Builder(this).setView(dialogView)

        val alertDialog = dialogBuilder.show()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<RelativeLayout>(R.id.willdolater_btn).setOnClickListener {
            alertDialog?.dismiss()
        }

        dialogView.findViewById<RelativeLayout>(R.id.signup_btn).setOnClickListener {
            alertDialog?.let {
                val intent = Intent(this,spcregister::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Both buttons dismiss the dialog and send the answer as the string "true" or "false" with the
     * given number. The preference changes only when the server reports success, so after a
     * rejected or failed request the dialog is offered again on the next launch.
     */
    fun showWhatsAppAlert(mobileNumber : String?) {
        val inflater = LayoutInflater.from(this)
        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.whatsapp_alert, null)
        val dialogBuilder = AlertDialog.Builder(this).setView(dialogView)

        val alertDialog = dialogBuilder.show()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<RelativeLayout>(R.id.whatApp_Accept_btn).setOnClickListener {
            alertDialog?.dismiss()

            updateUserWhatsAppStatus(mobileNumber,"true")
        }

        dialogView.findViewById<RelativeLayout>(R.id.whatApp_Reject_btn).setOnClickListener {
            alertDialog?.let {
                alertDialog.dismiss()
                updateUserWhatsAppStatus(mobileNumber,"false")
            }
        }
    }

    /**
     * Accept opens the app's store listing in a viewer activity and leaves the stored count
     * unchanged, so the dialog can return on the next launch while the count is still 2. Reject
     * stores -1 asynchronously with apply, so the check for 2 in onCreate no longer matches.
     */
    fun showRateUsAlert() {

        val inflater = LayoutInflater.from(this)
        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.rateus_alert, null)
        val dialogBuilder = AlertDialog.Builder(this).setView(dialogView)

        val alertDialog = dialogBuilder.show()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<RelativeLayout>(R.id.rateus_Accept_btn).setOnClickListener {

            alertDialog?.dismiss()

            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cyratec.freyrenergycx")))
        }

        dialogView.findViewById<RelativeLayout>(R.id.rateus_Reject_btn).setOnClickListener {

            alertDialog?.let {
                alertDialog.dismiss()

                val edit = prefs?.edit()

                edit?.putInt(Constants.RATEUS_COUNT,-1)
                edit?.apply()
            }
        }
    }

    /**
     * Handles only the back key and returns false in every case. A guest on home pops their last
     * stacked fragment, or is sent to the registration screen when home has none, and a guest on
     * any other tab is returned to home. Other users go through habndleBackButtonEvents.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MyApplication.userType == "guest") {
                if (viewModel.presentActiveFragmentTag == HOME) {
                    if (viewModel.tab1.size > 0) {
                        val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab1[viewModel.tab1.size - 1])
                        if(tagFragment != null) {
                            supportFragmentManager.popBackStackImmediate()
                            // remove(last()) drops the first element equal to the last tag, which
                            // is the last element only while the tags in tab1 are distinct.
                            viewModel.tab1.remove(viewModel.tab1.last())
                        }
                    } else {
                        val intent = Intent(this,spcregister::class.java)
                        startActivity(intent)
                    }
                } else {
                    bnvHome.selectedItemId = R.id.home
                }
            } else {
                habndleBackButtonEvents()
            }

        }
        return false
    }

    /**
     * Menu and track pop their own stack or fall back to home. Home pops its stack or, when the
     * stack is empty, moves the task to the background without finishing. Chat and Pro go straight
     * to home. When the newest tag's fragment no longer exists, the tag stays in the list and the
     * press does nothing.
     */
    fun habndleBackButtonEvents() {
        val presentTag = viewModel.presentActiveFragmentTag
        val transaction = supportFragmentManager.beginTransaction()
        if (presentTag == MENU) {
            if (viewModel.tab5.size > 0) {
                val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab5[viewModel.tab5.size - 1])
                if(tagFragment != null) {
                    supportFragmentManager.popBackStackImmediate()
                    viewModel.tab5.remove(viewModel.tab5.last())
                }

            } else {
                selectHomeTab()
            }
        } else if (presentTag == HOME) {
            if (viewModel.tab1.size > 0) {
                val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab1[viewModel.tab1.size - 1])
                if(tagFragment != null) {
                    supportFragmentManager.popBackStackImmediate()
                    viewModel.tab1.remove(viewModel.tab1.last())
                }

            } else {
                moveTaskToBack(true)
            }
        } else if (presentTag == TRACK) {
            if (viewModel.tab2.size > 0) {
                val tagFragment = supportFragmentManager.findFragmentByTag(viewModel.tab2[viewModel.tab2.size - 1])
                if(tagFragment != null) {
                    supportFragmentManager.popBackStackImmediate()
                    viewModel.tab2.remove(viewModel.tab2.last())
                }
            } else {
                selectHomeTab()
            }
        } else {
            selectHomeTab()
        }
    }

    /**
     * Goes through the navigation listener, so it also runs loadFragment.
     */
    fun selectHomeTab() {
        bnvHome.selectedItemId = R.id.home
    }

    // Back presses are handled in onKeyDown; the default behaviour is suppressed here
    override fun onBackPressed() {
        MyApplication.userType.equals("guest")
    }

    /**
     * Every touch, including one on another text field, hides the keyboard for the focused view
     * before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val inManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Starts the walkthrough with the first bubble over tbutton1; the later bubbles come from
     * OnitemSelected.
     */
    fun showFirstToolTip() {

        val tooltip = SimpleTooltip.Builder(this)
            .anchorView(tbutton1)
            .gravity(android.view.Gravity.TOP)
            .animated(false)
            .arrowColor(getColor(R.color.tipbackground))
            .contentView(R.layout.tooltip1)
            .arrowWidth(50F)
            .arrowHeight(20F)
            .build()

        tooltip.show()
    }

    /**
     * Positions 0 to 4 show the next bubble, anchored in turn to tbutton2, tbutton3, tbutton4, the
     * quote button and tbutton6; any other position shows none but still advances the pager below.
     */
    override fun OnitemSelected(position: Int) {

        if(position == 0) {
            val tooltip = SimpleTooltip.Builder(this)
                .anchorView(tbutton2)
                .gravity(android.view.Gravity.TOP)
                .animated(false)
                .contentView(R.layout.tooltip2)
                .arrowColor(getColor(R.color.tipbackground))
                .textColor(Color.WHITE)
                .arrowWidth(50F)
                .arrowHeight(20F)
                .build()

            tooltip.show()
        } else if(position == 1) {
            val tooltip = SimpleTooltip.Builder(this)
                .anchorView(tbutton3)
                .gravity(android.view.Gravity.TOP)
                .animated(false)
                .contentView(R.layout.tooltip3)
                .arrowColor(getColor(R.color.tipbackground))
                .textColor(Color.WHITE)
                .arrowWidth(50F)
                .arrowHeight(20F)
                .build()

            tooltip.show()
        } else if(position == 2) {
            val tooltip = SimpleTooltip.Builder(this)
                .anchorView(tbutton4)
                .textColor(Color.WHITE)
                .gravity(android.view.Gravity.TOP)
                .animated(false)
                .contentView(R.layout.tooltip4)
                .arrowColor(getColor(R.color.tipbackground))
                .arrowWidth(50F)
                .arrowHeight(20F)
                .build()

            tooltip.show()
        } else if(position == 3) {
            val tooltip = SimpleTooltip.Builder(this)
                .anchorView(fabAddEntry)
                .gravity(android.view.Gravity.TOP)
                .animated(false)
                .contentView(R.layout.tooltip5)
                .arrowColor(getColor(R.color.tipbackground))
                .textColor(Color.WHITE)
                .arrowWidth(50F)
                .arrowHeight(20F)
                .build()

            tooltip.show()
        } else if(position == 4) {
            val tooltip = SimpleTooltip.Builder(this)
                .anchorView(tbutton6)
                .gravity(android.view.Gravity.BOTTOM)
                .animated(false)
                .contentView(R.layout.tooltip6)
                .arrowColor(getColor(R.color.tipbackground))
                .arrowWidth(50F)
                .arrowHeight(20F)
                .build()

            tooltip.show()
        }

        // Example: currentItem 5 gives 6, so the pager, its button row and tbutton6 are hidden and
        // an ad is requested without checking ISADSHOW; values below 6 move one page on without
        // animation, and values above 6 do nothing.
        val currentitem = viewpager.currentItem+1

        if(currentitem < 6) {
            viewpager.setCurrentItem(currentitem, false)
        } else if(currentitem  == 6) {
            viewpager.visibility = View.GONE
            toolbtn_layout.visibility = View.GONE
            tbutton6.visibility = View.GONE
            getTheCustomerAds()
        }
    }

    /**
     * The language is read straight from the preferences file because prefs is not assigned until
     * onCreate; "en" is the fallback, and the wrapped context applies that locale to this
     * activity's resources.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val language = newBase?.getSharedPreferences(MyApplication.PREF_NAME,
                MyApplication.PRIVATE_MODE)!!.getString(Constants.LANGUAGECHANGE, "en")
            val locale = Locale(language!!)
            super.attachBaseContext(ContextUtils.updateLocale(newBase!!,locale))

        } catch (e: Exception) {
            val exceptionLocalizedMsg = e.localizedMessage
            println(exceptionLocalizedMsg)
        }
    }

    /**
     * Sends the number and answer asynchronously, and Retrofit on Android delivers the callbacks
     * on the main thread, where the toasts and preference writes happen. Only a body with status
     * true stores IS_SHOWN. A toast built from the server message appears either way, and a null
     * body or a network failure is ignored.
     */
    fun updateUserWhatsAppStatus(mobNumber: String?, status: String) {
        val whatsAppInput = WhatsAppInput(mobNumber,status)
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        val call = request.updateUserWhatsAppStatus(whatsAppInput)
        call.enqueue(object : Callback<WhatsApp_Response> {
            override fun onResponse(call: Call<WhatsApp_Response>, response: Response<WhatsApp_Response>) {
                val response = response.body()
                if(response != null) {
                    if(response.status == true) {
                        val edit = prefs?.edit()
                        edit?.putString(WHATSAPP_STATUS,IS_SHOWN)
                        edit?.commit()

                        Toast.makeText(applicationContext,
                            CommonUtils(
                                applicationContext,
                                response.message
                            ), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(applicationContext,
                            CommonUtils(
                                applicationContext,
                                response.message
                            ), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<WhatsApp_Response>, t: Throwable) {
            }
        })
    }

    /**
     * Keeps the ads whose active field is the string "true" and whose platform is "both" or
     * "android", then shows the first remaining one if its image URL is non-empty. Example: with
     * an inactive android ad followed by an active "both" ad, the second is shown; if nothing
     * remains, the frame is left as it was.
     */
    fun getTheCustomerAds() {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        val call = request.getCustomerAds()
        call.enqueue(object : Callback<FetchAdResponse> {
            override fun onResponse(call: Call<FetchAdResponse>, response: Response<FetchAdResponse>) {
                val response = response.body()
                if(response != null) {
                    if(!response.data.isEmpty()) {
                        val filterData = response.data.filter {
                            it.active == "true"
                        }

                        if(!filterData.isEmpty()) {
                            val filterAndpoidData = filterData.filter {
                                it.platform == "both" || it.platform == "android"
                            }

                            if(!filterAndpoidData.isEmpty()) {
                                if(!filterAndpoidData[0].imageUrl.isEmpty()) {
                                    showAds(filterAndpoidData[0])
                                }
                            }
                        }
                    }
                }
            }
            override fun onFailure(call: Call<FetchAdResponse>, t: Throwable) {

            }
        })
    }

    /**
     * Covers the push-notification launch that onCreate skipped: once the push has been viewed and
     * no ad has been requested in this process, the flag is set before the request, so repeated
     * resumes fetch at most once. All three flags are read with !!, so each must be set on
     * MyApplication before this runs.
     */
    override fun onResume() {
        super.onResume()
        println("Activity on Resume method is called")

        if(MyApplication.ISFROMPUSH!!) {
            if(MyApplication.ISPUSHVIEWD!!) {
                if(!MyApplication.ISADSHOW!!) {
                    MyApplication.ISADSHOW = true
                    getTheCustomerAds()
                }
            }
        }
    }
}
