/*
 * Lets the user pick the app language, save it and restart the app in that language.
 * LanguagechangeAdapter shows the entries of Constants.languagelist and reports a tapped row back
 * through OnitemSelected. OnitemSelected saves the language code under Constants.LANGUAGECHANGE,
 * applies it with setAppLocale, then calls restartapp. restartapp shows a progress card for two
 * seconds and relaunches MainActivity as a fresh task. attachBaseContext reads the same
 * preference, so each recreated screen wraps its context in the saved locale; the preference must
 * be written before the restart for this to work.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyratec.freyrenergycx.Adapters.LanguagechangeAdapter
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import java.util.Locale

class SPC_LanguageChange_Activity : AppCompatActivity(), OnBoardingInterface {
    /**
     * Read once, when the activity is constructed, so it holds the locale in effect before any
     * choice made on this screen.
     */
    val selectedlanguage: String =  Locale.getDefault().language
    /**
     * Null until onCreate assigns it, which is why OnitemSelected uses safe calls on it.
     */
    var prefs: SharedPreferences? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_languagechange)
        Glide.with(this).load(R.raw.sunprologo).into(findViewById<ImageView>(R.id.loader))
        // This is the same file and mode that attachBaseContext reads, so the saved choice is seen
        // by every screen that is recreated.
        prefs = getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)

        findViewById<ImageView>(R.id.back_img1).setOnClickListener {
            val returnIntent = Intent()
            overridePendingTransition(R.anim.slide_out_up, R.anim.stay)
            finish()
        }

        val languagechangerecylerview: RecyclerView = findViewById<RecyclerView>(R.id.languagechange_recylerview)
        languagechangerecylerview.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The activity implements OnBoardingInterface, so row taps come back to OnitemSelected
        // with the row position.
        val adapter = LanguagechangeAdapter(Constants.languagelist, this, this)
        languagechangerecylerview.adapter = adapter
    }

    /**
     * The position is mapped by list order: 0 is English, 1 is Hindi and 2 is Telugu. Any other
     * position does nothing, and the mapping holds only while Constants.languagelist keeps this
     * order.
     */
    override fun OnitemSelected(position: Int) {
        val editor: SharedPreferences.Editor? = prefs?.edit()
        when (position) {
            0 -> {
                editor?.putString(Constants.LANGUAGECHANGE, Constants.ENGLISH)
                // commit writes synchronously, so the value is stored before restartapp relaunches
                // the screens that read it.
                editor?.commit()
                setAppLocale(Constants.ENGLISH)
                restartapp()
            }
            1 -> {
                editor?.putString(Constants.LANGUAGECHANGE, Constants.HINDI)
                editor?.commit()
                setAppLocale(Constants.HINDI)
                // Hindi is the only choice that logs an analytics event.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                val bundle = Bundle()
                bundle.putString("HindiLanguage", "User Selected Hindi Language")
                mFirebaseAnalytics?.logEvent("HindiLanguage", bundle)
                restartapp()
            }
            2 -> {
                editor?.putString(Constants.LANGUAGECHANGE, Constants.TELUGU)
                editor?.commit()
                setAppLocale(Constants.TELUGU)
                restartapp()
            }
        }
    }

    public fun restartapp(){
        try {
             // The relaunch is scheduled only when the progress card exists in this layout.
             if (findViewById<CardView>(R.id.progressimg_layout) != null) {
                findViewById<CardView>(R.id.progressimg_layout).visibility =
                    View.VISIBLE
                // After a delay of 2000 ms, this hides the card and starts MainActivity.
                // CLEAR_TASK together with NEW_TASK removes the existing activities, so each
                // screen is rebuilt through attachBaseContext with the new locale.
                Handler().postDelayed({
                    try {
                        findViewById<CardView>(R.id.progressimg_layout).visibility =
                            View.GONE
                        val intent = Intent(applicationContext, MainActivity::class.java).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                        )

                        startActivity(intent)
                    } catch (e: Exception) {
                        e.localizedMessage
                    }
                }, 2000)
            }
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }


    /**
     * This applies a code such as Constants.HINDI as Locale(code). It sets that locale as the JVM
     * default and pushes it into the application resources. A fresh Configuration is used, with
     * only its locale set.
     */
    public fun setAppLocale(localeCode: String) {
        try {
             val locale = Locale(localeCode)
            Locale.setDefault(locale)
            val config = Configuration()
            // setLocale exists from API 24; older versions set the locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                 config.setLocale(locale)
            } else {
                 config.locale = locale
            }
             applicationContext?.resources?.updateConfiguration(
                config, applicationContext?.resources?.displayMetrics
            )
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    /**
     * This runs before onCreate. It reads the stored code, falling back to "en" when nothing is
     * saved, and attaches a base context whose locale has been updated. Any exception is printed
     * and then swallowed.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
             var prefs: SharedPreferences? = newBase?.getSharedPreferences(
                MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE
            )
            val selectedlanguage : String? =  prefs?.getString(Constants.LANGUAGECHANGE, "en")
            val locale = Locale(selectedlanguage!!)
            super.attachBaseContext(
                 newBase?.let {
                    ContextUtils.updateLocale(it, locale)
                }
            )
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }
}
