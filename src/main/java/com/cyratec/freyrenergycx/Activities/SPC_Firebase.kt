/*
 * Hosts a bottom navigation bar and shows one fragment per tab in frame1, gating tabs by
 * MyApplication.userType. Each tab's fragment is looked up by a tag made from its menu item id and
 * is created only once. On later switches it is hidden and shown again rather than replaced.
 * MainViewModel holds the switching state: the last shown tag, the last tab, and per-tab tag lists
 * whose fragments are hidden when leaving that tab. A tap the user type may not open shows a
 * sign-up prompt instead.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyratec.freyrenergycx.Fragments.ChatFragment
import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Fragments.SPC_Trackprojects_Header
import com.cyratec.freyrenergycx.Fragments.menuFragment
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SPC_getqoteform

class SPC_Firebase : AppCompatActivity() {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private lateinit var viewModel : MainViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        // The ViewModel outlives configuration changes, so the tag bookkeeping stays in step with
        // the fragments that the FragmentManager restores.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        findViewById<BottomNavigationView>(R.id.bnvHome).setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)


        // Setting the selected item runs the listener, so this loads the starting tab, which is
        // Home when the extra is absent.
        val navigationId = intent.getIntExtra(PARAM_NAVIGATION_ID, R.id.home)
        findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = navigationId


    }



    /**
     * Always calls loadFragment, which either switches tabs or prompts, and returns whether the
     * tap is allowed. A guest on Home gets true; a guest on Track gets false plus the alert;
     * "user" and "Project" are allowed every tab.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        val allowed = (MyApplication.userType == "guest" && item.itemId == R.id.home) || item.itemId == R.id.chat ||
                MyApplication.userType == "user" || MyApplication.userType == "Project"
        loadFragment(item.itemId)
        // Returning true lets the tapped item show as selected; a prompted tab stays unselected.
        allowed
    }

     /**
      * The tag is the item id as a string, so each tab keeps at most one fragment from this
      * method; an id outside the five tabs yields no fragment.
      */
     fun loadFragment(itemtabid : Int){
        val tag = itemtabid.toString()
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = when (itemtabid) {
                R.id.home -> HomeFragment.newInstance()
                R.id.Pro -> SPC_getqoteform.newInstance()
                R.id.track -> SPC_Trackprojects_Header.newInstance() //Adding Track tab
                R.id.chat -> ChatFragment.newInstance()
                R.id.menu -> menuFragment.newInstance()
                else -> null
            }
        }
        // Guests may open Home; Chat is open to every user type
        if ((MyApplication.userType == "guest" && itemtabid == R.id.home) || itemtabid == R.id.chat) {
            // This path hides only the last active fragment and leaves lastTab unchanged.
            fragment?.let { f ->
                val ft = supportFragmentManager.beginTransaction()
                if (viewModel.lastActiveFragmentTag != null) {
                    val exA = supportFragmentManager.findFragmentByTag(viewModel.lastActiveFragmentTag!!)
                    exA?.let { ft.hide(it) }
                }
                if (!f.isAdded) {
                    ft.add(R.id.frame1, f, tag)
                } else {
                    ft.show(f)
                }
                ft.commit()
                viewModel.lastActiveFragmentTag = tag
            }
        }
        else if (MyApplication.userType == "user" || MyApplication.userType == "Project") {
              fragment?.let { f ->
                val ft = supportFragmentManager.beginTransaction()
                // Leaving a tab hides every fragment tagged in that tab's list: tab1 for Home,
                // tab5 for Menu, tab2 for Track, tab3 for Pro. Example: from Track with tab2 = [a,
                // b], tapping Menu hides a and b, then the Track fragment, then adds or shows Menu
                // and sets lastTab to Menu.
                if (viewModel.lastTab != null && viewModel.lastTab == R.id.home && viewModel.tab1.size > 0) {
                    if (viewModel.tab1.size > 0) {
                        for (i in 0 until viewModel.tab1.size) {
                            val ex = supportFragmentManager.findFragmentByTag(viewModel.tab1[i])
                            ex?.let { ft.hide(it) }
                        }
                    }
                }
                if (viewModel.lastTab != null && viewModel.lastTab == R.id.menu && viewModel.tab5.size > 0) {
                    if (viewModel.tab5.size > 0) {
                        for (i in 0 until viewModel.tab5.size) {
                            val ex = supportFragmentManager.findFragmentByTag(viewModel.tab5[i])
                            ex?.let { ft.hide(it) }
                        }
                    }
                }

                if (viewModel.lastTab != null && viewModel.lastTab == R.id.track && viewModel.tab2.size > 0) {
                    for (i in viewModel.tab2.indices) {
                            val ex = supportFragmentManager.findFragmentByTag(viewModel.tab2[i])
                            ex?.let { ft.hide(it) }
                    }
                }

                if (viewModel.lastTab != null && viewModel.lastTab == R.id.Pro && viewModel.tab3.size > 0) {
                    for (i in viewModel.tab3.indices) {
                            val ex = supportFragmentManager.findFragmentByTag(viewModel.tab3[i])
                            ex?.let { ft.hide(it) }
                    }
                }

                // Reselecting the same tab hides and then shows the same fragment in one
                // transaction, so it stays visible.
                if (viewModel.lastActiveFragmentTag != null) {
                    val exA = supportFragmentManager.findFragmentByTag(viewModel.lastActiveFragmentTag!!)
                    exA?.let { ft.hide(it) }
                }
                // The first visit adds the fragment under its tag so findFragmentByTag finds it
                // later; later visits only show it, which keeps its state.
                if (!f.isAdded) {
                    ft.add(R.id.frame1, f, tag)
                } else {
                    ft.show(f)
                }
                ft.commit()
                // These two values decide what the next switch hides.
                viewModel.lastActiveFragmentTag = tag
                viewModel.lastTab = itemtabid
            }
        }
        else {
              // Any other user type, or a guest on a tab other than Home or Chat, gets the sign-up
              // prompt.
              showAlert()
        }

    }

    companion object {
        const val PARAM_NAVIGATION_ID = "navigation_id"
        /**
         * Builds an intent that clears the current task so this activity starts as its new root,
         * opening on the given tab id.
         */
        fun newInstance(context: Context, navigationId: Int): Intent {
            val intent = Intent(context, SPC_Firebase::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(PARAM_NAVIGATION_ID, navigationId)
            return intent
        }
    }

    /**
     * Shows the sign-up dialog inflated from signup_alert; the button handlers capture the shown
     * dialog so they can dismiss it.
     */
    fun showAlert(){
        val li = LayoutInflater.from(this)
        var dialog: AlertDialog?=null
        val promptsView = li.inflate(R.layout.signup_alert, null)
        this.let {
            dialog = AlertDialog.Builder(it)
                .setView(promptsView)
                .show()
        }
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val dailog = dialog
        promptsView.findViewById<RelativeLayout>(R.id.willdolater_btn).setOnClickListener {
            dailog?.dismiss()
        }
        promptsView.findViewById<RelativeLayout>(R.id.signup_btn).setOnClickListener{
            dailog?.dismiss()
            // Opens registration and finishes this activity, so Back from there does not return
            // here.
            startActivity(Intent(this, spcregister::class.java))
            finish()
        }

    }
}
