/*
 * Middle step of the email recovery route. It reads the "email" and "value" extras, then passes
 * both unchanged to SPC_Newsetpwd_Activity when the gotoemail button is tapped. The locale is
 * applied in attachBaseContext the same way as in the other recovery screens.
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

class SPC_GotoEmail_Activity : AppCompatActivity() {

    var email: String? = null
    var value:String? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.spc_goto_email)
        // Both extras are null if the launching intent did not supply them, and a null is
        // forwarded as it is.
        email = intent.getStringExtra("email")
        value = intent.getStringExtra("value")
        findViewById<ImageButton>(R.id.imageButton2).setOnClickListener { finish() }

        findViewById<Button>(R.id.gotoemail).setOnClickListener {

            var intent = Intent(this@SPC_GotoEmail_Activity, SPC_Newsetpwd_Activity::class.java)
            intent.putExtra("email", email)
            intent.putExtra("value", value)
            startActivity(intent)
            // Finishing here keeps this screen off the back stack behind the new-password screen.
            finish()
        }
    }

    /**
     * The language defaults to "en" when no preference is saved, and exceptions are only printed.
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
