/*
 * Hosts the quote form fragment in a portrait-only screen. A touch anywhere hides the soft
 * keyboard when a view has focus. Result codes 1000 and 1001 pass back to the caller: 1000 is set
 * on back press, and either code arriving in onActivityResult is relayed. Opening the screen after
 * a push notification records in MyApplication that the push was viewed.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction

import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SPC_getqoteform
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

class SPC_GetQuote_Activity: AppCompatActivity() {

    private var viewModel: MainViewModel? = null

    var category:String? = ""
    var addressStringList : List<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            // Orientation is fixed before the layout is inflated.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_getquote)
        // MyApplication.ISPUSHVIEWD is only set when MyApplication.ISFROMPUSH is already true.
        if(MyApplication.ISFROMPUSH){
            MyApplication.ISPUSHVIEWD = true
        }
        var spc_getqoteform : SPC_getqoteform= SPC_getqoteform()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The form goes into the R.id.getQuote container with the tag "GetQuote", and the
        // transaction is added to the back stack.
        transaction.add(R.id.getQuote,spc_getqoteform, "GetQuote")
            .addToBackStack(null)
        transaction.commit()
    }

    /**
     * The keyboard is hidden before the event is dispatched, and the event still goes to super, so
     * taps on views behave as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val inputManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }

        return super.dispatchTouchEvent(ev)
    }
    /**
     * Back does not pop the fragment stack. It returns code 1000 with an empty intent and slides
     * the screen out.
     */
    override fun onBackPressed() {

        var i = Intent()
        setResult(1000,i);
       finish()
        overridePendingTransition(R.anim.slide_out_up, R.anim.stay)
        finish()

    }
    override fun attachBaseContext(newBase: Context?) {
        try {
            val sharedPreferences = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val language = sharedPreferences?.getString(Constants.LANGUAGECHANGE, "en")
            val locale = Locale(language!!)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }

    }

    /**
     * Codes 1000 and 1001 are passed to this activity's own caller unchanged before it closes. For
     * example, 1001 leads to setResult(1001) and then finish. Any other code leaves the screen
     * open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==1000){
            setResult(1000)
            finish()
            overridePendingTransition(R.anim.slide_out_up, R.anim.stay)

        }else if (resultCode==1001) {
            setResult(1001)
            finish()
            overridePendingTransition(R.anim.slide_out_up, R.anim.stay)

        }
    }
}
