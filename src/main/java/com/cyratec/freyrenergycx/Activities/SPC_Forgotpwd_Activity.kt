/*
 * Offers two password-recovery routes. One card opens the mobile OTP screen with the "value" extra
 * "mobilenum". The other card opens the email screen with "email". This screen stays on the back
 * stack after either launch, so pressing back returns here. attachBaseContext sets the saved
 * language before the layout is inflated.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

class SPC_Forgotpwd_Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_forgot_password_activity)

     findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        findViewById<ImageButton>(R.id.imageButton).visibility = View.INVISIBLE



        findViewById<CardView>(R.id.cardView3).setOnClickListener {
            // The "value" extra tells the next screen which recovery route was chosen.
            var intent = Intent(applicationContext, SPC_mobileotp_Activity::class.java)
                intent.putExtra("value","mobilenum")
                startActivity(intent)

        }
        findViewById<CardView>(R.id.cardView).setOnClickListener {
            // This launch uses the activity as its context, while the mobile card uses
            // applicationContext.
            var intent = Intent(this@SPC_Forgotpwd_Activity, SPC_ForgotEmail_Activity::class.java)
            intent.putExtra("value","email")
            startActivity(intent)
        }

    }
    /**
     * Same locale setup as the other recovery screens: the saved language defaults to "en", and
     * errors are only printed.
     */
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
}
