/*
 * Collects a mobile number, checks it, and posts it to an OTP endpoint through a Retrofit service
 * built by ServiceBuilder. The "value" extra read in onCreate sets both the button label and the
 * screen opened after a successful send: "mobilenum" opens SPC_Newsetpwd_Activity and closes this
 * screen, while "quicOTP" opens SPC_OTP_Activity and keeps it open. The loader layout is shown
 * before the request and hidden again in every callback branch. attachBaseContext applies the
 * stored language locale before any view is created.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MobileNum
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.CommonUtils
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import kotlinx.android.synthetic.main.spc_mobloginnew.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class SPC_mobileotp_Activity : AppCompatActivity() {
    /**
     * Mode taken from the launching intent. Kotlin's nullable String.equals returns false for
     * null, so when the extra is absent neither navigation branch runs.
     */
    var value : String ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_mobloginnew)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val imgloader = findViewById<ImageView>(R.id.loader)
        Glide.with(this).load(R.raw.sunprologo).into(imgloader)
        value = intent.getStringExtra("value")

        if (value.equals("mobilenum")){
            get_otp.setText(R.string.recoverpwd)
        }
        get_otp.setOnClickListener {
            if (mobileNum_txt.text.toString().trim().isEmpty()){
                mobileNum_txt.error = resources.getString(R.string.mobilenumberrequired)
                mobileNum_txt.requestFocus()
                return@setOnClickListener
            }
            // Text is rejected if Patterns.PHONE does not match it or if the raw, untrimmed field
            // is shorter than 10 characters, so "98765432" (8 characters) fails the length test.
            if (!Patterns.PHONE.matcher(mobileNum_txt.text.toString().trim()).matches() || mobileNum_txt.length() <10){
                toast(this,resources.getString(R.string.invalidmobile))
                return@setOnClickListener
            }
            // The loader stays visible until one of sendOTP's callbacks hides it.
            otpprogressimg_layout.visibility = View.VISIBLE
            sendOTP()
        }
    }
    fun sendOTP(){
        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        // The trimmed number is wrapped in MobileNum, and the call is enqueued asynchronously.
        // Retrofit on Android delivers the callbacks on the main thread, so they can touch views
        // directly.
        val otpcall = api.sendOtptoMobile(MobileNum(mobileNum_txt.text.toString().trim()))
        otpcall.enqueue(object :Callback<Otp_Response>{
            override fun onResponse(call: Call<Otp_Response>, response: Response<Otp_Response>) {
                if (response.isSuccessful){
                    otpprogressimg_layout.visibility = View.GONE
                    val otpResponse = response.body()
                    if (otpResponse != null) {
                        // The server reports status as the string "true", not as a boolean.
                        if (otpResponse.status == "true") {
                            if (value.equals("mobilenum")){
                                startActivity(Intent(applicationContext, SPC_Newsetpwd_Activity::class.java).putExtra("value","mobilenum").putExtra("mobilenum",mobileNum_txt.text.toString().trim()))
                                mobileNum_txt.setText("")
                                finish()
                            }else if (value.equals("quicOTP")){
                                // Unlike the password branch, this screen is not finished, so
                                // going back returns here with the field cleared.
                                startActivity(Intent(applicationContext, SPC_OTP_Activity::class.java).putExtra("value","quicOTP").putExtra("mobilenum",mobileNum_txt.text.toString().trim()))
                                mobileNum_txt.setText("")

                            }

                        }else{
                            // The server's message is passed through CommonUtils with the
                            // application context before it is shown.
                            Toast.makeText(applicationContext,CommonUtils(applicationContext,otpResponse.message),Toast.LENGTH_LONG).show()
                            mobileNum_txt.setText(" ")
                        }
                    }

                }else{
                    otpprogressimg_layout.visibility = View.GONE
                    val code = response.code()
                    // Only 400..500 error bodies are read; a JSON "message" field is shown when
                    // present. Other codes only hide the loader.
                    if (code in 400..500){
                        // An error body can be read only once, so its text is kept here.
                        val messErr = response.errorBody()?.string()
                        val jsonParser = JsonParser()
                        // A null, non-JSON or non-object body throws inside the try and becomes
                        // null. The toast then falls back to a single space.
                        val jsonResponse = try { jsonParser.parse(messErr).asJsonObject.get("message")?.asString } catch (e: Exception) { null }
                        toast(this@SPC_mobileotp_Activity,CommonUtils(applicationContext,jsonResponse ?: " "))
                    }
                }
            }

            // Runs when no HTTP response arrives at all, for example a network or conversion
            // error.
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                toast(applicationContext,resources.getString(R.string.pleasetryagain))
                otpprogressimg_layout.visibility = View.GONE
            }

        })

    }
    override fun attachBaseContext(newBase: Context?) {
        try {
            val prefs = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            // The language code defaults to "en" when no preference has been saved.
            val lang = prefs?.getString(Constants.LANGUAGECHANGE, "en")
            val locale = Locale(lang!!)
            super.attachBaseContext(if (newBase != null) ContextUtils.updateLocale(newBase, locale) else null)
        }catch (e:java.lang.Exception){
            println(e.localizedMessage)
        }
    }

}
