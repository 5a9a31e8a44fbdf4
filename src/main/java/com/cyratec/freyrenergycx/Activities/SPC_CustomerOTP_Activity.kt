/*
 * Collects a four-character one-time code in four single-character fields and sends it, with the
 * mobile number from the launching intent, to a verification endpoint. On success it saves a
 * verified flag in shared preferences and shows a success fragment over the screen. Focus
 * listeners move the highlight to whichever field has focus, and text watchers move focus forward
 * once a field holds one character. The resend button clears the fields and asks the server for a
 * new code for the same number. Before the activity is created, its base context is wrapped with
 * the locale saved in preferences.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cyratec.freyrenergycx.Fragments.SPC_DatailSuccess_Fragment
import com.cyratec.freyrenergycx.Model.MobileNum
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Model.Verify_Otp
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.CommonUtils
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import kotlinx.android.synthetic.main.activity_otpsocial.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class SPC_CustomerOTP_Activity : AppCompatActivity() {

    /**
     * Starts empty and is set once in onCreate from the intent extra; verifyOtp and sendOTP both
     * send whatever it holds, so it stays empty if the extra was missing.
     */
    var otp_mobilenum = ""
    /**
     * Assigned only after a successful verification, so it is null until then.
     */
    var prefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpsocial)

        toolbar.title = ""
        setSupportActionBar(toolbar as Toolbar?)
        // The toolbar's navigation icon closes the activity rather than going up a hierarchy.
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // getStringExtra returns null when the extra is absent; the null check keeps the empty
        // default instead of storing null.
        val otpMobileNum = intent.getStringExtra(Constants.OTP_MOBILENUM)
        if (otpMobileNum != null) {
            otp_mobilenum = otpMobileNum
        }

        // Each focus listener repaints all four fields, giving the highlighted background to its
        // own field and the plain one to the rest; it ignores b, so it runs the same way when
        // focus is lost.
        otp_1.setOnFocusChangeListener { view, b ->
            otp_1.setBackgroundResource(R.drawable.otp_txt_background)
            otp_2.setBackgroundResource(R.drawable.otp_background)
            otp_3.setBackgroundResource(R.drawable.otp_background)
            otp_4.setBackgroundResource(R.drawable.otp_background)
        }

        otp_2.setOnFocusChangeListener { view, b ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_txt_background)
            otp_3.setBackgroundResource(R.drawable.otp_background)
            otp_4.setBackgroundResource(R.drawable.otp_background)
        }
        otp_3.setOnFocusChangeListener { view, b ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_background)
            otp_3.setBackgroundResource(R.drawable.otp_txt_background)
            otp_4.setBackgroundResource(R.drawable.otp_background)
        }
        otp_4.setOnFocusChangeListener { view, b ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_background)
            otp_3.setBackgroundResource(R.drawable.otp_background)
            otp_4.setBackgroundResource(R.drawable.otp_txt_background)
        }

        otp_1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Focus advances only when the field holds exactly one character: typing "7" gives
            // length 1 and moves to otp_2, while a pasted "78" gives length 2 and focus stays.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 1) {
                    otp_1.clearFocus()
                    otp_2.requestFocus()
                }
            }
        })
        otp_2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length == 1) {
                        otp_2.clearFocus()
                        otp_3.requestFocus()
                    }
                }
            }
        })
        otp_3.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 1) {
                    otp_3.clearFocus()
                    otp_4.requestFocus()
                }
            }
        })

        otp_4.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The last field passes focus to Next_btn instead of submitting; verification
                // starts only when the button is clicked.
                if (s?.length == 1) {
                    otp_4.requestFocus()
                    Next_btn.requestFocus()
                }
            }
        })

        Next_btn.setOnClickListener {
            verifyOtp()
        }

        resendCode_btn.setOnClickListener {
            // Clearing the fields sets each length to 0, so the watchers do not move focus, and
            // focus is then put back on otp_1 by hand.
            otp_1.setText("")
            otp_2.setText("")
            otp_3.setText("")
            otp_4.setText("")
            otp_4.clearFocus()
            otp_1.requestFocus()
            sendOTP()
        }
    }

    /**
     * Builds the code by joining the trimmed fields in order, so "1","2","3","4" gives "1234"; an
     * empty field gives a shorter code, which is sent as is and not checked here.
     */
    fun verifyOtp() {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        val call = request.VerifyOtp(
            Verify_Otp(
                otp_mobilenum,
                otp_1.text.toString().trim() + otp_2.text.toString().trim() + otp_3.text.toString()
                    .trim() + otp_4.text.toString().trim()
            )
        )
        call.enqueue(object : Callback<Otp_Response> {
            override fun onResponse(
                call: Call<Otp_Response>,
                response: Response<Otp_Response>
            ) {
                // Retrofit gives a null body for non-2xx responses, so an error status shows
                // nothing and leaves the fields as they were.
                val addResponse = response.body()
                if (addResponse != null) {
                    // The server reports success as the string "true" in status, not as a boolean.
                    if (addResponse.status.equals("true")) {

                        prefs = getSharedPreferences(
                            MyApplication.PREF_NAME,
                            MyApplication.PRIVATE_MODE
                        )
                        val editor = prefs?.edit()
                        // Stores "1" under IS_MOBILENUMVERIFIED; apply writes to disk in the
                        // background.
                        editor?.putString(Constants.IS_MOBILENUMVERIFIED, "1")
                        editor?.apply()

                        // The success fragment is added on top of the OTP screen, which stays in
                        // the back stack view beneath it.
                        openDetailSuccessFragment()
                    } else {
                        Toast.makeText(
                            applicationContext,
                            CommonUtils(applicationContext, addResponse.message),
                            Toast.LENGTH_LONG
                        )
                            .show()

                        // When the code is rejected, all fields are cleared and focus goes back to
                        // the first one so a new code can be typed.
                        otp_1.setText("")
                        otp_2.setText("")
                        otp_3.setText("")
                        otp_4.setText("")
                        otp_4.clearFocus()
                        otp_1.requestFocus()
                    }
                }
            }

            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                // Shows the throwable's string form, which covers network errors and
                // response-parsing errors.
                Toast.makeText(applicationContext, "" + t, Toast.LENGTH_LONG).show()
            }

        })
    }

    /**
     * Asks the server to send a new code to otp_mobilenum and shows the server's message as a
     * toast whatever the status is.
     */
    fun sendOTP() {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        request.sendOtptoMobile(MobileNum(otp_mobilenum)).enqueue(object : Callback<Otp_Response> {
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                Toast.makeText(applicationContext, "Please try again!!", Toast.LENGTH_LONG)
                    .show()
            }

            override fun onResponse(
                call: Call<Otp_Response>,
                response: Response<Otp_Response>
            ) {
                // An unsuccessful HTTP status is dropped silently; only onFailure shows the retry
                // toast.
                if (response.isSuccessful) {
                    val addResponse = response.body()
                    if (addResponse != null) {
                        if (addResponse.status == "true")
                            Toast.makeText(
                                applicationContext,
                                CommonUtils(applicationContext, addResponse.message),
                                Toast.LENGTH_LONG
                            ).show()
                        else
                            Toast.makeText(
                                applicationContext,
                                CommonUtils(applicationContext, addResponse.message),
                                Toast.LENGTH_LONG
                            ).show()
                    }

                }
            }
        })
    }


    fun openDetailSuccessFragment() {
        val fragment = SPC_DatailSuccess_Fragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Adds the fragment to successframe under the tag "Success", so it can be found later with
        // findFragmentByTag.
        fragmentTransaction.add(R.id.successframe, fragment, "Success")
        fragmentTransaction.commit()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Runs before onCreate, so the language has to be read straight from newBase's preferences.
     */
    override fun attachBaseContext(newBase: Context?) {

            try {
                val preferences = newBase?.getSharedPreferences(
                    MyApplication.PREF_NAME,
                    MyApplication.PRIVATE_MODE
                )
                val language =
                    preferences?.getString(Constants.LANGUAGECHANGE, "en")
                val locale = Locale(language!!)
                // Wraps the base context so that resources such as strings load in the chosen
                // locale.
                super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
            } catch (ex: Exception) {
                println(ex.localizedMessage)
            }
    }
}
