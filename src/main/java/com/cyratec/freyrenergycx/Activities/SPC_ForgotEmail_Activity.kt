/*
 * Collects an email address, checks it on the device, and sends a password-recovery request to the
 * server. A tap on the recpass button runs an empty check, then a format check, and only then
 * calls sendFotgotPasswordToEmail. That method enqueues an asynchronous Retrofit call. Its
 * callbacks either show a toast, or forward the email to SPC_GotoEmail_Activity and close this
 * screen. attachBaseContext applies the saved language before any view is inflated, so the string
 * resources used here resolve in that language.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.EmailInput
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.CommonUtils

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_ForgotEmail_Activity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_forgot_email)

      // The title is blanked before the toolbar becomes the support action bar, so no default
      // title text is shown.
      findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // This button goes through onBackPressed, while the toolbar's navigation icon calls finish
        // directly.
        findViewById<ImageButton>(R.id.imageButton2).setOnClickListener { onBackPressed() }

        findViewById<Button>(R.id.recpass).setOnClickListener {

            // Because the text is trimmed, input made only of spaces counts as empty. The error is
            // shown on the field itself, and focus moves there.
            if(findViewById<TextInputEditText>(R.id.pwd_email_txt).text.toString().trim().length == 0){
                findViewById<TextInputEditText>(R.id.pwd_email_txt).error = resources.getString(R.string.emailrequired)
                findViewById<TextInputEditText>(R.id.pwd_email_txt).requestFocus()
                return@setOnClickListener
            } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(findViewById<TextInputEditText>(R.id.pwd_email_txt).text.toString().trim()).matches()) {
                toast(this@SPC_ForgotEmail_Activity ,resources.getString(R.string.entervalidmailid))
                findViewById<TextInputEditText>(R.id.pwd_email_txt).setText(" ")
            }else{
                sendFotgotPasswordToEmail()
            }

        }
    }

    /**
     * The request is queued rather than executed, so this returns at once and the result arrives
     * later in one of the two callbacks below.
     */
    fun sendFotgotPasswordToEmail(){
        var apiInterface: ApiInterface = ServiceBuilder.buildService(ApiInterface::class.java)
        var email = EmailInput(findViewById<TextInputEditText>(R.id.pwd_email_txt).text.toString().trim())
        var requestcall = apiInterface.sentforgotPasswordTomail(email)
        requestcall.enqueue(object: Callback<Otp_Response> {
            // A transport or parsing failure only shows a retry toast, and the user stays on this
            // screen.
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                toast(this@SPC_ForgotEmail_Activity,resources.getString(R.string.pleasetryagain))
            }
            override fun onResponse(call: Call<Otp_Response>, response: Response<Otp_Response>) {
                // A null body, which Retrofit gives for non-2xx responses, leads to no message and
                // no navigation.
                var otpresponse : Otp_Response? = response.body()
                if(otpresponse != null){
                    // The server status is compared as the text "true". The email is read from the
                    // field again at this point, not taken from the request.
                    if(otpresponse.status.equals("true")){
                        var intent = Intent(applicationContext, SPC_GotoEmail_Activity::class.java)
                        intent.putExtra("email", findViewById<TextInputEditText>(R.id.pwd_email_txt).text.toString().trim())
                        intent.putExtra("value","email")
                        startActivity(intent)
                        // Finishing here means pressing back on the next screen does not return to
                        // this form.
                        finish()
                    }else{
                        Toast.makeText(applicationContext, CommonUtils(applicationContext, otpresponse.message), Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }
    /**
     * Reads the language code from shared preferences, defaulting to "en", and wraps the base
     * context through ContextUtils.updateLocale. Any exception is printed to standard output.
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
