/*
 * Collects a new password, its confirmation and a value from the recover-password field, checks
 * them locally, then sends them to one of two reset endpoints chosen by the "value" extra. The
 * mobile number, email and "value" extras are read once in onCreate and kept in fields that the
 * two send methods read later, so onCreate has to run before either send method. Both send methods
 * build an ApiInterface through ServiceBuilder and enqueue the call asynchronously. On a "true"
 * status they open SPC_Pwdresetsuccess_Activity and close this screen; otherwise they show a
 * message. attachBaseContext applies the saved app language before the layout is inflated.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MobileInput
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Model.PwdResetEmailInput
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

class SPC_Newsetpwd_Activity:AppCompatActivity() {

    var mobileNum:String?=null
    var emailID:String?=null
    /**
     * Selects the reset channel: only the exact text "mobilenum" picks the mobile endpoint, and
     * any other value, or a missing extra, goes to email.
     */
    var value:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_reset_pass)
        mobileNum=intent.getStringExtra("mobilenum")
        emailID=intent.getStringExtra("email")
        value=intent.getStringExtra("value")
        findViewById<Button>(R.id.Update_btn).setOnClickListener {
            val pwd=findViewById<TextInputEditText>(R.id.newpwd_txt).text.toString().trim()
            val confirmpwd=findViewById<TextInputEditText>(R.id.confirmpwd_txt).text.toString().trim()
            val recoverpwd=findViewById<TextInputEditText>(R.id.recoverpwd_txt).text.toString().trim()

            // The branches are tested in order and only the first failing one reports. For
            // example, new "abc123" with confirm "abc124" shows the mismatch toast, and the length
            // check is never reached.
            when {
                pwd.isEmpty() -> {
                    findViewById<TextInputEditText>(R.id.newpwd_txt).setError(getResources().getString(R.string.passwordrequired))
                    findViewById<TextInputEditText>(R.id.newpwd_txt).requestFocus()
                }
                confirmpwd.isEmpty() -> {
                    findViewById<TextInputEditText>(R.id.confirmpwd_txt).setError(getResources().getString(R.string.enterconfirmpassword))
                    findViewById<TextInputEditText>(R.id.confirmpwd_txt).requestFocus()
                }
                recoverpwd.isEmpty() -> {
                    findViewById<TextInputEditText>(R.id.recoverpwd_txt).setError(getResources().getString(R.string.pleaseenterrecoverpassword)                    )
                    findViewById<TextInputEditText>(R.id.recoverpwd_txt).requestFocus()
                }

                recoverpwd.trim().isEmpty() -> {

                    toast(this, getResources().getString(R.string.pleaseenterrecoverpassword))

                }

                // Uses Kotlin structural equality, so the comparison is by text and is
                // case-sensitive.
                pwd != confirmpwd -> {
                    toast(this, getResources().getString(R.string.pwdconfirmpwdnotmatched))
                }

                // Both inputs were already trimmed when read, so "1234567 " counts as 7 characters
                // and is rejected, while 8 or more characters pass.
                pwd.trim().length < 8 -> {
                    toast(this, getResources().getString(R.string.pwderrormsg))
                }
                else->{
                    // Kotlin's equals on a nullable String returns false for null, so a null value
                    // takes the email path.
                    if(value.equals("mobilenum")){
                        sentResetPasswordThroughMobile()
                    }
                    else{
                        sentResetPasswordTroughEmail()
                    }
                }
            }
        }

        findViewById<ImageButton>(R.id.imageButton2).setOnClickListener {
            finish()
        }
    }

    /**
     * Sends the stored mobile number with the recover-password and new-password fields, which are
     * read again and trimmed at call time. Retrofit on Android delivers these callbacks on the
     * main thread, so they can show toasts and start activities directly.
     */
    fun sentResetPasswordThroughMobile() {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        val call = request.PasswordResetTroughMobile(MobileInput( mobileNum,findViewById<TextInputEditText>(R.id.recoverpwd_txt).text.toString().trim(),findViewById<TextInputEditText>(R.id.newpwd_txt).text.toString().trim()))
        call.enqueue(object : Callback<Otp_Response> {
            override fun onResponse(call: Call<Otp_Response>, response: Response<Otp_Response>) {

                // Retrofit's body() is null for a non-2xx response or an empty body, and both
                // cases fall through to the "please try again" toast.
                val register_response = response.body()
                if (register_response != null) {
                    // Only a status equal to the text "true" counts as success; any other value
                    // shows the text that CommonUtils builds from the server message.
                    if (register_response.status.equals("true")) {

                        val intent = Intent(applicationContext, SPC_Pwdresetsuccess_Activity::class.java)
                        startActivity(intent)
                        // Finishing here means that going back from the success screen does not
                        // return to this form.
                        finish()
                    } else {
                        Toast.makeText(applicationContext, CommonUtils(applicationContext,register_response.message), Toast.LENGTH_LONG).show()

                    }

                } else {
                    toast(this@SPC_Newsetpwd_Activity,resources.getString(R.string.pleasetryagain))
                }
            }

            // Called when no HTTP response is received, for example on a network or conversion
            // error.
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                toast(this@SPC_Newsetpwd_Activity,resources.getString(R.string.pleasetryagain))
            }

        })
    }

    /**
     * Same flow as the mobile reset, but posts the stored email in a PwdResetEmailInput to the
     * email reset endpoint.
     */
    fun sentResetPasswordTroughEmail() {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        val call = request.PasswordResetThroughEmail(PwdResetEmailInput(emailID,findViewById<TextInputEditText>(R.id.recoverpwd_txt).text.toString().trim(),findViewById<TextInputEditText>(R.id.newpwd_txt).text.toString().trim()))
        call.enqueue(object : Callback<Otp_Response> {
            override fun onResponse(call: Call<Otp_Response>, response: Response<Otp_Response>) {

                val register_response = response.body()
                if (register_response != null) {
                    if (register_response.status.equals("true")) {

                        val intent = Intent(applicationContext, SPC_Pwdresetsuccess_Activity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        Toast.makeText(applicationContext, CommonUtils(applicationContext,register_response.message), Toast.LENGTH_LONG).show()

                    }

                } else {
                    toast(this@SPC_Newsetpwd_Activity,resources.getString(R.string.pleasetryagain))
                }
            }

            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                Toast.makeText(applicationContext, "Please try again!!", Toast.LENGTH_LONG).show()
            }

        })
    }

    /**
     * Reads the language code saved under Constants.LANGUAGECHANGE, with "en" when none is stored,
     * and attaches a context that ContextUtils.updateLocale has switched to that Locale. Strings
     * loaded by this activity then follow the chosen language.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val prefs: SharedPreferences? = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val  language = prefs?.getString(Constants.LANGUAGECHANGE, "en")
            val localeToSwitchTo = Locale(language!!)
            val localeUpdatedContext = newBase?.let { ContextUtils.updateLocale(it, localeToSwitchTo) }

            super.attachBaseContext(localeUpdatedContext);

        }catch (e:Exception){
            println(e.localizedMessage)
        }

    }

}
