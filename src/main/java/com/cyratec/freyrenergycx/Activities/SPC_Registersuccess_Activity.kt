/*
 * Shows a registration-success screen whose login button opens spcregister. This screen is not
 * finished, so back from there returns here. It also wraps its base context in the saved language.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

class SPC_Registersuccess_Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.spc_register_success)

        findViewById<Button>(R.id.Login_btn).setOnClickListener {
            // The intent carries no extras and no flags.
            startActivity(Intent(this, spcregister::class.java))
        }
    }

    /**
     * Same language wrapping as the other screens: the saved code, or "en" when none is stored, is
     * passed to ContextUtils.updateLocale.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val prefs = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            var language = prefs?.getString(Constants.LANGUAGECHANGE, "en")
            val locale = Locale(language!!)

            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

}
