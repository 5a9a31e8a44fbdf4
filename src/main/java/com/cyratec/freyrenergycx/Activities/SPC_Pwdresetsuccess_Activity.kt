/*
 * Shows the screen that follows a password reset and applies the saved language. The image button
 * simply closes the screen. The other button opens the mail login screen and closes this one.
 * Before any resources load, attachBaseContext reads the stored language code and wraps the base
 * context in that locale.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import java.util.Locale

class SPC_Pwdresetsuccess_Activity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_pass_resetnew)

        findViewById<ImageButton>(R.id.imageButton).setOnClickListener{
            finish()
        }
        findViewById<Button>(R.id.google).setOnClickListener{
            startActivity(Intent(this, SPC_MailLogin_Activity::class.java))
            // Finishing after starting the login screen means back from login does not return
            // here.
            finish()
        }
    }
    override fun attachBaseContext(newBase: Context?) {
        try {
            // Reads the language code saved under LANGUAGECHANGE, defaulting to "en", and passes a
            // context localised by ContextUtils.updateLocale to the superclass.
            newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)?.getString(Constants.LANGUAGECHANGE, "en")!!.let { Locale(it) }
                .let { super.attachBaseContext(newBase?.let { it1 -> ContextUtils.updateLocale(it1, it) }) }
        } catch (e: Exception) {
            // Any exception, including from the !! on a null context or preferences, is only
            // printed to standard output.
            println(e.localizedMessage)
        }

    }
}
